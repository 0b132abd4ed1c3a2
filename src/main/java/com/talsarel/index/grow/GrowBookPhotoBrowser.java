/*
 * Shows the pages of a grow book full screen, with a thumbnail strip, a page counter and actions
 * to save, share and edit the current page. onCreate checks the login state, then init reads the
 * theme record and start index from the launching intent. setPhotoInfo turns each page record into
 * a full-size entry and a thumbnail entry, which feed the ViewPager and the centered thumbnail
 * strip. The field pos is shared state: the page listener, the thumbnail dimming, the edit action
 * and the video, H5 and gallery callbacks all read it, so it must follow the page on screen. When
 * the editor returns a changed record, that record is replaced and both lists are rebuilt.
 */
package com.talsarel.index.grow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.PicPagerAdapter;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.ShareListener;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.common.utils.AddShareUtils;
import com.talsarel.common.utils.AnimationUtils;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.CenterLockHorizontalScrollview;
import com.talsarel.common.view.CustomShareBoard;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.bean.GrowStudentInfo;
import com.talsarel.index.parentcontact.VoiceRecorder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GrowBookPhotoBrowser extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.titleBg)
	private RelativeLayout m_titleBg;
	private MyGalleryAdapter myGalleryAdapter;
	private PicPagerAdapter pagerAdapter;
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.editTv)
	private TextView m_editTv;
	@ViewInject(R.id.save_bt)
	private ImageButton m_save_bt;
	@ViewInject(R.id.share_ibt)
	private ImageButton m_share_ibt;

	@ViewInject(R.id.gallery)
	private CenterLockHorizontalScrollview m_gallery;
	@ViewInject(R.id.indexOfPhotoTv)
	private TextView m_indexOfPhotoTv;
	@ViewInject(R.id.galleryLayout)
	private LinearLayout m_galleryLayout;
	@ViewInject(R.id.bottomLay)
	private LinearLayout m_bottomLay;
	@ViewInject(R.id.bottomLayout)
	private LinearLayout m_bottomLayout;
	@ViewInject(R.id.viewPager_picture)
	private ViewPager mViewPager;
	/**
	 * Index of the page on screen. It starts from the "index" extra and is updated in
	 * onPageSelected. It indexes mPicList, mThumPicList and mTempLateAllPicList alike, because
	 * setPhotoInfo keeps the three lists aligned.
	 */
	int pos;
	/**
	 * True while the title bar and bottom bar are visible; each image tap flips it.
	 */
	private Boolean tilteBarStatue = true;
	/**
	 * Full-size entries, one per record in mTempLateAllPicList and in the same order; mThumPicList
	 * below holds the matching thumbnails.
	 */
	private List<PhotoInfo> mPicList = new ArrayList<PhotoInfo>();
	private List<PhotoInfo> mThumPicList = new ArrayList<PhotoInfo>();
	private ThemeGrowCreateRecord themegrowcreaterecord;
	private List<GrowCreateRecord> mTempLateAllPicList;
	/**
	 * Full-size path of the page on screen, read by save, getUrl and the Q zone share.
	 */
	private String mCurrentPhotoPath;
	private GrowStudentInfo mStudentInfo;
	private String editFlag;
	/**
	 * Non-null only while voice playback is active. It is cleared when playback is stopped or
	 * completes, when the page changes, and on pause.
	 */
	private MediaPlayer mMediaPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_photo_browser);
		ViewUtils.inject(this);
		// Without a logged-in session that has response info, the activity finishes and opens
		// login, and none of init or bindView runs.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			mControllerService.getConfig().closeToast();
			new AddShareUtils(GrowBookPhotoBrowser.this, mControllerService);
			init();
			bindView();
		} else {
			finish();
			Intent loginIntent = new Intent(GrowBookPhotoBrowser.this, LoginActivity.class);
			startActivity(loginIntent);
		}
}

	
	private void init() {
		// The strip is one third of the screen width high, and each thumbnail is one fifth of the
		// screen width wide. For example, on a screen 1080 px wide the strip is 360 px high and
		// each thumbnail is 216 px wide.
		m_galleryLayout.getLayoutParams().height = UIUtil.getScreenWidth(this) / 3;
		pos = getIntent().getIntExtra("index", 0);
		mStudentInfo = (GrowStudentInfo) getIntent().getSerializableExtra("student");
		editFlag = getIntent().getStringExtra("editflag");
		Cache.setNeedUpdateGrowbookProgress(true);
		// The edit label is hidden only when "editflag" is exactly "0"; a missing or any other
		// value shows it.
		if(!TextUtils.isEmpty(editFlag) && "0".equals(editFlag)){
			m_editTv.setVisibility(View.GONE);
		}else{
			m_editTv.setVisibility(View.VISIBLE);
		}

		themegrowcreaterecord = (ThemeGrowCreateRecord) getIntent().getSerializableExtra("all_grow_book_info ");
		mTempLateAllPicList = themegrowcreaterecord.getList();
		setPhotoInfo();
		// The record list must hold the opened page, or get(pos) throws here.
		mCurrentPhotoPath = mPicList.get(pos).getPhoto_path();
		pagerAdapter = new PicPagerAdapter(this, mViewPager, mPicList);
		pagerAdapter.setOnImageClickLinstener(new PicPagerAdapter.OnImageClickLinstener() {
			
			@Override
			public void onImageClick() {
				// When the bars are visible a tap hides both, otherwise it shows both, and the
				// flag records the new state.
				if (tilteBarStatue) {
					m_titleBg.setVisibility(View.GONE);
					m_bottomLay.setVisibility(View.GONE);
					AnimationUtils.alpha(m_titleBg, 300, 0.0f, 1.0f);
					AnimationUtils.alpha(m_bottomLay, 300, 0.0f, 1.0f);
					tilteBarStatue = false;
				} else {
					m_titleBg.setVisibility(View.VISIBLE);
					m_bottomLay.setVisibility(View.VISIBLE);
					AnimationUtils.alpha(m_titleBg, 300, 0.0f, 1.0f);
					AnimationUtils.alpha(m_bottomLay, 300, 0.0f, 1.0f);
					tilteBarStatue = true;
				}
			}
		});
		pagerAdapter.setOnVideoClickLinstener(new PicPagerAdapter.OnVideoClickLinstener() {
			
			@Override
			public void onVideoClick(int position) {
				// Copies the current page's video list and drops empty entries, so that position
				// counts only real paths. For example, ["", "a.mp4", "b.mp4"] with position 1
				// selects "b.mp4". The copy leaves the record's own list unchanged.
				List<String> videoList = new ArrayList<>();
				videoList.addAll(mPicList.get(pos).getSrc_video_list());
				
				for(int i = 0; i < videoList.size(); i++) {
					if(TextUtils.isEmpty(videoList.get(i))) {
						videoList.remove(i);
						i--;
					}
				}
				
				String path = videoList.get(position);
				// A relative path gets the static host prefix, and a path already starting with
				// "http" is kept. The URL is then handed to any app that can view video/mp4.
				if (!path.startsWith("http")) {
					path = "http://static.photobook.example" + path;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(path);
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
			}

			@Override
			public void onVoiceClick(String path) {
				if (!TextUtils.isEmpty(path)) {
					Toast.makeText(GrowBookPhotoBrowser.this, "正在播放中...", Toast.LENGTH_SHORT).show();
					if (!path.startsWith("http")) {
						path = "http://static.photobook.example" + path;
					}
					// While a player exists, a tap stops it and clears the field instead of
					// starting again, so repeated taps toggle playback. The completion listener
					// releases the player and clears the field, so the next tap starts fresh.
					if(mMediaPlayer != null) {
						VoiceRecorder.stopPlay(mMediaPlayer);
						mMediaPlayer = null;
					}else {
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								mMediaPlayer.reset();
								mMediaPlayer.release();
								mMediaPlayer = null;
							}
						});
						Toast.makeText(GrowBookPhotoBrowser.this, "正在播放中...", Toast.LENGTH_SHORT).show();
						VoiceRecorder.play(path, mMediaPlayer);
					}
				} else {
					Toast.makeText(GrowBookPhotoBrowser.this, "无效语音", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPhotoClick(int position) {
				
			}

			@Override
			public void onClickPhotoCollection(int position) {
				// Filters the current page's H5 list the same way as the video list, then passes
				// the chosen entry to PreferencesHelper.playH5Addr.
				List<String> photoCollectList = new ArrayList<>();
				photoCollectList.addAll(mPicList.get(pos).getSrc_h5_list());
				
				for(int i = 0; i < photoCollectList.size(); i++) {
					if(TextUtils.isEmpty(photoCollectList.get(i))) {
						photoCollectList.remove(i);
						i--;
					}
				}
				
				String path = photoCollectList.get(position);
				
				PreferencesHelper.playH5Addr(path, GrowBookPhotoBrowser.this);
			}

			@Override
			public void onClickPhotoGarrey(int position) {
				
				try {
					// Derives a per-item page from the record's play URL: it cuts at the last
					// ".htm" and appends "_i" plus the position. For example, ".../book.htm" with
					// position 2 gives ".../book_i2.htm". A URL with no ".htm" makes substring
					// throw, and that exception is caught and printed like any other.
					String playUrl = mTempLateAllPicList.get(pos).getPlay_url();
					playUrl = playUrl.substring(0, playUrl.lastIndexOf(".htm"));
					playUrl = playUrl + "_i" + position + ".htm";
					
					Log.e("Tag", playUrl);
					
					Intent intent = new Intent(GrowBookPhotoBrowser.this, MyWebViewActivity.class);
					intent.putExtra("URL", playUrl);
					startActivity(intent);
						
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mViewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the current page in memory.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(pos);
		// The thumbnail adapter is built after pos is set, so the right thumbnail stays undimmed.
		// setCenter then scrolls the strip to that thumbnail.
		myGalleryAdapter = new MyGalleryAdapter(GrowBookPhotoBrowser.this);
		m_gallery.setAdapter(this,myGalleryAdapter);
		m_gallery.setCenter(pos);
	}

	private void bindView() {
		try {
			m_back_bt.setOnClickListener(this);
			m_editTv.setOnClickListener(this);
			m_save_bt.setOnClickListener(this);
			m_share_ibt.setOnClickListener(this);
			// The counter is 1-based over the number of records; for example, pos 0 of 12 pages
			// shows "1/12".
			m_indexOfPhotoTv.setText((pos + 1) + "/" + mTempLateAllPicList.size());
		} catch (Exception e) {

		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Updates the counter, the current path and pos, then sets the adapter again so
				// every thumbnail redraws its dimming for the new page. Any voice still playing
				// from the previous page is stopped.
				m_indexOfPhotoTv.setText((position + 1) + "/" + mTempLateAllPicList.size());
				mCurrentPhotoPath =  mPicList.get(position).getPhoto_path();
				pos = position;
				m_gallery.setAdapter(GrowBookPhotoBrowser.this, myGalleryAdapter);
				m_gallery.setCenter(position);
				if(mMediaPlayer != null) {
					VoiceRecorder.stopPlay(mMediaPlayer);
					mMediaPlayer = null;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.save_bt:
			save();
			break;
		case R.id.share_ibt:
			CustomShare();
			break;
		case R.id.editTv:
			Intent intent = new Intent(GrowBookPhotoBrowser.this, MakeGrowBookActivity.class);
			// The editor receives the current record, the theme record, the index, the student and
			// the "MATERIAL" extra passed through unchanged. Its result comes back to
			// onActivityResult under INTENT_TO_MAKE_GROW.
			intent.putExtra("TempLateInfo", mTempLateAllPicList.get(pos));
			intent.putExtra("which","which");
			intent.putExtra("themeGrowCreateRecord", themegrowcreaterecord);
			intent.putExtra("index", pos);
			intent.putExtra("student", mStudentInfo);
			intent.putExtra("MATERIAL",getIntent().getSerializableExtra("MATERIAL"));
			startActivityForResult(intent,FamilyConstant.INTENT_TO_MAKE_GROW);
			break;
		default:
			break;
		}
	}

	

	private void CustomShare() {
		// The share board is anchored to the bottom of the root layout; the chosen platform calls
		// back into shareListener.
		CustomShareBoard shareBoard = new CustomShareBoard(GrowBookPhotoBrowser.this, shareListener, mControllerService);
		shareBoard.showAtLocation((RelativeLayout) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	private void save() {
		String filePath = mCurrentPhotoPath;
		File tempFile;
		// A remote image is read from the image loader's disk cache, and a local path is used
		// directly.
		if (filePath.contains("http://")) {
			tempFile = ImageLoaderUtils.getDiskCacheFile(filePath);
			tempFile.getAbsolutePath();
		} else {
			tempFile = new File(filePath);
		}
		// The file name runs from the last "/" (inclusive) to the last ".", plus ".jpg"; for
		// example, ".../p/abc.png" gives "/abc.jpg". A path without "/" or "." makes substring
		// throw before the try block.
		String filtString = filePath.substring(filePath.lastIndexOf("/"), filePath.lastIndexOf(".")) + ".jpg";
		try {
			File file = new File(FamilyConstant.DJT_ALBUM);
			if (!file.exists()) {
				file.mkdirs();
			}
			// With no file on disk, the in-memory bitmap is saved instead. If neither exists, an
			// error toast is shown and the method returns before the success toast.
			if (!tempFile.exists()) {
				Bitmap bitmap = ImageLoaderUtils.getMemoryCacheBitmap(filePath);
				if (bitmap != null) {
					FileUtils.saveBitmap(FamilyConstant.DJT_ALBUM + filtString, bitmap);
				} else {
					Toast.makeText(this, "保存异常", Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				FileUtils.copyFile(tempFile, FamilyConstant.DJT_ALBUM + File.separator + filtString);
			}
			
			PreferencesHelper.showToast(getApplicationContext(), "已经保存到SD卡根目录下digit_readbean/Album文件夹内！");
		} catch (Exception e) {
			Toast.makeText(this, "保存异常", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each callback builds content for one platform with the same title and an image from getUrl,
	 * then sets it as the service's share media. Only Q zone also sets content text and a target
	 * URL, which is the current path.
	 */
	private final ShareListener shareListener = new ShareListener() {
		@Override
		public void weixin() {
			String url = getUrl();
			WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
			weiXinShareContent.setTitle("童印分享");
			UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
			weiXinShareContent.setShareImage(umImage);

			mControllerService.setShareMedia(weiXinShareContent);
		}

		@Override
		public void sina() {
			String url = getUrl();
			SinaShareContent sinaContent = new SinaShareContent();
			sinaContent.setTitle("童印分享");

			UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
			sinaContent.setShareImage(umImage);
			mControllerService.setShareMedia(sinaContent);
		}

		@Override
		public void qqzone() {
			String url = getUrl();
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setTitle("童印分享");
			qzone.setShareContent("童印分享");
			UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
			qzone.setShareImage(umImage);
			qzone.setTargetUrl(mCurrentPhotoPath);
			mControllerService.setShareMedia(qzone);
		}

		@Override
		public void qqShare() {
			String url = getUrl();
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle("童印分享");
			UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
			qqShareContent.setShareImage(umImage);
			mControllerService.setShareMedia(qqShareContent);
		}

		@Override
		public void circle() {
			String url = getUrl();
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setTitle("童印分享");
			UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
			circleShareContent.setShareImage(umImage);

			mControllerService.setShareMedia(circleShareContent);

		}
	};

	/**
	 * Instance field initializers run before onCreate, so this service exists when onCreate and
	 * the share board use it.
	 */
	UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");

	private String getUrl() {
		String url;
		String filePath = mCurrentPhotoPath;
		if (filePath.contains("http")) {
			File tempFile = ImageLoaderUtils.getDiskCacheFile(filePath);
			url = tempFile.getAbsolutePath();
		} else {
			url = filePath;
		}
		return url;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case FamilyConstant.INTENT_TO_MAKE_GROW:

			if (resultCode == RESULT_OK) {
				GrowCreateRecord  growcreaterecord = (GrowCreateRecord)data.getSerializableExtra("growCreateRecord");
				// Finds the edited record with indexOf, which relies on GrowCreateRecord's equals.
				// When nothing matches (-1), nothing changes. On a match it replaces the record,
				// rebuilds both lists, refreshes the pager, reports RESULT_OK to the caller and
				// rebuilds the thumbnail strip.
				int cursor = mTempLateAllPicList.indexOf(growcreaterecord);
				if(cursor > -1){
					Cache.setNeedUpdateGrowbookProgress(true);
					mTempLateAllPicList.set(cursor, growcreaterecord);
					setPhotoInfo();
					pagerAdapter.setData(mPicList);
					pagerAdapter.notifyDataSetChanged();
					setResult(RESULT_OK);
					// 更新画廊
					myGalleryAdapter = null;
					myGalleryAdapter = new MyGalleryAdapter(GrowBookPhotoBrowser.this);
					m_gallery.setAdapter(this,myGalleryAdapter);
				}
				
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}

	}

	class ViewHolder {
		private ImageView tempLateImage;
		private ImageView videoPlay;
	}
	
	/**
	 * Draws mThumPicList into the strip: thumbnails other than the current page are dimmed, and
	 * tapping one moves the pager there, which runs onPageSelected.
	 */
	class MyGalleryAdapter extends BaseAdapter {
		private Context context;
		private ViewHolder lastViewHolder;
		private int width;

		public MyGalleryAdapter(Context context) {
			this.context = context;
			width = UIUtil.getScreenWidth(context) / 5;
		}

		@Override
		public int getCount() {
			return mThumPicList.size();
		}

		@Override
		public Object getItem(int position) {
			return mThumPicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi") 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_image, null);
				viewHolder.tempLateImage = (ImageView) convertView.findViewById(R.id.imageView);
				viewHolder.videoPlay = (ImageView) convertView.findViewById(R.id.video_play);
				// The width is set only when a view is inflated; recycled views already carry it.
				viewHolder.tempLateImage.getLayoutParams().width = width;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String tempLateDir = mThumPicList.get(position).getPhoto_path(); // 拿到对应的图片路径
			viewHolder.tempLateImage.setTag(tempLateDir);
				ImageLoaderUtils.displayImage(tempLateDir, viewHolder.tempLateImage, new AnimateFirstDisplayListener() {
				});
				// 非当前页的缩略图加灰色滤镜
				if(pos != position) {
					// The filter is applied here and cleared for the current page, so a recycled view does not keep it.
					viewHolder.tempLateImage.setColorFilter(getResources().getColor(R.color.filterColor));
				} else {
					viewHolder.tempLateImage.clearColorFilter();
				}
				viewHolder.tempLateImage.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(position);
					}
				});
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any voice playback before the activity is destroyed.
		if(mMediaPlayer != null) {
			VoiceRecorder.stopPlay(mMediaPlayer);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops and clears the player so voice playback does not continue while the activity is in
		// the background.
		if(mMediaPlayer != null) {
			VoiceRecorder.stopPlay(mMediaPlayer);
			mMediaPlayer = null;
		}
		super.onPause();
	}
	/**
	 * Rebuilds both display lists from the records in order. Each image path is trimmed, and a
	 * null or empty value falls back to the template path; the thumbnail uses the thumbnail fields
	 * in the same way. Both paths get the static host prefix. Video and H5 lists are copied only
	 * when they are non-empty, and only the full-size entry is marked as a grow book.
	 */
	private void setPhotoInfo() {
		// Clearing first keeps exactly one entry per record when this runs again from
		// onActivityResult.
		mPicList.clear();
		mThumPicList.clear();
		for (GrowCreateRecord templetPicInfo : mTempLateAllPicList) {
			PhotoInfo photoInfo = new PhotoInfo();
			PhotoInfo thumPhotoInfo = new PhotoInfo();
			String type = "1";
			if(templetPicInfo.getSrc_video_list() != null && templetPicInfo.getSrc_video_list().size() > 0) {
				photoInfo.setSrc_video_list(templetPicInfo.getSrc_video_list());
			}
			
			if(templetPicInfo.getSrc_h5_list() != null && templetPicInfo.getSrc_h5_list().size() > 0) {
				photoInfo.setSrc_h5_list(templetPicInfo.getSrc_h5_list());
			}
			photoInfo.setGrowCreateRecord(templetPicInfo);
			String imgPath = templetPicInfo.getImage_path();// 拿到模板保存的图片地址
			if (imgPath != null && !"".equals(imgPath)) {
				imgPath = imgPath.trim(); 
			}
			if(imgPath == null || "".equals(imgPath)){
				imgPath = templetPicInfo.getTemplate_path();
			}
			String thumimgPath = templetPicInfo.getImage_thumb();// 拿到模板保存的缩略图地址
			if (thumimgPath != null && !"".equals(thumimgPath)) {
				thumimgPath = thumimgPath.trim(); 
			}
			if(thumimgPath == null || "".equals(thumimgPath)){
				thumimgPath = templetPicInfo.getTemplate_path_thumb();
			}
			photoInfo.setPhoto_path("http://static.photobook.example" + imgPath);
			thumPhotoInfo.setPhoto_path("http://static.photobook.example" + thumimgPath);
			thumPhotoInfo.setType(type);
			photoInfo.setType(type);
			photoInfo.setIsGrowBook(true);
			mThumPicList.add(thumPhotoInfo);
			mPicList.add(photoInfo);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
