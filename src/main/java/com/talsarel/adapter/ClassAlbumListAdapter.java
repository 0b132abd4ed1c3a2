/*
 * Binds a list of AlbumInfo to grid cells that each show a cover thumbnail, a short album name, a
 * photo count and a video marker. The cell edge is a third of the screen width and is fixed in the
 * constructor. Recycled cells are reused through a ViewHolder stored in the row tag. Tapping a
 * cover forwards the album's id and name to a DynamicClassAlbumAddOnItemClickListener, which comes
 * in through the constructor or setClassAlbumListener and must be non-null before any tap.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.UIUtil;

import java.util.List;

/**
 * @description 相册适配器
 *
 */
public class ClassAlbumListAdapter extends BaseAdapter {
	
  private static final String TAG = ClassAlbumListAdapter.class.getSimpleName();
  private Context mContext;
  private LayoutInflater inflater;
  private ViewHolder holder;
  /**
   * Package-visible and replaced wholesale by setData; a null list yields an empty grid.
   */
  List<AlbumInfo> albumList ;
  private int thumbnailWidth;
  private int thumbnailHeight;
  private DynamicClassAlbumAddOnItemClickListener classAlbumListener;
  

	
  public ClassAlbumListAdapter(Context _context, DynamicClassAlbumAddOnItemClickListener listener ,List<AlbumInfo> albumList ) {
    this.mContext = _context;
    this.albumList = albumList;
    this.inflater = LayoutInflater.from(mContext);
    final int screenWidth = UIUtil.getScreenWidth((Activity) mContext);
    // A 1080 px screen gives 360 px cells, and the same value serves as the height so cells stay
    // square.
    thumbnailWidth = screenWidth / 3;
    thumbnailHeight = thumbnailWidth;
    classAlbumListener = listener;
   
  }
  
  /**
   * Only swaps the reference; the caller must notify the widget for the new list to be shown.
   */
  public void setData(List<AlbumInfo> albumList) {
	  this.albumList = albumList;
  }

  @Override
  public int getCount() {
    return albumList == null ? 0 : albumList.size();
  }

  @Override
  public Object getItem(int paramInt) {
    return albumList == null ? null : albumList.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt) {
    return albumList == null ? 0 : paramInt;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Log.v(TAG, "--- getView :" + position);
    final AlbumInfo albumInfo = albumList.get(position);

    if (convertView == null) {
      // 加载布局组件
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.item_gd_baby_album, null);
      holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_student_name);
      holder.numTextView = (TextView) convertView.findViewById(R.id.tv_stu_num);
      holder.coverImageView = (ImageView) convertView.findViewById(R.id.image);
      holder.viedo_icon = (ImageView) convertView.findViewById(R.id.viedo_icon);
      holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.beijing);
      // The container size is set only at inflation, since thumbnailWidth never changes after
      // construction and recycled rows keep it.
      holder.relativeLayout.getLayoutParams().width = thumbnailWidth;
      holder.relativeLayout.getLayoutParams().height = thumbnailHeight;
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    
    // Names longer than four characters are cut to their first four plus "...", so "Spring Trip"
    // is shown as "Spri...". Null or short names are shown unchanged.
    if(albumInfo.getAlbum_name()!=null && albumInfo.getAlbum_name().length()>4){
    	String albumName = albumInfo.getAlbum_name().substring(0, 4);
    	holder.nameTextView.setText(albumName+"...");
    	
    }else{
    	holder.nameTextView.setText(albumInfo.getAlbum_name());
    }
    holder.numTextView.setText(albumInfo.getPhotos_num());

    holder.coverImageView.getLayoutParams().width = thumbnailWidth;
    holder.coverImageView.getLayoutParams().height = thumbnailWidth;
    // Only the first photo serves as cover. Its thumbnail is loaded, while its full path decides
    // the video marker, and that path must be non-null for the contains check.
    if(albumInfo.getPhoto()!=null && albumInfo.getPhoto().size()>0){
    	holder.coverImageView.setTag(albumInfo.getPhoto().get(0).getPhoto_thumb());
    	String thumbUri = albumInfo.getPhoto().get(0).getPhoto_thumb();
    	String uri = albumInfo.getPhoto().get(0).getPhoto_path();
    	holder.coverImageView.setTag(thumbUri);
    	// Any path containing ".mp4" anywhere counts as video and shows the play marker; all other
    	// paths hide it.
    	if(uri.contains(".mp4")){
    		holder.viedo_icon.setVisibility(View.VISIBLE);
    	}else{
    		holder.viedo_icon.setVisibility(View.GONE);
    	}
    	ImageLoaderUtils.displayImage(thumbUri, holder.coverImageView,new AnimateFirstDisplayListener());
    	
    }else{
    	// Albums with a null or empty photo list get a local placeholder drawable instead of a
    	// network load.
    	holder.coverImageView.setImageResource(R.drawable.loading_bg);
    }
    
    // A fresh listener is attached on every bind, replacing the one from the view's previous use,
    // so a recycled cell reports the album it currently shows.
    holder.coverImageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View paramView) {
    	  Log.v(TAG, "--- onClick ---");
    	  // 在相册中增加动态 相册ID:albumInfo.getAlbum_id()
    	  classAlbumListener.onItemClassAlbumAddClickEvent(albumInfo.getAlbum_id(), albumInfo.getAlbum_name());

      }
    });

    return convertView;
  }

  private class ViewHolder {
    TextView nameTextView;
    TextView numTextView;
    ImageView coverImageView;
    RelativeLayout relativeLayout;
    ImageView viedo_icon;
  }

 
  
  /**
   * Callback through which the host screen learns which album the user chose to add a new entry
   * to.
   */
  public interface DynamicClassAlbumAddOnItemClickListener{
	    /**
	     * @description  相册新增动态事件
	     * @param albumId
	     * @param albumName
	     * 
	     */
	    void onItemClassAlbumAddClickEvent(String albumId,String albumName);
  }


public DynamicClassAlbumAddOnItemClickListener getClassAlbumListener() {
	return classAlbumListener;
}

public void setClassAlbumListener(
		DynamicClassAlbumAddOnItemClickListener classAlbumListener) {
	this.classAlbumListener = classAlbumListener;
}

  
  

  
}
