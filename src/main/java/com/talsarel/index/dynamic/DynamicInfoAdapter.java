/*
 * Adapter for the comments under a post: each row shows the commenter's name, time, text and an
 * avatar loaded asynchronously. DynamicDetailsActivity creates it with its comment list and later
 * swaps the list through setData and then notifyDataSetChanged. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.talsarel.index.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.utils.AsyncImageDisplayManager;
import com.talsarel.common.utils.UIUtil;

import java.util.List;

public class DynamicInfoAdapter extends BaseAdapter {

	private Context c;

	/**
	 * May be null; getCount then reports 0 and getItem returns null.
	 */
	private List<DynamicComment> data ;

	private MenuCallback callback;

	private AsyncImageDisplayManager asyncImageDisplayManager;
	
	private int thumbnailHeight;
	private int thumbnailWidth;
	
	public void setData(List<DynamicComment> list){
		this.data = list;
	}
	
	public List<DynamicComment> getData() {
		return data;
	}

	public DynamicInfoAdapter(Context context, List<DynamicComment> data) {
		this.c = context;
		this.data = data;

		this.asyncImageDisplayManager = new AsyncImageDisplayManager();
		
		// The avatar is a square one tenth of the screen width, e.g. 108 px on a 1080 px screen.
		// The cast means the context passed in must be an Activity.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) context) / 10;// 头像的尺寸
		thumbnailHeight = thumbnailWidth;
	}

	public class ViewHolder {
		TextView nameTV; // 人物姓名
		TextView createTimeTV; // 评论时间
		TextView contextViewTv; // 评论内容
		ImageView headView; // 头像
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(
					R.layout.item_dyncamic_info, null);
			// 2.listview item中 UI 对象的初始化
			holder.createTimeTV = (TextView) convertView.findViewById(R.id.time_tv);
			holder.headView = (ImageView) convertView.findViewById(R.id.headView);

			holder.nameTV = (TextView) convertView.findViewById(R.id.mumNameTv);
			holder.contextViewTv = (TextView) convertView.findViewById(R.id.context_tv);
			
			// 3.设置UI 对象参数,头像尺寸为异步获取图片时预期的尺寸
			holder.headView.getLayoutParams().width = thumbnailWidth;
			holder.headView.getLayoutParams().height = thumbnailHeight;
			
			// 4.缓存已经初始化和设置过的convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 5.填充数据
		final DynamicComment item = data.get(position);

		holder.nameTV.setText(item.getAuthor());
		holder.createTimeTV.setText(item.getDateline());
		holder.contextViewTv.setText(item.getMessage());
		
		// The placeholder is set on every bind, so a recycled row does not show the previous
		// commenter's avatar while the new one loads.
		holder.headView.setImageResource(R.drawable.default_small);
		asyncImageDisplayManager.displayImage(holder.headView, item.getFace(), 0, 0, null);
		
		return convertView;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list instead of indexing into it.
		return data != null && data.size() > 0 ? data.get(position) : null;
	}

	@Override
	public int getCount() {
		return data!=null ?data.size():0;
	}


	public MenuCallback getCallback() {
		return callback;
	}

	public void setCallback(MenuCallback callback) {
		this.callback = callback;
	}

	public interface MenuCallback {
		public void submitHasRead(ViewHolder holder, int position);
	}
}
