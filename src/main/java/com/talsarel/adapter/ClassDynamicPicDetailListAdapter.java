/*
 * Shows up to four image or video thumbnails in a grid, and sizes each square cell from the screen
 * width and the number of cells shown. Before the list is drawn, the caller sets through setters
 * the shown paths (imgUriLs), the full path list (totalImgUriLs), tid, the media type and two
 * string flags. getView reads all of these on every bind. Tapping a thumbnail, or the overlay on
 * the fourth cell, rebuilds an AlbumInfo from the full list and opens PictureBrowserActivity at a
 * computed index. The play overlay instead hands the video to an external player.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ClassDynamicPicDetailListAdapter extends BaseAdapter {

	/** Parent Context. */
	private Context mContext;
	/**
	 * Full screen width in pixels. The constructor casts the context to Activity, so the adapter
	 * must be created with an Activity.
	 */
	private int thumbnailWidth;
	private int thumbnailHeight;

	/**
	 * Thumbnail URI loaded for type "1" items when tid is not positive.
	 */
	private String videopicPath = "";

	/**
	 * Only "1" lets the fourth cell show the extra-items overlay (more).
	 */
	private String sourceFlag = "0";

	/**
	 * A positive tid makes paths count as server paths: any path without "http" gets the static
	 * host prefix. Otherwise paths are used as given, and videos are opened as local files.
	 */
	private int tid;
	/**
	 * "0" shows a picture, and "1" shows a picture plus the play overlay. Any other value,
	 * including null, hides both views.
	 */
	private String video_pic_type;

	/**
	 * totalImgUriLs is indexed by the same cell position as imgUriLs, so it must be at least as
	 * long as the number of cells shown.
	 */
	private String[] imgUriLs;
	private String[] totalImgUriLs;

	/**
	 * Read only when exactly three cells are shown. "0" sizes them at one third of the row, and
	 * "1" at the smaller four-cell size.
	 */
	private String currentCountFlag = "0";

	/**
	 * Create a new instance.
	 * 
	 * @param context
	 *            Parent context.
	 */
	public ClassDynamicPicDetailListAdapter(Context context) {
		mContext = context;
		thumbnailWidth = UIUtil.getScreenWidth((Activity) mContext);

		thumbnailHeight = thumbnailWidth;
	}

	/**
	 * Returns 0 for a null array, otherwise its length capped at four. For example, seven paths
	 * give four cells.
	 */
	public int getCount() {
		int iLength = 0;
		if (imgUriLs == null) {
			iLength = 0;
		} else {
			iLength = imgUriLs.length;
		}
		if (iLength > 3) {
			iLength = 4;
		}
		// ivar data is array of file path strings
		return iLength;
	}

	/**
	 * With no array set, this returns a boxed Integer 0 instead of a path string.
	 */
	public Object getItem(int position) {
		if (imgUriLs == null) {
			return 0;
		} else {
			return imgUriLs[position];
		}
	}

	public long getItemId(int position) {
		if (imgUriLs == null) {
			return 0;
		} else {
			return position;
		}
	}

	/**
	 * Reuses or creates the holder, sizes the square image, and may show the extra-items overlay.
	 * It then loads the thumbnail according to video_pic_type and attaches click handlers. The
	 * listeners are created again on every bind so that they capture this cell's position, path
	 * and videoPath.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		// Both arrays are read at the same position, so a null or shorter totalImgUriLs throws
		// here.
		final String path = imgUriLs[position];
		final String videoPath = totalImgUriLs[position];
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_image, null);
			hodler = new Hodler();
			hodler.classDynamicImageView = (ImageView) convertView.findViewById(R.id.imageView);
			hodler.videoPlay = (RoundImageView) convertView.findViewById(R.id.video_play);
			hodler.more = (TextView) convertView.findViewById(R.id.more);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// Worked example with a 1080 px screen, where dip2px gives 72 for 24dp. One cell:
		// (1080-72)/2 = 504. Two cells, or three with flag "0": 1008/3 = 336. Four cells, or three
		// with flag "1": (504-2)/2 = 251. A count of three with any other flag leaves the width at
		// 0.
		int tempWidth = 0;
		if (getCount() == 1) {
			tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 2;
		} else if (getCount() == 2) {
			tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 3;
		} else if (getCount() == 3 && "0".equals(currentCountFlag)) {
			tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 3;
		} else if (getCount() == 3 && "1".equals(currentCountFlag)) {
			tempWidth = ((thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 2 - 2) / 2;
		} else if (getCount() == 4) {
			tempWidth = ((thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 2 - 2) / 2;
		}
		hodler.classDynamicImageView.getLayoutParams().width = tempWidth;
		hodler.classDynamicImageView.getLayoutParams().height = tempWidth;
		// The overlay appears only on position 3, with sourceFlag "1", when the full list has more
		// than five entries.
		if (position == 3 && "1".equals(sourceFlag) && totalImgUriLs != null && totalImgUriLs.length > 5) {
			hodler.more.setVisibility(View.VISIBLE);
			hodler.more.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clears the shared static selection list before browsing. It is cleared even
					// when the full list is empty and no browser opens.
					Cache.sChosenLocalImageInfoList.clear();
					AlbumInfo albumInfo = new AlbumInfo();
					List<PhotoInfo> list = new ArrayList<PhotoInfo>();
					if (totalImgUriLs != null && totalImgUriLs.length > 0) {
						// 整理数据
						for (int i = 0; i < totalImgUriLs.length; i++) {
							PhotoInfo photoInfo = new PhotoInfo();
							// For each entry: an entry containing "http" keeps its own path, and
							// any other entry gets the host prefix. Every entry uses the tapped
							// cell's path as its thumbnail. Image paths go through operateImgPath,
							// and video paths do not.
							if (tid > 0) {
								String tempImgPath = "";
								if (totalImgUriLs[i] != null && !"".equals(totalImgUriLs[i])
										&& totalImgUriLs[i].indexOf("http") > -1) {
									photoInfo.setPhoto_thumb(path);
									if ("1".equals(video_pic_type)) {
										photoInfo.setPhoto_path(totalImgUriLs[i]);
									} else {
										tempImgPath = TeacherOperateUtil.operateImgPath(totalImgUriLs[i]);
										photoInfo.setPhoto_path(tempImgPath);
									}
								} else {
									photoInfo.setPhoto_thumb("http://static.kidspace.example" + path);
									if ("1".equals(video_pic_type)) {
										photoInfo.setPhoto_path("http://static.kidspace.example" + totalImgUriLs[i]);
									} else {
										tempImgPath = TeacherOperateUtil.operateImgPath(totalImgUriLs[i]);
										photoInfo.setPhoto_path("http://static.kidspace.example" + tempImgPath);
									}
								}
								photoInfo.setType(video_pic_type);
								list.add(photoInfo);
							} else {
								photoInfo.setPhoto_thumb(path);
								photoInfo.setPhoto_path(totalImgUriLs[i]);
								photoInfo.setType(video_pic_type);
								list.add(photoInfo);
							}
						}
						albumInfo.setPhoto(list);

						// 跳转到查大图页面
						Intent intent = new Intent(mContext, PictureBrowserActivity.class);
						intent.putExtra("intent_data_pictures", albumInfo);
						// Start index: when the full list has more than three entries and more
						// than one cell is shown, the index is position + 1. For example, with six
						// entries and four cells, tapping position 3 opens index 4. With one shown
						// cell, or three or fewer entries, the index is position.
						int currentPosition = 0;
						if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length == 1) {
							currentPosition = position;
						} else if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length > 1) {
							currentPosition = position + 1;
						} else if (totalImgUriLs != null && totalImgUriLs.length <= 3) {
							currentPosition = position;
						}
						intent.putExtra("intent_data_index", currentPosition);
						intent.putExtra("IS_DELETE", false);
						mContext.startActivity(intent);
					}
				}
			});
		}
		if ("0".equals(video_pic_type)) {
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			// For a positive tid, the relative path becomes absolute by prefixing the host. The
			// tag is set to the final URI before loading.
			String uri = path;
			if (tid > 0) {
				uri = "http://static.kidspace.example" + uri;
			}
			hodler.classDynamicImageView.setTag(uri);
			if (hodler.classDynamicImageView.getTag().equals(uri)) {
				ImageLoaderUtils.displayDrawableImage(uri, hodler.classDynamicImageView,
						new AnimateFirstDisplayListener());
			}
			hodler.videoPlay.setVisibility(View.GONE);
		} else if ("1".equals(video_pic_type)) {
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			hodler.videoPlay.setVisibility(View.VISIBLE);
			// Video thumbnail source: the host-prefixed path when tid is positive, otherwise
			// videopicPath. If videopicPath is null, the empty string is loaded.
			String uri = "";
			if (tid > 0) {
				uri = "http://static.kidspace.example" + path;
				hodler.classDynamicImageView.setTag(uri);
			} else {
				if (videopicPath != null) {
					uri = videopicPath;
				}
			}
			hodler.classDynamicImageView.setTag(uri);
			if (hodler.classDynamicImageView.getTag().equals(uri)) {
				ImageLoaderUtils.displayDrawableImage(uri, hodler.classDynamicImageView,
						new AnimateFirstDisplayListener());
			}
			hodler.videoPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String newVdeoPath;
					Uri uri = null;
					if (tid > 0) {
						// The prefix decision tests videoPath itself.
						if (videoPath != null && videoPath.indexOf("http") > -1) {
							newVdeoPath = videoPath;
						} else {
							newVdeoPath = "http://static.kidspace.example" + videoPath;
						}
						uri = Uri.parse(newVdeoPath);
					} else {
						newVdeoPath = videoPath;
						uri = Uri.parse("file://" + newVdeoPath);
					}
					// Any exception from startActivity, such as no app handling video/mp4, is
					// caught and a long toast is shown instead.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/mp4");
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "手机没有找到视频播放器", Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			// Both views are hidden, but the click listener below is still attached.
			hodler.classDynamicImageView.setVisibility(View.GONE);
			hodler.videoPlay.setVisibility(View.GONE);
		}
		// Builds the album and the start index exactly as the overlay handler above does, so any
		// change to the path or index rules must be made in both places.
		hodler.classDynamicImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Cache.sChosenLocalImageInfoList.clear();
				if (totalImgUriLs != null && totalImgUriLs.length > 0) {
					// 整理数据
					AlbumInfo albumInfo = new AlbumInfo();
					List<PhotoInfo> list = new ArrayList<PhotoInfo>();
					for (int i = 0; i < totalImgUriLs.length; i++) {
						PhotoInfo photoInfo = new PhotoInfo();
						if (tid > 0) {
							String tempImgPath = "";
							if (totalImgUriLs[i] != null && !"".equals(totalImgUriLs[i])
									&& totalImgUriLs[i].indexOf("http") > -1) {
								photoInfo.setPhoto_thumb(path);
								if ("1".equals(video_pic_type)) {
									photoInfo.setPhoto_path(totalImgUriLs[i]);
								} else {
									tempImgPath = TeacherOperateUtil.operateImgPath(totalImgUriLs[i]);
									photoInfo.setPhoto_path(tempImgPath);
								}
							} else {
								photoInfo.setPhoto_thumb("http://static.kidspace.example" + path);
								if ("1".equals(video_pic_type)) {
									photoInfo.setPhoto_path("http://static.kidspace.example" + totalImgUriLs[i]);
								} else {
									tempImgPath = TeacherOperateUtil.operateImgPath(totalImgUriLs[i]);
									photoInfo.setPhoto_path("http://static.kidspace.example" + tempImgPath);
								}
							}
							photoInfo.setType(video_pic_type);
							list.add(photoInfo);
						} else {
							photoInfo.setPhoto_thumb(path);
							photoInfo.setPhoto_path(totalImgUriLs[i]);
							photoInfo.setType(video_pic_type);
							list.add(photoInfo);
						}
					}
					albumInfo.setPhoto(list);

					// 跳转到查大图页面
					Intent intent = new Intent(mContext, PictureBrowserActivity.class);
					intent.putExtra("intent_data_pictures", albumInfo);
					int currentPosition = 0;
					if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length == 1) {
						currentPosition = position;
					} else if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length > 1) {
						currentPosition = position + 1;
					} else if (totalImgUriLs != null && totalImgUriLs.length <= 3) {
						currentPosition = position;
					}
					intent.putExtra("intent_data_index", currentPosition);
					intent.putExtra("IS_DELETE", false);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * The holder is kept in the convertView tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	private class Hodler {
		private ImageView classDynamicImageView;
		private RoundImageView videoPlay;
		private TextView more;
	}

	public String[] getImgUriLs() {
		return imgUriLs;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array appear on the next bind.
	 */
	public void setImgUriLs(String[] imgUriLs) {
		this.imgUriLs = imgUriLs;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCurrentCountFlag() {
		return currentCountFlag;
	}

	public void setCurrentCountFlag(String currentCountFlag) {
		this.currentCountFlag = currentCountFlag;
	}

	public String[] getTotalImgUriLs() {
		return totalImgUriLs;
	}

	public void setTotalImgUriLs(String[] totalImgUriLs) {
		this.totalImgUriLs = totalImgUriLs;
	}

	public String getVideopicPath() {
		return videopicPath;
	}

	public void setVideopicPath(String videopicPath) {
		this.videopicPath = videopicPath;
	}

	public String getSourceFlag() {
		return sourceFlag;
	}

	public void setSourceFlag(String sourceFlag) {
		this.sourceFlag = sourceFlag;
	}

	public String getVideo_pic_type() {
		return video_pic_type;
	}

	public void setVideo_pic_type(String video_pic_type) {
		this.video_pic_type = video_pic_type;
	}

}
