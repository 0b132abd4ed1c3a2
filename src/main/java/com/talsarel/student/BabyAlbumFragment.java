/*
 * Shows a student's baby album as a thumbnail grid inside StudentHomePageActivity, the host that
 * is cast and used for student data. On view creation it finds the views and builds the loading
 * dialog, then posts a paged photo-list request. A worker thread flattens the JSON reply into
 * PhotoInfo entries appended to stuPhotoInfoList, and the main-thread Handler then dismisses the
 * dialog and binds the grid adapter. Buttons open the upload and full-album screens, and
 * onActivityResult either assembles an upload record from cached chosen images or drops a deleted
 * photo from the grid.
 */
package com.talsarel.student;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.StudentListBabyAlbumAdapter;
import com.talsarel.add.UploadService;
import com.talsarel.babymilestone.BabyMilestoneHomeActivity;
import com.talsarel.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.classalbum.ClassAlbumAddActivity;
import com.talsarel.common.Cache;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.pojo.ToUploadFile;
import com.talsarel.common.pojo.ToUploadRecord;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.StudentHomePageActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class BabyAlbumFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Request codes for results that arrive in onActivityResult; the delete-photo result uses the
	 * literal 62 instead of a constant.
	 */
	public static final int REQUEST_CODE_CHOOSE_PICTURE = 24;
	public static final int REQUEST_UPDATE_PICTURE = 26; 
	private final static String TAG = BabyAlbumFragment.class.getSimpleName();
	private static final int HANDLE_VAR_INITIALIZED = 11;
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	public static final int HANDLE_NET_NOT_AVAILABLE = 13;
	public static final int HANDLE_HTTP_ERROR = 14;

	public static final int HANDLE_ACTION_SUCCESS = 15;
	public static final int HANDLE_ACTION_ERROR = 16;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 22;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 23;
	private View mMainView;
	private ScrollView mMainScrollView;
	private StudentListBabyAlbumAdapter mThumbAdapter;
	private MyGridView mImageGridView;
	/**
	 * The request always sends this field as its page number, and onCreateView passes the same
	 * field, so the first load asks for page 1.
	 */
	private int pageIndex = 1;
	private List<SingleMilestoneInfo> mineList = new ArrayList<SingleMilestoneInfo>();
	private StudentHomePageActivity mActivity;
	private boolean isChoosable = false;
	/**
	 * Flat list of every photo from every milestone; the worker thread appends to it, the grid
	 * adapter displays it, and updateData removes from it by adapter position.
	 */
	private List<PhotoInfo> stuPhotoInfoList = new ArrayList<PhotoInfo>();
	private SharedPreferences sharedPreferences;
	private Button mAddButton;
	private Button mAllButton;
	private ImageView mEmptyIcon;
	private LinearLayout more_layout;
	private int position ;
	private NetLoadingDialog mDailog;
	private AlbumInfo mAlbumInfo;
	private RelativeLayout layout_main;
	private StudentInfo mStudentInfo;
	PictureBrowserActivity pictureBrowserActivity;
	private Button btn_video;
	private Button btn_baby_photo;
	private Button btn_baby_album;
	private PopupWindow popupWindow;
	private int mPopXPos;
	private int mPopYPos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// initVar must run before the request, because the request shows mDailog on its first line
		// inside the network branch.
		mMainView = inflater.inflate(R.layout.fragment_baby_album, container, false);
		mActivity = ((StudentHomePageActivity)getActivity());
		initView(mMainView);
		initVar();
		requestVolleyPhotoList(pageIndex);
		return mMainView;
	}
	
	private void requestVolleyPhotoList(int page) {
		   try{
			// With no network nothing is requested and no dialog appears, so the grid stays empty
			// and the empty icon stays hidden as initView left it.
			if (NetworkHelper.isNetworkAvailable(mActivity)) {
				mDailog.loading();
			  MileageRo mileageRo=new MileageRo();
			  mileageRo.setParmKey("getPhotoList2");
			  mileageRo.setPage(pageIndex);
			  mileageRo.setVisual_type("2");
			  if(mActivity.getStudentInfo()!=null){
			    mileageRo.setStudent_id(mActivity.getStudentInfo().getStudent_id());
			  }
			  // Ten milestone records per page; each record can expand to several thumbnails.
			  mileageRo.setPageSize(10);
			  String requestMileagePhotoMsg = Md5Util.organizeMileagePhotoMsg(mileageRo);
				String url = "https://interface.photoapp.example/mycen/interface3.0/photo";
				HttpUtils.loadJsonStringPost(mActivity, url, requestMileagePhotoMsg, "getPhotoList2",
					new HttpUtils.OnHttpListener() {
						public <T> void onResponseJson(T response) {
							if (response != null) {
								// A reply is a success only when ret_code is "0000"; a missing
								// ret_data or list leaves myArrays null, which operateDataObj
								// treats as an empty page.
								JSONObject jsonObject = JSONObject.fromObject(response.toString());
								String ret_code = jsonObject.getString("ret_code");
								if ("0000".equals(ret_code)) {
									JSONArray myArrays = null;
									if (jsonObject.get("ret_data") != null) {
										JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
										if (jsonObjectDetail.get("list") != null) {
											myArrays = jsonObjectDetail.getJSONArray("list");
										}
									}
									operateDataObj(myArrays);
								} else {
										// Server-side failure: ret_msg goes to the Handler, which
										// dismisses the dialog and shows the message as a toast.
										String retMsg = jsonObject.getString("ret_msg");
										Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, retMsg);
										mHandler.sendMessage(msg);
								}
							} else {
								// A null response only dismisses the dialog, with no toast.
								Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
							// Volley transport failures are handled here directly rather than
							// through mHandler.
							mDailog.dismissDialog();
							Toast.makeText(mActivity, mActivity.getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
									.show();
						}
					}
				);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}



	private void operateDataObj(final JSONArray myArrays) {
		// Gson parsing runs off the UI thread; the result reaches the UI only through mHandler,
		// which runs bindView on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<JSONObject> list = new ArrayList<JSONObject>();
				if(myArrays!=null&&myArrays.size()>0){
					int icount = myArrays.size();
					for(int i=0;i<icount;i++){
						JSONObject jsonObj = myArrays.getJSONObject(i);
						Gson gson = new Gson();
						SingleMilestoneInfo singleMilestoneInfo = gson.fromJson(jsonObj.toString(), SingleMilestoneInfo.class);
						// Only milestones with a non-empty photo list add entries, so a page of
						// photo-less milestones ends in the empty icon.
						if(singleMilestoneInfo!=null&&singleMilestoneInfo.getPhotos()!=null&&singleMilestoneInfo.getPhotos().size()>0){
							int count = singleMilestoneInfo.getPhotos().size();
							for(int j=0;j<count;j++){
								MilestonePhotoinfo photo = singleMilestoneInfo.getPhotos().get(j);
								PhotoInfo newPhoto = new PhotoInfo();
								String tempUri = photo.getPath();
								String thumbUri = photo.getThumb();
								// A path containing "mp4" anywhere marks a video (type "1"); a
								// path without "http" is treated as relative and the static host
								// is prepended to both path and thumb, e.g. "/v/a.mp4" becomes
								// host + "/v/a.mp4".
								if(tempUri!=null&&!"".equals(tempUri)&&tempUri.indexOf("mp4")>-1){
									newPhoto.setType("1");//记录类型：0或1；0-对应于大图，1-对应于视频
									if(tempUri.indexOf("http")>-1){
										
									}else{
										tempUri = "http://static.photoapp.example"+tempUri;
										thumbUri = "http://static.photoapp.example"+thumbUri;
									}
									newPhoto.setPhoto_path(tempUri);
									newPhoto.setPhoto_thumb(thumbUri);
								}else{
									// Non-video entries leave type unset and keep a null path as
									// null; the thumb gets the host prefix whenever the path does,
									// based on the path's form, not the thumb's.
									if(tempUri==null||tempUri.indexOf("http")>-1){
										
									}else{
										tempUri = "http://static.photoapp.example"+tempUri;
										thumbUri = "http://static.photoapp.example"+thumbUri;
									}
									newPhoto.setPhoto_thumb(thumbUri);
									newPhoto.setPhoto_path(tempUri);
								}
								// Entries are appended and the list is never cleared here, so
								// repeated loads accumulate.
								stuPhotoInfoList.add(newPhoto);
							}		
						}
				  }
		    }
			// Posted even when nothing was parsed, so the dialog is always dismissed and bindView
			// can show the empty icon.
			Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID);
			mHandler.sendMessage(msg);
		 }
		}).start();
	}
	
	private void initVar() {
		try {
			mDailog = new NetLoadingDialog(mActivity);
		} catch (Exception e) {
			
		}
		
	}

	private void initView(View view) {
		mImageGridView = (MyGridView) mMainView.findViewById(R.id.grid_images);
		mMainScrollView = (ScrollView) mMainView.findViewById(R.id.scrollView_main);
		mAddButton = (Button)mMainView.findViewById(R.id.btn_add);
		mAllButton = (Button)mMainView.findViewById(R.id.btn_all);
		mEmptyIcon = (ImageView)mMainView.findViewById(R.id.emptyIcon);
		mEmptyIcon.setVisibility(View.GONE);
		more_layout = (LinearLayout) mMainView.findViewById(R.id.more_layout);
		layout_main = (RelativeLayout) mMainView.findViewById(R.id.layout_main);
		mAddButton.setOnClickListener(this);
		mAllButton.setOnClickListener(this);
		
	}
	
	/**
	 * Created while the fragment is constructed on the main thread, so every case runs on the UI
	 * thread; any exception is caught and printed so a failed update cannot crash the handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
					String retMsg = (String)msg.obj;
					mDailog.dismissDialog();
					Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
					break;
				case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID:
					mDailog.dismissDialog();
					// A finished list load hides the "more" layout before the grid is rebound.
					more_layout.setVisibility(View.GONE);
					bindView();
					break;
				case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
					mDailog.dismissDialog();
					break;
				case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
					mDailog.loading();
					break;
				default:
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
		}
	};

	private void bindView() {	
		// Three thumbnails per row with 4 px taken from the screen width first; a 1080 px screen
		// gives (1080 - 4) / 3 = 358 px squares after integer truncation.
		int thumbWidth = (UIUtil.getScreenWidth(mActivity) - 4) /3;
		if(stuPhotoInfoList!=null&&stuPhotoInfoList.size()!=0){
			mEmptyIcon.setVisibility(View.GONE);
			// A new adapter is built on each bind but it is given stuPhotoInfoList itself, so
			// later removals in updateData show after notifyDataSetChanged.
			mThumbAdapter = new StudentListBabyAlbumAdapter(mActivity, stuPhotoInfoList, thumbWidth, thumbWidth);
			mImageGridView.setAdapter(mThumbAdapter);
			mThumbAdapter.setOnImageClickListener(new StudentListBabyAlbumAdapter.OnImageClickListener() {
				
				@Override
				public void onImageClick(PhotoInfo photoInfo, View v) {
					
				}
				
				@Override
				public void onImageLongClick(PhotoInfo _photoInfo, ViewGroup parent, View v,final int position) {
				
				}
			});
		}else{
			// Shown when no photos were collected, including when the server returned no list.
			mEmptyIcon.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// 用户上传
			Intent addIntent = new Intent(mActivity, ClassAlbumAddActivity.class);
			// The target screen gets the student's album id and flags for the single-album flow.
			addIntent.putExtra("STUDENTALLALBUM", true);
			addIntent.putExtra("albumId", mActivity.getStudentInfo().getAlbum_id());
			addIntent.putExtra("onlyAlbum", "1");
			startActivity(addIntent);
			// The host activity finishes after launching the upload screen, so back navigation
			// does not return here.
			mActivity.finish();
			break;
		case R.id.btn_all:
			// mStudentInfo comes from setmStudentInfo; if it was never set, an empty
			// StudentdAlbumInfo is passed under extra key "1".
			StudentdAlbumInfo student = new StudentdAlbumInfo();
			Intent homeIntent = new Intent(mActivity, BabyMilestoneHomeActivity.class);
			if(mStudentInfo!=null){
				student.setBirthday(mStudentInfo.getBirthday());
				student.setFace_school(mStudentInfo.getFace());
				student.setReal_name(mStudentInfo.getUname());
				student.setStudent_id(mStudentInfo.getStudent_id());
			}
			homeIntent.putExtra("INTENT_ALBUM", "1");
			homeIntent.putExtra("1", student);
			mActivity.startActivity(homeIntent);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				
				boolean isNetAvailable = NetworkHelper.isNetworkAvailable(mActivity);
				if (isNetAvailable) {
					// Every chosen image becomes one ToUploadFile sharing the same extra data map:
					// user id, the student's album id and type "0".
					ToUploadRecord toUploadRecord = new ToUploadRecord();
					List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("userid", LoginState.getsLoginResponseInfo().getUserid());
					extraData.put("album_id", mActivity.getStudentDetailInfoResponse().getAlbum_id());
					extraData.put("type", "0");
					 // 构造上传的元数据
					for(LocalImageInfo imageInfo : Cache.sChosenLocalImageInfoList){
						 ToUploadFile toUploadFile = new ToUploadFile();
						 toUploadFile.setExtraData(extraData);
						 toUploadFile.setFile(imageInfo.getPath());
						 toUploadFileList.add(toUploadFile);
					 }
					toUploadRecord.setToUploadFileList(toUploadFileList);
					toUploadRecord.setTargetUrl("https://v1.photoapp.example/api/server.php?action=activity:upload");
				}
			}
			// 清空缓存
			Cache.sChosenLocalImageInfoList.clear();
			break;
		// A delete result carries the removed photo's position under extra "626064"; the photo is
		// dropped from the grid and the host gets a refresh result code for its own caller.
		case 62://更新图像的返回
		    
			if(resultCode==FamilyConstant.RESULT_CODE_DELETE_MSG_ID){
				if(data!=null){
					int position = data.getIntExtra("626064", -1);
					updateData(position);
					mActivity.setResult(FamilyConstant.REQUEST_INTENT_REFENSH_MSG_ID);
				}
			}
			    break;
		default:
			break;
		}
	};
	
	

	
    /**
     * Removes by index and refreshes the adapter, so it needs bindView to have created
     * mThumbAdapter and pos to lie within stuPhotoInfoList.
     */
    public void updateData(int pos){
    	stuPhotoInfoList.remove(pos);
    	mThumbAdapter.notifyDataSetChanged();
	}
    
    
    

	@Override
	public void onDestroy() {
		Log.d(TAG, "--- onDestroy() ---");
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for analytics; onResume starts it and onPause ends it, so the two calls
		// always come in pairs.
		MobclickAgent.onPageStart("学生个人主页_宝贝相册");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("学生个人主页_宝贝相册");
	}
	
	/**
	 * The popup is built once on first call and reused; its three buttons report to this
	 * fragment's onClick.
	 */
	private void showWindow(View parent) {

        if (popupWindow == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            View popView = layoutInflater.inflate(R.layout.menu_photo_video_album, null);

            btn_video = (Button) popView.findViewById(R.id.btn_video);
            btn_baby_photo = (Button) popView.findViewById(R.id.btn_baby_photo);
            btn_baby_album = (Button) popView.findViewById(R.id.btn_baby_album);

            // 设置按钮的点击事件
            btn_video.setOnClickListener(this);
            btn_baby_photo.setOnClickListener(this);
            btn_baby_album.setOnClickListener(this);
            WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            // Sized to the full display, so the inflated menu layout controls where its content
            // sits.
            popupWindow = new PopupWindow(popView, width, height);

            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popwindow_Animation);
            // 设置允许在外点击消失
            popupWindow.setOutsideTouchable(true);
            // 设置背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

        	// Offsets are computed once with the popup, as half the display size, e.g. 1080 x 1920
        	// gives x 540 and y 960 from the bottom gravity.
        	mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2;
        	Log.i("coder", "xPos:" + mPopXPos);
            mPopYPos = windowManager.getDefaultDisplay().getHeight() / 2;
        }

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, mPopXPos, mPopYPos);

    }

	/**
	 * Student details that btn_all copies into the album-home intent; the host must set them
	 * before the button is tapped, or empty details are sent.
	 */
	public StudentInfo getmStudentInfo() {
		return mStudentInfo;
	}

	public void setmStudentInfo(StudentInfo mStudentInfo) {
		this.mStudentInfo = mStudentInfo;
	}
	
	
}
