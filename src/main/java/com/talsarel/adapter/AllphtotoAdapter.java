/*
 * Shows every AllPhotoResponse as a square thumbnail, sized so three fit across the screen, and
 * marks videos with an overlay icon. Tapping a video hands its full URL to whatever app can play
 * video/mp4. Tapping an image builds an AlbumInfo holding every entry of the list and opens
 * PictureBrowserActivity at the tapped index. Relative paths get the static host prefixed, through
 * withHost during binding and through the same startsWith check inside the click handler.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talsarel.R;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.AllPhotoResponse;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 相册缩略图列表适配器
 */
public class AllphtotoAdapter  extends BaseAdapter{
	
	private Context context;
	
	/* 展示所有图片的缩略图列表*/
	private List<AllPhotoResponse> list;
	/* 相册列表中缩略图的宽度，高度与宽度相等 */
	private int thumbImgWidth;
	/* 相册列表中缩略图的高度 */
	private int[] anyHeight;

	public AllphtotoAdapter(Context context, List<AllPhotoResponse> list) {
		super();
		this.context = context;
		this.list = list;
		// A third of the screen width minus 8 pixels, e.g. 1080 / 3 - 8 = 352; getView uses it as
		// both width and height.
		thumbImgWidth = UIUtil.getScreenWidth(context)/3-8;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_image_thumb, null);
			holder.thumbImageView = (ImageView) convertView.findViewById(R.id.img_thumb);
			holder.vidiconImageView = (ImageView) convertView.findViewById(R.id.img_vidicon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The size is set again on every bind, so recycled views keep the square shape too.
		ViewGroup.LayoutParams layoutParams = holder.thumbImageView.getLayoutParams();
		layoutParams.width = thumbImgWidth;
		layoutParams.height = thumbImgWidth;
		
		String thumburl = withHost(list.get(position).getThumb());
		String url = withHost(list.get(position).getPath());
		// When the path contains .mp4, the row loads the thumbnail URL instead of the path and
		// shows the video badge; other rows load the full path and hide the badge.
		if (url.contains(".mp4")) {
			holder.vidiconImageView.setVisibility(View.VISIBLE);
			url = thumburl;
		}else{
			holder.vidiconImageView.setVisibility(View.GONE);
		}
		ImageLoaderUtils.displayNetImage(url, holder.thumbImageView, new AnimateFirstDisplayListener());
		
		holder.thumbImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The choice is made from the raw path at tap time, using the same .mp4 test as
				// binding.
				if(list.get(position).getPath().contains(".mp4")){
					Intent intent = new Intent(Intent.ACTION_VIEW);  
			        String url = withHost(list.get(position).getPath()); 
			       Uri uri = Uri.parse( url );  
			        // An implicit ACTION_VIEW intent typed video/mp4 lets the system choose the
			        // player app.
			        intent.setDataAndType(uri, "video/mp4");  
			             context.startActivity(intent);  
				}else{
					AlbumInfo item = new AlbumInfo();
					List<PhotoInfo> list2 = new ArrayList<PhotoInfo>();
					// Every entry, videos included, becomes one PhotoInfo in the same order as
					// list, so the tapped position sent as intent_data_index points at the same
					// item inside the browser.
					for (int i = 0; i < list.size(); i++) {
						PhotoInfo photo = new PhotoInfo();
						String photoPath = list.get(i).getPath();
						String thumPath = list.get(i).getThumb();
						if (!thumPath.startsWith("http")) {
							thumPath = "http://static.example"
									+ thumPath;
						}
						if (!photoPath.startsWith("http")) {
							photoPath = "http://static.example"
									+ photoPath;
						}
						// This test looks for mp4 without the dot: videos get type "1" and keep
						// their path, while images get type "0" and have their path passed through
						// TeacherOperateUtil.operateImgPath.
						if (photoPath.contains("mp4")) {
							photo.setType("1");
						}else {
							photo.setType("0");
							photoPath=TeacherOperateUtil.operateImgPath(photoPath);
						}
						photo.setPhoto_path(photoPath);
						photo.setPhoto_thumb(thumPath);
						list2.add(photo);
					}
					item.setPhoto(list2);
					Intent intent = new Intent(context,PictureBrowserActivity.class);
					intent.putExtra("intent_data_pictures", item);
					intent.putExtra("intent_data_index", position);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private String withHost(String path) {
		// A path already starting with http is kept; anything else, null included, is appended to
		// the static host, so null gives the host followed by the text null.
		return path != null && path.startsWith("http") ? path : "http://static.example" + path;
	}

	/* 缩略图列表项的item */
	private class ViewHolder{
		private ImageView thumbImageView;
		private ImageView vidiconImageView;
	}
}
