/*
 * Shows every scene as a captioned square icon, laid out like the office scene list but with no
 * cap on the count. A scene with a real album id opens that album through the listener. A scene
 * whose album id is null, empty or "-1" shows an add icon, and tapping it asks the listener to
 * create an album. The listener comes from setOtherSceneListener and must be set before any tap.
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

public class OtherSceneListAdapter extends BaseAdapter {

	private Context mContext;
	List<SceneInfo> sceneInfoList;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private static final String TAG = OtherSceneListAdapter.class.getSimpleName();
	
	private int thumbnailWidth;
	private int thumbnailHeight;
	
	private OtherSceneOnItemClickListener otherSceneListener;
	
	/**
	 * The context must be an Activity because it is cast for the screen-width lookup.
	 */
	public OtherSceneListAdapter(Context _context, List<SceneInfo> sceneInfoList) {
		this.mContext = _context;
		this.sceneInfoList = sceneInfoList;
		inflater = LayoutInflater.from(mContext);
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);
		thumbnailHeight = thumbnailWidth;
	}
	
	/**
	 * There is no cap: every scene in the list gets a cell, and a null list gives 0.
	 */
	public int getCount() {
		int icount = sceneInfoList == null ? 0: sceneInfoList.size();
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
			convertView = inflater.inflate(R.layout.item_other_scene_image, null);
			
			holder.sceneDescr = (TextView) convertView.findViewById(R.id.scene_descr);
			holder.imagev = (RoundImageView) convertView.findViewById(R.id.imageview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.sceneDescr.setText(sceneInfo.getName());
		//动态设置宽度高度
		int tempWidth=(thumbnailWidth -OtherUtils.dip2px(mContext, 50))/4;
		// Sized as four icons per row, (screen width - dip2px(50))/4: on a 720-pixel screen where
		// dip2px returns 100, (720-100)/4 = 155 pixels for both width and height.
		int tempHeight=tempWidth;
		
		holder.imagev.getLayoutParams().width=tempWidth;
		holder.imagev.getLayoutParams().height=tempHeight;
		
		
		// A null, empty or "-1" album id marks a placeholder cell; any other id is treated as an
		// existing album.
		if(sceneInfo.getAlbumId()!=null && !"".equals(sceneInfo.getAlbumId()) && !"-1".equals(sceneInfo.getAlbumId())){
			holder.imagev.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					Log.v(TAG, "--- onClick ---");
					otherSceneListener.onItemOtherSceneClickEvent(sceneInfo.getAlbumId(), sceneInfo.getName());
				}
				
			});

			//建立默认图片显示
			if("每日考勤".equals(sceneInfo.getName())){
				// Default icons are picked by exact scene name; unmatched names, including null,
				// get other_icon_2.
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
		}else{
			// In the placeholder cell the add icon replaces any picture a recycled view still
			// showed, and a tap goes to onItemCreateAlbumClickEvent instead of opening an album.
			holder.imagev.setImageResource(R.drawable.add_menu_11);
			holder.imagev.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Log.v(TAG, "--- onClick ---");
					otherSceneListener.onItemCreateAlbumClickEvent();
				}
			});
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


	public OtherSceneOnItemClickListener getOtherSceneListener() {
		return otherSceneListener;
	}

	public void setOtherSceneListener(OtherSceneOnItemClickListener otherSceneListener) {
		this.otherSceneListener = otherSceneListener;
	}

	/**
	 * The host must implement both callbacks: one receives an existing album's id and title, the
	 * other handles the add placeholder.
	 */
	public interface OtherSceneOnItemClickListener {
		void onItemOtherSceneClickEvent(String albumId, String title);
		void onItemCreateAlbumClickEvent();
	}
	
}
