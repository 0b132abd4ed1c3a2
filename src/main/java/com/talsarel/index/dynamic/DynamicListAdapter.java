/*
 * Adapter for a list of posts: each row shows the author, last-post time, text, reply count, an
 * optional tag, an optional picture thumbnail and an avatar. Images load through one
 * AsyncImageDisplayManager that uses the app cache directory. Their sizes are fixed from the
 * screen width in the constructor and applied to each new row's layout params, so each image is
 * requested at the size it is drawn. Recycled rows come back through the ViewHolder in the view
 * tag, and each bind resets the visibility and placeholders so no content from an earlier post
 * remains.
 */
package com.talsarel.index.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.Dynamic;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.AsyncImageDisplayManager;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseAdapter {

	private Context c;

	private List<Dynamic> data = null;

	private MenuCallback callback;

	private AsyncImageDisplayManager asyncImageDisplayManager;

	private int size[];

	private int headThumbnailWidth;
	private int headThumbnailHeight;
	private int picThumbnailWidth;
	private int picThumbnailHeight;

	public List<Dynamic> getData() {
		return data;
	}

	public DynamicListAdapter(Context context, List<Dynamic> data) {
		this.c = context;
		this.data = data;

		this.asyncImageDisplayManager = new AsyncImageDisplayManager();
		String cacheDir = c.getCacheDir().getAbsolutePath();
		asyncImageDisplayManager.setLocalCacheDir(cacheDir);

		// The avatar is a square one tenth of the screen width, and the picture is a third of the
		// width at 4:3. E.g. on a 1080 px screen the avatar is 108x108 and the picture 360 wide by
		// 270 tall. The cast means the context must be an Activity.
		headThumbnailWidth = UIUtil.getScreenWidth((Activity) context) / 10;// 头像的尺寸
		headThumbnailHeight = headThumbnailWidth;
		picThumbnailWidth = UIUtil.getScreenWidth((Activity) context) / 3;// 配图的尺寸
		picThumbnailHeight = picThumbnailWidth * 3 / 4;
	}

	public class ViewHolder {
		TextView nameTV; // 人物姓名
		TextView createTimeTV; // 帖子最后一条回复时间
		TextView contextTV; // 帖子的内容
		TextView sumTV; // 回复总数
		CheckBox tagCheckBox; // 标签
		ImageView imageView; // 内容配图
		RoundImageView headView; // 头像
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_dyncamic_list, null);
			// 2.listview item中 UI 对象的初始化
			holder.createTimeTV = (TextView) convertView.findViewById(R.id.time_tv);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.headView = (RoundImageView) convertView.findViewById(R.id.headView);

			holder.contextTV = (TextView) convertView.findViewById(R.id.context_tv);
			holder.nameTV = (TextView) convertView.findViewById(R.id.mumNameTv);
			holder.sumTV = (TextView) convertView.findViewById(R.id.message_sum_tv);
			holder.tagCheckBox = (CheckBox) convertView.findViewById(R.id.check_tag);

			// 3.设置UI 对象参数,尺寸为异步获取图片时预期的尺寸
			holder.headView.getLayoutParams().width = headThumbnailWidth;
			holder.headView.getLayoutParams().height = headThumbnailHeight;
			holder.imageView.getLayoutParams().width = picThumbnailWidth;
			holder.imageView.getLayoutParams().height = picThumbnailHeight;

			// 4.缓存已经初始化和设置过的convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 5.填充数据
		final Dynamic item = data.get(position);

		holder.nameTV.setText(item.getAuthor());
		holder.createTimeTV.setText(item.getLastpost());
		holder.contextTV.setText(item.getMessage());
		holder.sumTV.setText(item.getReplies());

		// 先把图片设置为灰色背景
		holder.imageView.setImageResource(R.color.grey);

		// 设置标签 的监听事件
		holder.tagCheckBox.setClickable(false);
		// Returning false leaves each touch unconsumed, so the checkbox's own touch handling still
		// runs.
		holder.tagCheckBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Visibility is set in both branches because a recycled row may carry the other state from
		// its previous post.
		if (item.getTag() != null && !item.getTag().equals("")) {
			holder.tagCheckBox.setVisibility(View.VISIBLE);
			holder.tagCheckBox.setText(item.getTag());
		} else {
			holder.tagCheckBox.setVisibility(View.GONE);
		}

		String url = item.getPicture_thumb();
		// The picture is shown, tagged with its URL and loaded at thumbnail size only when the URL
		// is non-null and non-empty; otherwise it is hidden.
		if (url != null && !url.equals("")) {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setTag(url);
			// 按配图缩略图尺寸异步加载图片
			asyncImageDisplayManager.displayImage(holder.imageView, url, picThumbnailWidth, picThumbnailHeight, null);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		// The listener is set even when the picture is hidden. It captures this row's item, so a
		// recycled row opens the picture of the post it now shows: a one-photo album starting at
		// index 0.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlbumInfo albumInfo = new AlbumInfo();
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setPhoto_thumb(item.getPicture_thumb());
				photoInfo.setPhoto_path(item.getPicture());
				
				List<PhotoInfo> list = new ArrayList<PhotoInfo>();
				list.add(photoInfo);
				albumInfo.setPhoto(list);
				
				Intent intent = new Intent(c, PictureBrowserActivity.class);
				intent.putExtra("intent_data_pictures", albumInfo);
				intent.putExtra("intent_data_index", 0);
				c.startActivity(intent);
			}
		});
		holder.headView.setImageResource(R.drawable.default_small);
		// Unlike the header in DynamicDetailsActivity, this adapter requests the avatar at its
		// laid-out size, after resetting it to the default image.
		asyncImageDisplayManager.displayImage(holder.headView, item.getFace(), headThumbnailWidth, headThumbnailHeight, null);
		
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
		return data != null ? data.size() : 0;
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
