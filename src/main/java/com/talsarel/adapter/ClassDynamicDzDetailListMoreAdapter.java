/*
 * Shows the full list of ClassDynamicDiggInfo avatars as round icons, each a square of one ninth
 * of the screen width, with no cap on the count. The list is supplied through setDzImgUriList, and
 * getCount reports zero until then. For each row getView recycles the view through a holder in its
 * tag, builds an absolute image URL from the entry's face value and loads it through
 * ImageLoaderUtils.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.List;

public class ClassDynamicDzDetailListMoreAdapter extends BaseAdapter {

	private Context mContext;

	private List<ClassDynamicDiggInfo> dzImgUriList;
	private int thumbnailWidth;
	private int thumbnailHeight;

	public ClassDynamicDzDetailListMoreAdapter(Context _Context) {
		this.mContext = _Context;
		final int screenWidth = UIUtil.getScreenWidth((Activity) _Context);
		// Icons are larger than the five-item variant: a 1080 px screen gives 120 px instead of 90
		// px.
		thumbnailWidth = screenWidth / 9;
		thumbnailHeight = thumbnailWidth;
		
	}

	@Override
	public int getCount() {
		// Unlike the capped adapter, every entry gets a row.
		return dzImgUriList == null ? 0:dzImgUriList.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return dzImgUriList == null ? 0 : dzImgUriList.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return dzImgUriList == null ? 0 : paramInt;
	}

	@Override
	public View getView(int paramInt, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			// 加载布局组件
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_dz_image, null);
			hodler = new Hodler();
			hodler.dzDynamicImageView = (RoundImageView) convertView.findViewById(R.id.dz_icon);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		hodler.dzDynamicImageView.getLayoutParams().width = thumbnailWidth;
		hodler.dzDynamicImageView.getLayoutParams().height = thumbnailWidth;
		
		
		String uri = dzImgUriList.get(paramInt).getFace();
		// A non-empty value containing "http" is used as is. Null, empty or relative values are
		// appended to the fixed base address, so an empty face value yields the bare base.
		if( uri != null && !"".equals(uri) && uri.indexOf("http") > -1){
			uri = dzImgUriList.get(paramInt).getFace();
		}else{
			uri  ="http://static.imagehost.example"+dzImgUriList.get(paramInt).getFace();
		}
		// The chosen URL is set as the image view's tag in both branches before the load starts.
		hodler.dzDynamicImageView.setTag(uri);
		
		ImageLoaderUtils.displayRoundImage(uri, hodler.dzDynamicImageView,new AnimateFirstDisplayListener());
		
		
		return convertView;
	}
	
	private class Hodler {
		private RoundImageView dzDynamicImageView;
	}

	public List<ClassDynamicDiggInfo> getDzImgUriList() {
		return dzImgUriList;
	}

	public void setDzImgUriList(List<ClassDynamicDiggInfo> dzImgUriList) {
		this.dzImgUriList = dzImgUriList;
	}

	
	


}
