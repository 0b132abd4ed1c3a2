/*
 * Shows up to four scenes as captioned square round icons, each icon sized from the screen width.
 * A tap on an icon reports the scene's album id and name to the listener set through
 * setOfficeSceneOnItem. The icon is chosen by matching four fixed scene names, with a fallback for
 * every other name; no picture is loaded from the scene itself.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.SceneInfo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.List;

public class OfficeSceneListAdapter extends BaseAdapter {

	private Context mContext;
	List<SceneInfo> sceneInfoList;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private static final String TAG = OfficeSceneListAdapter.class.getSimpleName();
	
	private int thumbnailWidth;
	private int thumbnailHeight;
	
	private OfficeSceneOnItemClickListener officeSceneOnItem;
	
	/**
	 * The context must be an Activity, since it is cast to read the screen width stored as
	 * thumbnailWidth.
	 */
	public OfficeSceneListAdapter(Context _context, List<SceneInfo> sceneInfoList) {
		this.mContext = _context;
		this.sceneInfoList = sceneInfoList;
		inflater = LayoutInflater.from(mContext);
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);
		thumbnailHeight = thumbnailWidth;
	}
	
	/**
	 * Only the first four scenes are shown: six scenes give 4, and null gives 0.
	 */
	public int getCount() {
		int icount = sceneInfoList == null ? 0: sceneInfoList.size();
		if (icount > 4)
			icount = 4;
		return icount;
	}
	
	public Object getItem(int position) {
		return sceneInfoList == null ? null :sceneInfoList.get(position);
	}

	public long getItemId(int position) {
		return sceneInfoList == null ? 0 : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		final SceneInfo sceneInfo= sceneInfoList.get(position);
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_office_scene_image, null);
			
			holder.sceneDescr = (TextView) convertView.findViewById(R.id.scene_descr);
			holder.imagev = (RoundImageView) convertView.findViewById(R.id.imageview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.sceneDescr.setText(sceneInfo.getName());
		//动态设置宽度高度
		int tempWidth=(thumbnailWidth -OtherUtils.dip2px(mContext, 50))/4;
		// Four icons share the screen width minus a 50 dp margin: on a 1080-pixel screen where
		// dip2px gives 150, (1080-150)/4 = 232 pixels. The height reuses that value so the icon is
		// square.
		int tempHeight=tempWidth;
		
		holder.imagev.getLayoutParams().width=tempWidth;
		holder.imagev.getLayoutParams().height=tempHeight;
		
		// setOfficeSceneOnItem must be called before any tap, because the handler calls the
		// listener directly; the captured sceneInfo is the one bound to this row now.
		holder.imagev.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Log.v(TAG, "--- onClick ---");
				officeSceneOnItem.onItemOfficeSceneClickEvent(sceneInfo.getAlbumId(), sceneInfo.getName());
			}
		});
		
		//建立默认图片显示
		if("每日考勤".equals(sceneInfo.getName())){
			// Names are matched exactly with equals, so a null name or any other text falls
			// through to the generic icon.
			holder.imagev.setImageResource(R.drawable.s16_1);
		}else if("每日食谱".equals(sceneInfo.getName())){
			holder.imagev.setImageResource(R.drawable.s17_1);
		}else if("每日作业".equals(sceneInfo.getName())){
			holder.imagev.setImageResource(R.drawable.s18_1);
		}else if("园所通知".equals(sceneInfo.getName())){
			holder.imagev.setImageResource(R.drawable.s19_1);
		}else{
			holder.imagev.setImageResource(R.drawable.other_icon_2);
		}
		
		return convertView;
	}
	
	
	public List<SceneInfo> getSceneInfoList() {
		return sceneInfoList;
	}

	public void setSceneInfoList(List<SceneInfo> sceneInfoList) {
		this.sceneInfoList = sceneInfoList;
	}

	private class ViewHolder {
		TextView sceneDescr;
		RoundImageView imagev;
	}


	public OfficeSceneOnItemClickListener getOfficeSceneOnItem() {
		return officeSceneOnItem;
	}

	public void setOfficeSceneOnItem(OfficeSceneOnItemClickListener officeSceneOnItem) {
		this.officeSceneOnItem = officeSceneOnItem;
	}

	public interface OfficeSceneOnItemClickListener {
		void onItemOfficeSceneClickEvent(String albumId, String title);
	}
	
}
