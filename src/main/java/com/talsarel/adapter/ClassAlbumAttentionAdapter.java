/*
 * Feeds a list widget with round face thumbnails of students taken from a StudentInfo list,
 * showing at most five. The constructor derives one cell size from the screen width. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag, resizes the image to that cell
 * size, and hands the face URI to ImageLoaderUtils. The list can be swapped through
 * setAttentionList, which takes effect on the next layout pass.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.ro.DynamicClassAlbumRo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumAttentionAdapter extends BaseAdapter {

	private static final String TAG = ClassAlbumAttentionAdapter.class.getSimpleName();

	/**
	 * The context must be an Activity, because the constructor casts it to read the screen width,
	 * and a plain Context throws ClassCastException there.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<StudentInfo> attentionList;
	private int thumbnailWidth;
	private int thumbnailHeight;

	/**
	 * Holds the holder of the most recently bound row and is reassigned on every getView call, so
	 * it carries no per-row state between calls.
	 */
	private ViewHolder holder;



	public ClassAlbumAttentionAdapter(Context _context, ArrayList<StudentInfo> attentionList) {
		this.mContext = _context;
		this.attentionList = attentionList;
		this.inflater = LayoutInflater.from(mContext);
		final int screenWidth = UIUtil.getScreenWidth((Activity) _context);
		// Integer math: a 1080 px screen gives 1080 * 4 / 7 = 617. getView divides this again by
		// seven per cell.
		thumbnailWidth = screenWidth * 4 /7;
		thumbnailHeight = thumbnailWidth;
	}
	
	public void setData(List<DynamicClassAlbumRo> albumList) {
		attentionList  = attentionList;
	}


	@Override
	public int getCount() {
		// Capped at five, so a list of eight students shows only the first five, and a null list
		// yields zero rows.
		int iCount = attentionList == null ? 0 : attentionList.size();
		if(iCount > 5){
			iCount = 5;
		}
		return iCount;
	}

	@Override
	public Object getItem(int paramInt) {
		return attentionList == null ? null : attentionList.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return attentionList == null ? 0 : paramInt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		// No null check here because getCount reports zero for a null list, so the widget never
		// asks for a view then.
		final StudentInfo studentInfo = attentionList.get(position);
		if (convertView == null) {
			// 加载布局组件
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_teacher_atten_image, null);
			holder.imgPic = (RoundImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With thumbnailWidth 617 and a 10 dp margin of 30 px, each cell is (617 - 30) / 7 = 83 px
		// square.
		int tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext,10))/7;
		holder.imgPic.getLayoutParams().width = tempWidth;
		holder.imgPic.getLayoutParams().height = tempWidth;
		String  uri = studentInfo.getFace();
		// The URI goes on the image view's own tag, while the row's tag keeps the holder.
		holder.imgPic.setTag( uri);
		ImageLoaderUtils.displayRoundImage(uri, holder.imgPic,new AnimateFirstDisplayListener());
		return convertView;
	}

	private class ViewHolder {
		RoundImageView imgPic;
	}

	public ArrayList<StudentInfo> getAttentionList() {
		return attentionList;
	}

	public void setAttentionList(ArrayList<StudentInfo> attentionList) {
		this.attentionList = attentionList;
	}

}
