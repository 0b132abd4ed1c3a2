/*
 * Shows the logged-in user's class albums in a pull-to-refresh list and lets the user add, rename
 * and delete albums and queue photo uploads to one of them. onCreate builds the views, then a
 * background thread runs initVar, which starts and binds UploadService and either posts an
 * album-list request through HttpManager with this activity as observer or reads cached albums
 * from DBManager; both paths end in a HANDLE_CLASS_ALBUM_INITIAL message. Server replies arrive in
 * update, which parses them with Gson, rewrites the local tables and posts messages to mHandler,
 * where the widget and dialog work is done. mAlbumName, set by a list click or long press, is the
 * album that the popup menu actions and the upload result act on.
 */
package com.talsarel.index.album;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.add.ImagesDisplayActivity;
import com.talsarel.add.UploadService;
import com.talsarel.common.Cache;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.AlbumNameInte;
import com.talsarel.common.pojo.ClassAlbumInfo;
import com.talsarel.common.pojo.ClassAlbumRequest;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.ResponseInfo;
import com.talsarel.common.pojo.ToUploadFile;
import com.talsarel.common.pojo.ToUploadRecord;
import com.talsarel.common.utils.DBManager;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.ClassActivityDialog;
import com.talsarel.common.view.NetLoadingDialog;
import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implementing Observer lets HttpManager deliver replies to update; the one onClick serves both
 * the header buttons and the four popup menu buttons.
 */
public class UploadActivity extends BaseActivity implements View.OnClickListener,Observer{
	private static final String TAG = UploadActivity.class.getSimpleName();
	/**
	 * Null until onServiceConnected runs; onActivityResult calls addUploadRecord on it, so an
	 * upload needs the bind started in initVar to have completed.
	 */
	private UploadService mUploadService;
	private PullToRefreshListView pToRefreshListView;
	private ListView mDynamicListView;
	/**
	 * Passed to startActivityForResult for the image picker and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_CHOOSE_PICTURE = 21;
	private LinearLayout mMainLayout;
	private ImageButton mBackButton,mAddButton;
	private Button mDeleteButton,mCancelButton,
			mRenameButton,mUploadImgButton;
	/**
	 * Created on the first long press in showWindow and reused for every later one.
	 */
	private PopupWindow popupWindow;
	private NetLoadingDialog mDailog;
	private Dialog dialog;
	
	/**
	 * The list the adapter draws; it is refilled from classAlbumInfo on each
	 * HANDLE_CLASS_ALBUM_INITIAL and shrunk in place when a delete succeeds.
	 */
	private List<AlbumNameInte> albumNameInteList;
	/**
	 * Replaced either by the Gson parse in update or by loadLocalData, then read by the handler to
	 * fill albumNameInteList.
	 */
	private ClassAlbumInfo classAlbumInfo;
	private ClassAlbumAdapter mNameAdapter;
	/**
	 * The "first" key in these preferences records that the full-screen prompt has been shown.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	
	/**
	 * Each dialog is built once on first use and shown again afterwards.
	 */
	private AlertDialog mDeteteDialog;
	private AlertDialog mRenameDialog;
	private AlertDialog mAddAlbumDialog;
	/**
	 * Set true by update after a successful add or edit reply while isCreat is false; it lets the
	 * prompt show again when the list then holds exactly one album.
	 */
	private Boolean isAddBoolean=false;
	private Boolean isCreat=false;
	
