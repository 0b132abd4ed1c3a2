/*
 * Shows photo and video thumbnails in a grid of fixed-size cells. Tapping a thumbnail copies the
 * whole list into an AlbumInfo and opens PictureBrowserActivity at that index, with deletion
 * turned off. A video item, of type "1", shows an icon that opens its path in an external player
 * as mp4. The checkbox mirrors each item's isChecked flag.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talsarel.R;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.utils.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudentListBabyAlbumAdapter extends BaseAdapter {
	private Context mContext;
	private List<? extends PhotoInfo> photoInfoList;
	private LayoutInflater inflater;
	private int thumbImgWidth;
	private int thumbImgHeight;
	private OnImageClickListener onImageClickListener;
	private int degree = 0;
	private boolean isLongTouchProcessed = false;
	private long touchTownTime;
	private byte[] lock = new byte[0];
	/**
	 * Holds the holder of the most recently bound cell; getView reads it only during its own call.
	 */
	private ViewHolder holder;
	
	/**
	 * Every cell uses the same thumbnail width and height given here.
	 */
	public StudentListBabyAlbumAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList, int _thumbWidth, int _thumbHeight) {
		this.mContext = _context;
		this.photoInfoList = _photoInfoList;
		this.inflater = LayoutInflater.from(mContext);
		File cacheDirectory = mContext.getCacheDir();
		cacheDirectory.getAbsolutePath();
		this.thumbImgWidth = _thumbWidth;
		this.thumbImgHeight = _thumbHeight;
	}
	
	public StudentListBabyAlbumAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList) {
		// Four square cells across after a 6-pixel margin, so a 1080-pixel screen gives (1080 - 6)
		// / 4 = 268. The context must be an Activity.
		this(_context, _photoInfoList, (UIUtil.getScreenWidth((Activity) _context) - 6) / 4, (UIUtil.getScreenWidth((Activity) _context) - 6) / 4);
	}
	
	public OnImageClickListener getOnImageClickListener() {
		return onImageClickListener;
	}
	
	public void setOnImageClickListener(
                                        OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is the cell count.
		return photoInfoList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return photoInfoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final PhotoInfo photoInfo = photoInfoList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_album_image_thumb, null);
			holder.thumbImageView = (ImageView) convertView.findViewById(R.id.img_thumb);
			holder.chooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
			holder.vidiconImageView = (ImageView) convertView.findViewById(R.id.img_vidicon);
			holder.maskView = (ImageView) convertView.findViewById(R.id.view_mask);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Returning false leaves the touch unconsumed, so the checkbox still handles its own
		// check.
		holder.chooseCheckBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Returning false here too lets the icon's click listener still fire.
		holder.vidiconImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
		holder.thumbImageView.getLayoutParams().width = thumbImgWidth;

		// A gray placeholder clears the image of a reused cell while the new thumbnail loads.
		holder.thumbImageView.setImageResource(R.color.gray);

		holder.chooseCheckBox.setChecked(photoInfo.isChecked());
		
		holder.thumbImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds fresh PhotoInfo copies. Type "1" keeps the path as is; any other type has
				// its path passed through TeacherOperateUtil.operateImgPath and its type set to
				// "0". Thumbnails are copied unchanged.
				if(photoInfoList!=null&&photoInfoList.size()>0){
                    AlbumInfo albumInfo = new AlbumInfo();
                    List<PhotoInfo> temPphotoInfoList = new ArrayList<PhotoInfo>();
                    for (int i = 0 ; i<photoInfoList.size(); i++) {
                        PhotoInfo tempPotoInfo = photoInfoList.get(i);
                        PhotoInfo potoInfo = new PhotoInfo();
                        String thumbUrl = tempPotoInfo.getPhoto_thumb();
                        String tempUrl = tempPotoInfo.getPhoto_path();
                        if(tempPotoInfo.getType()
                                        .equals("1")){
                            potoInfo.setPhoto_path(tempUrl);
                            potoInfo.setPhoto_thumb(thumbUrl);
                            potoInfo.setType("1");
                        }else {
                            tempUrl = TeacherOperateUtil.operateImgPath(tempUrl);
                            potoInfo.setPhoto_path(tempUrl);
                            potoInfo.setPhoto_thumb(thumbUrl);
                            potoInfo.setType("0");
                        }
                        temPphotoInfoList.add(potoInfo);
                    }
                    albumInfo.setPhoto(temPphotoInfoList);

                    Intent intent = new Intent(mContext, PictureBrowserActivity.class);
                    intent.putExtra("intent_data_pictures", albumInfo);
                    // Clamps the index to the last item, so position 5 with 5 photos becomes 4.
                    int currentPosition =  position >= photoInfoList.size()?photoInfoList.size()-1:position;
                    intent.putExtra("intent_data_index", currentPosition);
                    intent.putExtra("IS_DELETE",false);
                    mContext.startActivity(intent);
                }
			}
		});
		
		final String url = photoInfo.getPhoto_thumb();
		final String videoUrl = photoInfo.getPhoto_path();
		
		// Type "1" marks a video.
		if (photoInfo.getType().equals("1")) {
			holder.vidiconImageView.setVisibility(View.VISIBLE);
			holder.vidiconImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri;
                    if(videoUrl.indexOf("http")>-1){
                        uri = Uri.parse(videoUrl);
                    }else {
                        uri = Uri.parse("file://" + videoUrl);
                    }

					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The type is always video/mp4, whatever the file is.
					intent.setDataAndType(uri, "video/mp4");
					mContext.startActivity(intent);
				}
			});
			
		}else {
			// On a reused cell the icon may keep an earlier video's listener, but the icon is
			// hidden so it gets no taps.
			holder.vidiconImageView.setVisibility(View.GONE);
		}

		// The tag records which url this reused cell is meant to show.
		holder.thumbImageView.setTag(url);
		// Load and display image
		ImageLoaderUtils.displayDrawableImage(url,
				holder.thumbImageView, new AnimateFirstDisplayListener());
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView thumbImageView;
		private CheckBox chooseCheckBox;
		private ImageView vidiconImageView;
		private ImageView maskView;
	}

	/**
	 * 回调接口:点击图片时触发 & 长按图片时触发
	 */
	public interface OnImageClickListener {
		/**
		 * 回调方法:用户点击图片时触发
		 * 
		 * @param photoInfo
		 *            图片实体对象
		 * @param imageView
		 *            ImageView对象
		 */
		void onImageClick(PhotoInfo photoInfo, View imageView);
		
		void onImageLongClick(PhotoInfo photoInfo, ViewGroup parent, View imageView, int position);
	}

}
