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

/**
 * Shows up to five round avatar thumbnails, each a square of one twelfth of the screen width, for
 * a list of ClassDynamicDiggInfo entries. The list stays null until setDzImgUriList is called, so
 * nothing is drawn before then. For each row getView recycles the view through a holder in its
 * tag, sizes the icon, builds a full image URL from the entry's face value and passes it to
 * ImageLoaderUtils.
 */
public class ClassDynamicDzDetailListAdapter extends BaseAdapter {

	private Context mContext;

	private List<ClassDynamicDiggInfo> dzImgUriList;
	
	private int thumbnailWidth;
	private int thumbnailHeight;

	public ClassDynamicDzDetailListAdapter(Context _Context) {
		this.mContext = _Context;
		final int screenWidth = UIUtil.getScreenWidth((Activity) _Context);
		// A 1080 px screen gives 90 px square icons.
		thumbnailWidth = screenWidth / 12;
		thumbnailHeight = thumbnailWidth;
		
	}

	@Override
	public int getCount() {
		int iCount = dzImgUriList == null ? 0:dzImgUriList.size();
		// At most five icons are shown however many entries the list holds.
		if(iCount > 5){
			iCount = 5;
		}
		return iCount;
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
		
		String uri ;
		// A face value containing "http" at any position is treated as a complete URL; any other
		// value, including null, is appended to the fixed base address.
		if(dzImgUriList.get(paramInt).getFace()!=null && dzImgUriList.get(paramInt).getFace().indexOf("http") > -1){
			uri =dzImgUriList.get(paramInt).getFace();
			hodler.dzDynamicImageView.setTag(uri);
		}else{
			uri ="http://static.imagehost.example"+dzImgUriList.get(paramInt).getFace();
			hodler.dzDynamicImageView.setTag(uri);
		}
		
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