	/**
	 * The album last clicked or long-pressed; delete, rename and upload all read it when they run.
	 */
	private AlbumInfo mAlbumName;
	/**
	 * Popup placement, filled in the first time showWindow builds the window.
	 */
	int mPopXPos=0;
	int mPopYPos=0;
	/**
	 * Message codes handled by mHandler; background code posts these instead of touching views.
	 */
	private static final int HANDLE_ACTION_ERROR = 0x10;
	private static final int HANDLE_ACTION_SUCCESS = 0x11;
	private static final int HANDLE_VAR_INITIALIZED = 0x0b;
	public static final int HANDLE_NET_ERROR_PROMPT = 0x0c;
	public static final int HANDLE_CLASS_ALBUM_INITIAL = 0x0d;
	public static final int HANDLE_CLASS_ALBUM_INITIAL_ERROR = 0x0e;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 0x15;
	public static final int HANDLE_NET_NOT_AVAILABLE = 0x0f;
    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 0x16;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_upload);
		
		albumNameInteList = new ArrayList<AlbumNameInte>();
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		
		
		// initVar runs off the main thread; HANDLE_VAR_INITIALIZED then makes bindView run on the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				initVar();
				mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
			}
		}).start();
		
		// mHandler runs on the main looper, so messages posted by the thread are handled only
		// after onCreate returns, by which point initView has found the views the handler uses.
		initView();	
		
	}
	
	/**
	 * Wires pull-to-refresh to repeat the album-list request; the reply is handled in update like
	 * the first load.
	 */
	private void bindView(){
		
		// 设置下拉刷新监听器
		pToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (NetworkHelper
						.isNetworkAvailable(getApplicationContext())) {
					
					ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState
							.getsLoginResponseInfo().getUserid(), LoginState
							.getsLoginResponseInfo().getClassid());

					HttpManager.getInstance().post("https://v1.album-host.example/api/server.php?action=activity:list", classAlbumRequest, UploadActivity.this);
				} else {
					Toast.makeText(UploadActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();
				}
				// The refresh indicator is closed at once, without waiting for the reply.
				pToRefreshListView.onRefreshComplete();
			}

		});
	}
	
	
	/**
	 * Requires a login; without one the activity closes and opens LoginActivity, leaving the
	 * service unbound, which onDestroy tolerates.
	 */
	private void initVar()
	{
		
	if (LoginState.isLogin()&&LoginState.getsLoginResponseInfo()!=null) {
		//开启上传服务
		startService(new Intent(getApplicationContext(), UploadService.class));
		//绑定上传服务
		Intent intent = new Intent(getApplicationContext(), UploadService.class);
		// Binding completes asynchronously; mConnection fills mUploadService later.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		
		//是否有网络
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// Routed through mHandler because initVar is called off the main thread from onCreate.
			mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
			
			ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState
					.getsLoginResponseInfo().getUserid(), LoginState
					.getsLoginResponseInfo().getClassid());

			HttpManager.getInstance().post("https://v1.album-host.example/api/server.php?action=activity:list", classAlbumRequest, this);
			
			
		}else {
			//没网络，加载本地数据
			mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
			// The database reads run on yet another thread and report back through
			// HANDLE_CLASS_ALBUM_INITIAL.
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadLocalData();
				}
			}).start();
		}
		
	}else {
		finish();
		Intent i=new Intent(UploadActivity.this,LoginActivity.class);
		startActivity(i);
	}


	}
	
	/**
	 * Rebuilds classAlbumInfo from the local tables for the current user and class, attaching to
	 * each album the photo rows stored under its album_id. If DBManager throws, no message is
	 * posted and the list stays as it was.
	 */
	private void loadLocalData(){
		classAlbumInfo = new ClassAlbumInfo();
		try {
			List<AlbumInfo> albumInfoList = DBManager.getInstance(getApplicationContext()).query(AlbumInfo.class, null, "userid = ? and classid = ? ", 
					new String[]{LoginState.getsLoginResponseInfo().getUserid(), 
					LoginState.getsLoginResponseInfo().getClassid()}, null, null, null);
			
			classAlbumInfo.setAlbums(albumInfoList);
			
			// One query per album, so three cached albums cost four queries in all.
			for (AlbumInfo albumInfo : albumInfoList) {
				List<PhotoInfo> photoInfoList = DBManager.getInstance(getApplicationContext()).query(PhotoInfo.class, null, "album_id = ? ", 
						new String[]{albumInfo.getAlbum_id()}, null, null, null);
				albumInfo.setPhoto(photoInfoList);
			}
			mHandler.sendEmptyMessage(HANDLE_CLASS_ALBUM_INITIAL);
			
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Created on the main thread, so every case below runs there and may touch views and dialogs.
	 */
	private Handler mHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_ACTION_ERROR:
				Toast.makeText(getApplicationContext(), "操作失败," +(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_ACTION_SUCCESS:
				// Redraws the list after update removed an album from albumNameInteList in place
				// or reloaded it.
				mNameAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_CLASS_ALBUM_INITIAL_ERROR:
				Toast.makeText(getApplicationContext(), "操作失败," +(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_VAR_INITIALIZED:
				bindView();
				break;
			case HANDLE_CLASS_ALBUM_INITIAL:
				
				// Copies into the same list instance the adapter holds, so the adapter sees the
				// new contents without a new list.
				albumNameInteList.clear();
				for (int i = 0; i < classAlbumInfo.getAlbums().size(); i++) {
					albumNameInteList.add(classAlbumInfo.getAlbums().get(i));
				}
				// The first load creates and sets the adapter; later loads reuse it and only
				// notify it.
				ListAdapter adapter1 = mDynamicListView.getAdapter();
				if (adapter1 != null && adapter1 instanceof ClassAlbumAdapter) {
					mNameAdapter = (ClassAlbumAdapter) adapter1;
				} else {
					mNameAdapter = null;
				}
				if(mNameAdapter==null)
				{
					mNameAdapter = new ClassAlbumAdapter(
	 						UploadActivity.this, albumNameInteList);
					mDynamicListView.setAdapter(mNameAdapter);
				}else {
					mNameAdapter.setData(albumNameInteList);
					mNameAdapter.notifyDataSetChanged();
				}

				
				// With no "first" key, or "first" false, the prompt shows and "first" is stored
				// true; once it is true the prompt shows only when isAddBoolean is set and exactly
				// one album exists. Example: a class with no albums adds one, the add reply
				// reloads through initVar, the size is 1 and isAddBoolean is true, so the prompt
				// appears again.
				if (albumNameInteList.size()>0) {
					if(sharedPreferences.contains("first"))
					{
						if(sharedPreferences.getBoolean("first", false))
						{
							if (isAddBoolean&&albumNameInteList.size()==1) {
								displayPrompt();
								editor.putBoolean("first", true);			
								editor.commit();	
							}

						}else {
							displayPrompt();
							editor.putBoolean("first", true);			
							editor.commit();	
						}
					}else {

						displayPrompt();
						editor.putBoolean("first", true);			
						editor.commit();	
					}
					

				
				}
				
				
				// Listeners are set again on every reload; a long press opens the action menu and
				// records which album it targets.
				mDynamicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
									
                 showWindow(mMainLayout);
					mAlbumName = (AlbumInfo) parent
							.getAdapter().getItem(position);

					return true;
				}
				});
				// A plain click opens AlbumActivity with the chosen AlbumInfo as the extra.
				mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.v(TAG,"--- onItemClick position "+position+" id :"+id);
						mAlbumName = (AlbumInfo) parent
								.getAdapter().getItem(position);
						Intent  intent=new Intent(UploadActivity.this, AlbumActivity.class);
						intent.putExtra("intent_data_pictures", mAlbumName);
						startActivity(intent);
					}
				});

				
				
				
				break;

			// One loading dialog is kept and reused across requests.
			case HANDLE_SHOW_PROGRESS_DIALOG:
                 if(mDailog==null)
                 {
                	 mDailog=new NetLoadingDialog(UploadActivity.this);
                 }
                 mDailog.loading();
                 
				break;
			    
			  case HANDLE_DISMISS_PROGRESS_DIALOG:
					if(mDailog!=null)
					{
						mDailog.dismissDialog();

					}
					break;

			default:
				break;
			}
		}
	};
	
	
	 /**
	  * Tracks the bound UploadService; it is cleared again if the service disconnects.
	  */
	 private ServiceConnection mConnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mUploadService = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast works because UploadService returns its LocalBinder to clients in the
				// same process.
				UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
				mUploadService = binder.getService();		
			}
		};
		/**
		 * Looks up the header buttons and the pull-to-refresh list; the ListView inside it is what
		 * the adapter and item listeners attach to.
		 */
		private void initView() {
		mBackButton=(ImageButton)findViewById(R.id.btn_back);
		mAddButton=(ImageButton)findViewById(R.id.btn_add);
		mMainLayout=(LinearLayout)findViewById(R.id.layout_main);
		pToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mDynamicListView = pToRefreshListView.getRefreshableView();
		
		mBackButton.setOnClickListener(this);
		mAddButton.setOnClickListener(this);


	}
	@Override
	public void onClick(View v) {
		// Back and add come from the header; cancel, delete, upload and rename come from the popup
		// menu built in showWindow.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_cancel:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.btn_delete:
			// These buttons exist only inside the popup, so popupWindow is already built when they
			// are clicked.
			popupWindow.dismiss();
			if (mDeteteDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(UploadActivity.this);
				builder.setTitle("确定删除"+ mAlbumName.getAlbum_name() + "吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The positive button reads mAlbumName when pressed, so the reused
								// dialog deletes whichever album was long-pressed last.
								ClassAlbumDeleteRequest deleteRequest = new ClassAlbumDeleteRequest();
								deleteRequest.setUserid(LoginState
										.getsLoginResponseInfo().getUserid());
								deleteRequest.setAlbum_id(mAlbumName.getAlbum_id());
								
								if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
									HttpManager.getInstance().post("https://v1.album-host.example/api/server.php?action=activity:delete", deleteRequest, UploadActivity.this);
									// The loading dialog appears only when a request is actually
									// posted; update dismisses it when the reply arrives.
									mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
								} else {
									mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
								}
							}
						}).setNegativeButton("取消", null);

				mDeteteDialog = builder.create();

			}
			// the dialog is reused, so show the name of the album chosen this time
			mDeteteDialog.setTitle("确定删除"+ mAlbumName.getAlbum_name() + "吗?");
			mDeteteDialog.show();

			break;
		case R.id.btn_add:
			
			// ClassActivityDialog hands back the typed name through getClassName, which sends the
			// trimmed name with the user and class ids.
			new ClassActivityDialog(UploadActivity.this, new ClassActivityDialog.MyListener() {
				
				@Override
				public void getClassName(String className) {
					ClassAlbumNameAddRequest nameAddRequest = new ClassAlbumNameAddRequest();
					nameAddRequest.setUserid(LoginState.getsLoginResponseInfo().getUserid());
				    nameAddRequest.setAlbum_name(className.trim());		    
				    nameAddRequest.setClass_id(LoginState.getsLoginResponseInfo().getClassid());
				    
				    if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				    	isCreat=false;
						HttpManager.getInstance().post("https://v1.album-host.example/api/server.php?action=activity:add", nameAddRequest, UploadActivity.this);
						mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
					} else {
						mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
					}
				}
			});
			
			break;
		// Opens the picker; the chosen images come back through Cache in onActivityResult and go
		// to mAlbumName.
		case R.id.btn_upload_img:
			popupWindow.dismiss();
			Intent intent = new Intent(this, ImagesDisplayActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTURE);
			
			break;
		case R.id.btn_rename:
			popupWindow.dismiss();
			// The EditText is captured by both buttons, so the dialog is built only once and the
			// field is cleared after each use.
			if (mRenameDialog == null) {
				final EditText view = (EditText) LayoutInflater.from(UploadActivity.this)
						.inflate(R.layout.dialog_edit_text, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UploadActivity.this);
				builder.setTitle("请输入新名称")
						.setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String albumName = view.getText().toString();
								// A name of only spaces counts as empty and keeps the dialog open
								// with a prompt.
								if (albumName!=null&&!albumName.trim().equals("")) {

								// setting Dialog.mShowing lets the dialog close again
								try {
									Field field = mRenameDialog.getClass().getSuperclass().getDeclaredField("mShowing");      
									field.setAccessible(true);  
									field.set(mRenameDialog, true);  
								} catch (NoSuchFieldException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
								
								ClassAlbumNameEditRequest nameEditRequest = new ClassAlbumNameEditRequest();
								nameEditRequest.setUserid(LoginState.getsLoginResponseInfo().getUserid());
							    nameEditRequest.setAlbum_name(albumName.trim());		    
							    nameEditRequest.setAlbum_id(mAlbumName.getAlbum_id());
							    if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
									HttpManager.getInstance().post("https://v1.album-host.example/api/server.php?action=activity:edit", nameEditRequest, UploadActivity.this);
									mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
								} else {
									mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
								}
								// Clearing the field leaves the reused dialog empty the next time
								// it opens.
								view.setText("");
								mRenameDialog.dismiss();
								}else {
									Toast.makeText(UploadActivity.this, "请输入相册名", Toast.LENGTH_SHORT).show();
									// clearing Dialog.mShowing keeps the dialog open on empty input
									try {
										Field field = mRenameDialog.getClass().getSuperclass().getDeclaredField("mShowing");      
										field.setAccessible(true);  
										field.set(mRenameDialog, false);  
									} catch (NoSuchFieldException e) {
										e.printStackTrace();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									}
								}
								
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Setting mShowing back to true lets dismiss close the dialog even
								// after an empty-input attempt left the flag false.
								view.setText("");
								
								try {
									Field field = mRenameDialog.getClass().getSuperclass().getDeclaredField("mShowing");      
									field.setAccessible(true);  
									field.set(mRenameDialog, true);  
								} catch (NoSuchFieldException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
								
								mRenameDialog.dismiss();
							}
						});

				mRenameDialog = builder.create();

			}
			mRenameDialog.show();

			break;
		default:
			break;
		}

	}

	/**
	 * Builds the four-button action menu on first use; every later call only shows it again at the
	 * stored position.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.menu_class_dynamic, null);
			mUploadImgButton=(Button)view.findViewById(R.id.btn_upload_img);
			mRenameButton = (Button) view.findViewById(R.id.btn_rename);
			mDeleteButton = (Button) view.findViewById(R.id.btn_delete);
			mCancelButton = (Button) view.findViewById(R.id.btn_cancel);
			
			mUploadImgButton.setOnClickListener(this);
			mRenameButton.setOnClickListener(this);
			mDeleteButton.setOnClickListener(this);
			mCancelButton.setOnClickListener(this);
			

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			// Full display width, with height wrapping the buttons.
			popupWindow = new PopupWindow(view,wm.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			// make our popupWindow focusable
			popupWindow.setFocusable(true);
			// make our popupWindow cancel on touch outside
			popupWindow.setOutsideTouchable(true);
			// set the background of popupWindow
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			mPopXPos = (wm.getDefaultDisplay().getWidth() / 2) - (popupWindow.getWidth() / 2);

			Log.i("coder", "xPos:" + mPopXPos);
			
			// The vertical offset is the full display height.
			mPopYPos=wm.getDefaultDisplay().getHeight();
		}

		
		// Gravity.TOP with the display height as offset pushes the menu down as far as the window
		// allows.
		popupWindow.showAtLocation(parent, Gravity.TOP, 0,mPopYPos);
		
		
	}

	/**
	 * Receives every HttpManager reply for this observer and tells requests apart by the action
	 * URL; all UI work is posted to mHandler rather than done here.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		if (responseContent.getAction().equals("https://v1.album-host.example/api/server.php?action=activity:list")) {
			Log.v(TAG, "class album :"+responseContent.getStatusCode());
			// The loading dialog is dismissed before the status is checked, so it closes on
			// failure as well.
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (responseContent.getStatusCode()==200) {
				
				Gson gson = new Gson();
				classAlbumInfo = gson.fromJson(responseContent.getResponseText(), ClassAlbumInfo.class);
				
				// A result of "0" counts as success; any other result shows the server's message.
				if (classAlbumInfo.getResult() != null && classAlbumInfo.getResult().equals("0")) {
						// The handler reads classAlbumInfo, which is already set, while the
						// database rewrite below continues here.
						mHandler.sendEmptyMessage(HANDLE_CLASS_ALBUM_INITIAL);	
						
						
						String userid = LoginState.getsLoginResponseInfo().getUserid();
						String classid = LoginState.getsLoginResponseInfo().getClassid();
						
						// The cached albums for this user and class are deleted and then
						// reinserted from the reply, so the local table mirrors the server list
						// used when offline.
						DBManager.getInstance(getApplicationContext()).delete(AlbumInfo.class.getSimpleName(), "userid = ? and classid = ?", 
								new String[]{userid, classid});
						
						
						List<AlbumInfo> toSaveAlbumInfoList = classAlbumInfo.getAlbums();
						for (AlbumInfo albumInfo : toSaveAlbumInfoList) {
							albumInfo.setUserid(userid);
							albumInfo.setClassid(classid);
							try {
								DBManager.getInstance(getApplicationContext()).insert(albumInfo);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
							
							// Each album's cached photos are replaced the same way, keyed by
							// album_id, after stamping that id on every photo.
							DBManager.getInstance(getApplicationContext()).delete(PhotoInfo.class.getSimpleName(), "album_id = ? ", new String[]{albumInfo.getAlbum_id()});
							List<? extends PhotoInfo> toSavePhotoInfoList = albumInfo.getPhoto();
							for (PhotoInfo photoInfo : toSavePhotoInfoList) {
								photoInfo.setAlbum_id(albumInfo.getAlbum_id());
								try {
									DBManager.getInstance(getApplicationContext()).insert(photoInfo);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}
								
							}
						}
						
			    	     }else {
			    	    	Message msg=mHandler.obtainMessage(HANDLE_CLASS_ALBUM_INITIAL_ERROR, classAlbumInfo.getMessage());
			    	    	mHandler.sendMessage(msg);
						}	
			}else {
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}else if(responseContent.getAction().equals("https://v1.album-host.example/api/server.php?action=activity:edit")||
				responseContent.getAction().equals("https://v1.album-host.example/api/server.php?action=activity:delete")||
				responseContent.getAction().equals("https://v1.album-host.example/api/server.php?action=activity:add")) {
			// Edit, delete and add replies share one path: dismiss the dialog, parse a
			// ResponseInfo, then act on its result.
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (responseContent.getStatusCode()==200) {
				Gson gson = new Gson();
				ResponseInfo responseInfo = gson.fromJson(responseContent.getResponseText(), ResponseInfo.class);
				
					if (responseInfo.getResult().equals("0")) {
						if (responseContent.getAction().equals("https://v1.album-host.example/api/server.php?action=activity:delete")) {
							// mAlbumName came from the adapter, which holds the same objects as
							// albumNameInteList, so remove finds it.
							albumNameInteList.remove(mAlbumName);
						} else {
							if (!isCreat) {
								isAddBoolean=true;
							}
							// Add and edit reload the whole list through initVar rather than
							// patching it locally.
							initVar();
						}
						mHandler.sendEmptyMessage(HANDLE_ACTION_SUCCESS);
						} else {
							Message message = mHandler.obtainMessage(HANDLE_ACTION_ERROR, responseInfo.getMessage());
							mHandler.sendMessage(message);
						}
	        }else {
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}else if (responseContent.getAction().equals("https://v1.album-host.example/api/server.php?action=activity:delete")) {
		}
	
	}
	
	

	/**
	 * For each image path chosen in the picker, builds one ToUploadFile; all of them share a
	 * single extraData map with the user id, mAlbumName's album_id and type "0", and are sent as
	 * one ToUploadRecord to UploadService. Example: three chosen images give one record holding
	 * three files that all carry the same album_id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
        case REQUEST_CODE_CHOOSE_PICTURE:
			if (resultCode == RESULT_OK) {
				boolean isNetAvailable = NetworkHelper.isNetworkAvailable(getApplicationContext());
				if (isNetAvailable) {
					
				
				ToUploadRecord toUploadRecord = new ToUploadRecord();
				
				List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
				
				HashMap<String, String> extraData = new HashMap<String, String>();
				extraData.put("userid", LoginState.getsLoginResponseInfo().getUserid());
				extraData.put("album_id", mAlbumName.getAlbum_id());
				extraData.put("type", "0");
				
				for (LocalImageInfo imageInfo: Cache.sChosenLocalImageInfoList) {
					ToUploadFile toUploadFile = new ToUploadFile();
					toUploadFile.setExtraData(extraData);
					toUploadFile.setFile(imageInfo.getPath());
					toUploadFileList.add(toUploadFile);
				}
				
				toUploadRecord.setToUploadFileList(toUploadFileList);
				toUploadRecord.setTargetUrl("https://v1.album-host.example/api/server.php?action=activity:upload");
				mUploadService.addUploadRecord(toUploadRecord);
				
				
				}else {
					mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
				}
			}
			// Selections in Cache are reset whatever the result code, so a cancelled pick does not
			// carry over to the next one.
			for (AlbumNameInte inte: Cache.sChosenAlbumNameInteList) {
				inte.setCheck(false);
			}
			
			Cache.sChosenAlbumNameInteList.clear();
			Cache.sChosenLocalImageInfoList.clear();
			break;
            default:
			break;
		}
			// Ends any refresh animation still running when the picker returns.
			if(pToRefreshListView!=null)
		    {
				  pToRefreshListView.onRefreshComplete();
			}
	}
	
	/**
	 * Unbinds the upload service; the service was started with startService, so unbinding alone
	 * does not stop it.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "--- onDestroy() ---");
		// the service is not bound when the user was sent to the login screen
		try {
			unbindService(mConnection);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		mUploadService = null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Shows a full-screen dialog over the list; any tap on its content closes it.
	 */
	private void displayPrompt(){
		dialog = new Dialog(this, R.style.class_loading_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView= inflater.inflate(R.layout.attendance_dialog, null);
		Window window = dialog.getWindow();
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		window.getAttributes().width = UIUtil.getScreenWidth(this);
		window.getAttributes().height = UIUtil.getsScreenHeight(this);
		dialog.show();
		
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	
	}
	
	 /**
	  * Reloads the album list when another screen has set the Cache flag; the flag is cleared even
	  * when offline, so that reload is skipped rather than retried.
	  */
	 @Override
	protected void onResume() {
		super.onResume();
		if(Cache.isNeedUpdateClassActivityList()){
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);	
				ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState
						.getsLoginResponseInfo().getUserid(), LoginState
						.getsLoginResponseInfo().getClassid());

				HttpManager.getInstance().post("https://v1.album-host.example/api/server.php?action=activity:list", classAlbumRequest, this);
			}
			Cache.setNeedUpdateClassActivityList(false);
		}
		
	}
	 

}
