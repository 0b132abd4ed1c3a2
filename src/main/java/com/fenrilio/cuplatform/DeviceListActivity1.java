/*
 * Lists the cameras a logged-in user's class may watch and opens live playback for one that is
 * inside its viewing hours. On creation a worker thread initializes LibAPI and logs in with the
 * device account from the login info. It then reads the device list into ArrayGUID (name and GUID
 * pairs) and typeArray (a count, then one type flag per device). The handler next fetches the
 * class's monitor schedule over HTTP, and CreatePlayListView merges the device list and the
 * schedule into the rows shown. A repeating timer refetches the schedule, and tapping an open row
 * rechecks its hours before starting playback and launching PlayActivity, with every result
 * reaching the UI through mHandler messages.
 */
package com.fenrilio.cuplatform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.KinderVideo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.RecordTimer;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DeviceListActivity1 extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.back)
	private ImageButton mBack;
	
	@ViewInject(R.id.listview)
	private ListView mListView;
	
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	
	@ViewInject(R.id.empty)
	private LinearLayout mEmptyimg;
    /**
     * Set, together with startTimeStamp, whenever a schedule response parses, whatever its
     * ret_code, so the two always describe the same fetch.
     */
    private String timeStamp;		//视频列表接口返回的时间戳（按时分使用）
	private long startTimeStamp;    //获取列表时的系统时间     单位（ms）
	private long endTimeStamp;       //点击设备时的系统时间
	/**
	 * Result of TeacherOperateUtil.getDifference for the tapped camera; only a positive value lets
	 * playback start, and it is handed to PlayActivity.
	 */
	private long differenceTime;     //时间差
	
	private Runnable functionRunnable;
	private Handler functionHandler;
	
	/**
	 * Cameras from the latest schedule whose open_time covers the server's current HH:mm, keyed by
	 * camera id; a device is marked open only if its GUID is a key here.
	 */
	private Map<String, KinderVideo>  funchMap = new HashMap<String, KinderVideo>();
	/**
	 * Only devices whose GUID is a key here become list rows; both maps are cleared at the start
	 * of each successful parse.
	 */
	private Map<String, String>  funchSecMap = new HashMap<String, String>(); //保存接口返回的所有摄像头id
	
	/**
	 * Created once, on the first call to showMileEyeDevice; later calls only notify it.
	 */
	private CommentAdapter<MileEyeDeviceInfo> selEyeDeviceAdapter;
	
	LoginResponseInfo mUser;
	
	/**
	 * Rows shown in the list, in device order; the adapter and the click listener index into this
	 * list by row position.
	 */
	private List<MileEyeDeviceInfo> mileEyeDeviceInfos = new ArrayList<MileEyeDeviceInfo>();
	/**
	 * Open devices gathered during the last rebuild, passed whole to PlayActivity.
	 */
	private List<MileEyeDeviceInfo> DeviceInfosforok = new ArrayList<MileEyeDeviceInfo>();
	
	/**
	 * Filled by LibAPI.GetDeviceList: index 0 holds the device count and index n+1 holds the type
	 * flag of device n, where 1 marks a device that may be opened.
	 */
	private int[] typeArray = new int[1000];
	/**
	 * Device n has its name at index 2n and its GUID at 2n+1.
	 */
	private String[] ArrayGUID;
	/**
	 * Copy of typeArray[0]; the list builders loop over num * 2 entries of ArrayGUID.
	 */
	private int num;
	
	/**
	 * Sent as handler message ids to switch between the empty view and the list.
	 */
	private static final int REQUEST_MILEEYE_DEVICE_NO = 10;
	private static final int REQUEST_MILEEYE_DEVICE_YES = 11;
	
	/**
	 * LibAPI.StartPlay return value for success; it arrives as the message what.
	 */
	private final int RET_OK = 0;
	private final int RES_SUCCESS =3;
	private final int BUF_RECV = 4;
	private final int ALARM_TRUE = 5;
	private final int ALARM_FALSE = 6;
	/**
	 * Written by the worker thread in init(); once true, InitLibInstance is not called again.
	 */
	boolean m_bInited = false;
	
	/**
	 * Device index in the LibAPI list, not the row in mileEyeDeviceInfos, of the camera being
	 * started; -1 until a row is tapped.
	 */
	private int cameraIndex =-1;
	/**
	 * These four keep their defaults unless init() finds all four device values on the login info.
	 */
	private String m_name = "";
	private String m_pwd = "";
	private String m_ipAddr = "";
	private int m_port = -1;
	
	/**
	 * Runs on the main thread and is the place where worker and HTTP results reach the views; each
	 * message first closes any progress dialog.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ProgressDialogUtil.stopProgressBar();
			switch (msg.what)
			{
				case -11:
					Toast.makeText(DeviceListActivity1.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case -12:
					Toast.makeText(DeviceListActivity1.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case -13:
				case -14:
					Toast.makeText(DeviceListActivity1.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case -3:
					Toast.makeText(DeviceListActivity1.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				// Device index and ArrayGUID agree by construction: cameraIndex 2 sends
				// ArrayGUID[5] as GUID and ArrayGUID[4] as name.
				case RET_OK:
					Intent intent = new Intent(DeviceListActivity1.this, PlayActivity.class);
					intent.putExtra("INDEX", cameraIndex);
					intent.putExtra("INSDCARD", 0);
					intent.putExtra("GUID", ArrayGUID[cameraIndex * 2 + 1]);
					intent.putExtra("name", ArrayGUID[cameraIndex * 2]);
					intent.putExtra("differenceTime", differenceTime);
					intent.putExtra("DeviceInfosforok", (Serializable) DeviceInfosforok);
					startActivity(intent);
					break;
				case REQUEST_MILEEYE_DEVICE_NO:
					mListView.setVisibility(View.GONE);
					mEmptyimg.setVisibility(View.VISIBLE);
					break;
				case REQUEST_MILEEYE_DEVICE_YES:
					mileEyeDeviceInfos = (List<MileEyeDeviceInfo>) msg.obj;
					if(mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0)
					{
						mEmptyimg.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						showMileEyeDevice();
					}
					else
					{
						mListView.setVisibility(View.GONE);
						mEmptyimg.setVisibility(View.VISIBLE);
					}
					break;
				// Network or parse failures close the activity after the toast.
				case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
					Toast.makeText(DeviceListActivity1.this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
					ProgressDialogUtil.stopProgressBar();
					finish();
					break;
				case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID:
					Toast.makeText(DeviceListActivity1.this, "数据获取失败", Toast.LENGTH_SHORT).show();
					break;
				case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
					Toast.makeText(DeviceListActivity1.this, "数据获取失败", Toast.LENGTH_SHORT).show();
					break;
				// Rebuilds the rows from the current device list and schedule maps.
				case FamilyConstant.HANDLE_KINDER_VIDEO_ID:
					mListView.setVisibility(View.VISIBLE);
					mEmptyimg.setVisibility(View.GONE);
					CreatePlayListView();
					break;
				// Sent when LibAPI cannot be initialized, login fails or there is no network at
				// start; the activity closes.
				case FamilyConstant.HANDLE_VIDEO_FAIL_MSG_ID:
					Toast.makeText(DeviceListActivity1.this, "视眼暂时失明，请联系园所管理员", Toast.LENGTH_SHORT).show();
					finish();
					break;
				// Sent after login succeeds, so the device list already exists when the schedule
				// arrives and the rows are built.
				case FamilyConstant.HANDLE_VIDEO_FUNCTION_MSG_ID:
					getVideoList();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mile_eye_devicelist);
		
		// Views must be injected before anything touches them, and initvar must run before init()
		// and the timer read mUser.
		ViewUtils.inject(this);
		initvar();
		
	    init();
	    startTimer();
	    bindview();

	}
	/**
	 * 定时运行
	 */
	private void startTimer()
	{
		try
		{
			functionHandler = new Handler();
			functionRunnable = new Runnable()
			{

				@Override
				public void run()
				{
					getCurrentTierFunctionList();
					// The runnable reposts itself, so the cycle repeats every 300,000 ms (five
					// minutes) until onDestroy removes it.
					functionHandler.postDelayed(this, 1000 * 60 * 5);
				}
			};
			Log.i("function_1", "device_0:运行定时器");
			// First refresh runs 15,000 ms after creation.
			functionHandler.postDelayed(functionRunnable, 1000 * 15);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			System.gc();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Log.i("onNewIntent", "onNewIntent");
		// Refetches the schedule and rebuilds the rows against the device list obtained at login.
		getVideoList();
	}
	
	/**
	 * 获取当前班次总的课程表列表,每隔5分钟检查一次
	 */
	private void getCurrentTierFunctionList(){
		// Same request and parsing as getVideoList, but failures only stop the progress dialog: no
		// toast and no finish, so a failed periodic refresh leaves the current rows in place.
		if(NetworkHelper.isNetworkAvailable(this)){
			String type = "2";
			String class_id = mUser.getClassid();	//班级id
			String requestKiderVideoMsg = Md5Util.organizeKinderVideoListMsg(mUser
					.getSchoolid(), type, class_id);
			HttpUtils.loadJsonStringPost(this, "https://interface.kinder-app.example/mycen/interface3.0/monitor", requestKiderVideoMsg, "getMonitorList", new HttpUtils.OnHttpListener()
			{
				@SuppressWarnings("unused")
				@Override
				public <T> void onResponseJson(T response)
				{
					try
					{
						if (response != null && !"".equals(response))
						{
							JSONObject tempJsonObject = JSONObject.fromObject(response);
							String ret_code = tempJsonObject.getString("ret_code");
							timeStamp = tempJsonObject.getString("timeStamp");
							startTimeStamp = System.currentTimeMillis();
							if ("0000".equals(ret_code))
							{
								JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");
								funchMap.clear();
								funchSecMap.clear();
								if (myArrays != null && myArrays.size() > 0)
								{
									for (int i = 0; i < myArrays.size(); i++)
									{
										JSONObject jsonObj = myArrays.getJSONObject(i);
										Gson gson = new Gson();
										KinderVideo kinderVideo = gson.fromJson(jsonObj.toString(), KinderVideo.class);
										funchSecMap.put(kinderVideo.getId(), kinderVideo.getId());
										// Current time comes from the server's timeStamp,
										// formatted as HH:mm, not from the device clock.
										String current_time = OtherUtils.timeStampChange(timeStamp, "HH:mm");
										String time = kinderVideo.getOpen_time();
										/*******判断摄像头当前是否处于开放时间******/
										if(!TextUtils.isEmpty(time) && !TextUtils.isEmpty(current_time)){
											// A non-empty result from operateFunch is taken to
											// mean the camera is open at current_time.
											List<RecordTimer> tempList = TeacherOperateUtil.operateFunch(current_time,time,0);
											if(tempList!=null && tempList.size()>0){
												funchMap.put(kinderVideo.getId(), kinderVideo);
												Log.i("function_1", "funchMap11:"+kinderVideo.getId());
											}
										}
									}
													
									Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_KINDER_VIDEO_ID);
									mHandler.sendMessage(msg);
									Log.i("function_1", "funchMap:"+funchMap.size());
								}
								Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_KINDER_VIDEO_ID);
								mHandler.sendMessage(msg);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						ProgressDialogUtil.stopProgressBar();
					}
				}

				@Override
				public void onHttpFail(VolleyError error)
				{
					ProgressDialogUtil.stopProgressBar();
				}
			});
		}
	}

	private void getVideoList()
	{
		// Requests the class's camera schedule (type "2" with school and class id from the login
		// info); without a network nothing happens.
		if (NetworkHelper.isNetworkAvailable(this))
		{
			String type = "2";
			String class_id = mUser.getClassid();	//班级id
			String requestKiderVideoMsg = Md5Util.organizeKinderVideoListMsg(mUser
					.getSchoolid(), type, class_id);
			HttpUtils.loadJsonStringPost(this, "https://interface.kinder-app.example/mycen/interface3.0/monitor", requestKiderVideoMsg, "getMonitorList", new HttpUtils.OnHttpListener()
			{
				@SuppressWarnings("unused")
				@Override
				public <T> void onResponseJson(T response)
				{
					try
					{
						if (response != null && !"".equals(response))
						{
							JSONObject tempJsonObject = JSONObject.fromObject(response);
							String ret_code = tempJsonObject.getString("ret_code");
							timeStamp = tempJsonObject.getString("timeStamp");
							startTimeStamp = System.currentTimeMillis();
							// Error mapping: a code other than "0000" shows a toast, an empty
							// response shows a toast, and a parse exception or HTTP failure sends
							// the network error, which closes the activity.
							if ("0000".equals(ret_code))
							{
								JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");
								funchMap.clear();
								funchSecMap.clear();
								if (myArrays != null && myArrays.size() > 0)
								{
									for (int i = 0; i < myArrays.size(); i++)
									{
										JSONObject jsonObj = myArrays.getJSONObject(i);
										Gson gson = new Gson();
										KinderVideo kinderVideo = gson.fromJson(jsonObj.toString(), KinderVideo.class);
										funchSecMap.put(kinderVideo.getId(), kinderVideo.getId());
										String current_time = OtherUtils.timeStampChange(timeStamp, "HH:mm");
										String time = kinderVideo.getOpen_time();
										/*******判断摄像头当前是否处于开放时间******/
										if(!TextUtils.isEmpty(time) && !TextUtils.isEmpty(current_time))
										{
											List<RecordTimer> tempList = TeacherOperateUtil.operateFunch(current_time,time,0);
											if(tempList!=null && tempList.size()>0)
											{
												Log.i("onNewIntent", "循环3:"+kinderVideo.getName());
												funchMap.put(kinderVideo.getId(), kinderVideo);
											}
										}
									}
								}
							Log.i("onNewIntent", "funchMap:"+funchMap.size());
							// Sent even when ret_data is empty; the cleared maps then leave no
							// rows, so the empty view is shown.
							Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_KINDER_VIDEO_ID);
							mHandler.sendMessage(msg);
							}else{
								Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
								mHandler.sendMessage(msg);
							}
						} else{
							Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
							mHandler.sendMessage(msg);
						}
					} catch (Exception e)
					{

						e.printStackTrace();
						Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
						mHandler.sendMessage(msg);
				}

			}
				@Override
				public void onHttpFail(VolleyError error)
				{
					Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
					mHandler.sendMessage(msg);
				}
			});
		}
	}
	
	private void init()
	{
		// All four device values must be present; otherwise the defaults stay and login is tried
		// with them. A non-numeric port makes parseInt throw here on the main thread.
		if (mUser != null
				&& !TextUtils.isEmpty(mUser.getDevice_account())
				&& !TextUtils.isEmpty(mUser.getDevice_ip())
				&& !TextUtils.isEmpty(mUser.getDevice_port())
				&& !TextUtils.isEmpty(mUser.getDevice_pwd()))
		{
			m_name = mUser.getDevice_account();
			m_pwd = mUser.getDevice_pwd();
			m_ipAddr = mUser.getDevice_ip();
			m_port = Integer.parseInt(mUser.getDevice_port());
		}
		
		// The dialog stays up until the worker thread's first handler message arrives.
		ProgressDialogUtil.startProgressBar(this, "加载中...");
		if(NetworkHelper.isNetworkAvailable(this))
		{
			try
			{
				// LibAPI initialization, login and device listing run off the main thread; results
				// come back only as handler messages.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(2000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						if(!m_bInited)
						{
							if(LibAPI.InitLibInstance() != -1)
							{
								m_bInited = true;
							}
							else
							{
								m_bInited = false;
							}
						}
						
						if(m_bInited)
						{
							if(LibAPI.RequestLogin(m_ipAddr, m_port, m_name, m_pwd) != 0)
							{
								Message msg= mHandler.obtainMessage(FamilyConstant.HANDLE_VIDEO_FAIL_MSG_ID);
								mHandler.sendMessage(msg);
							}
							else
							{
								// GetDeviceList fills typeArray as it returns the name/GUID array,
								// so num is read afterwards.
								ArrayGUID = LibAPI.GetDeviceList(typeArray);
								num = typeArray[0];
								Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_VIDEO_FUNCTION_MSG_ID);
								mHandler.sendMessage(msg);
							}
						}
						else
						{
							Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_VIDEO_FAIL_MSG_ID);
							mHandler.sendMessage(msg);
						}
				}}).start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
				mHandler.sendMessage(msg);
			}
		}else{
			// Without a network the fail message shows its toast and closes the activity.
			Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_VIDEO_FAIL_MSG_ID);
			mHandler.sendMessage(msg);
		}
	}
	
	protected void CreatePlayListView() {
		// Walks ArrayGUID in pairs: i steps by 2 while propPos steps by 1 from index 1 of
		// typeArray. With num 2, ArrayGUID {A, gA, B, gB} and typeArray {2, 1, 0}: A has type 1
		// and is open at position 0 if gA is in funchMap; B has type 0, so it is closed at
		// position 1.
		int i = 0;
		int propPos = 1;
		if(mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0)
		{
			// Cleared in place, keeping the same list object that the adapter was built with.
			mileEyeDeviceInfos.clear();
		}
		if(DeviceInfosforok != null && DeviceInfosforok.size() > 0)
		{
			DeviceInfosforok.clear();
		}
		for(i = 0; i < num * 2; i+=2)
		{
			MileEyeDeviceInfo mEyeDeviceInfo = new MileEyeDeviceInfo();
			Map<String, String> mInfo = new HashMap<String, String>();
			mEyeDeviceInfo.setGuId(ArrayGUID[i + 1]);
			mEyeDeviceInfo.setName(ArrayGUID[i]);
			if(typeArray[propPos] == 1)
			{
				// Marked open first, then reset to "0" below when the schedule has no open entry
				// for its GUID.
				mEyeDeviceInfo.setIsOpen("1");
				mEyeDeviceInfo.setPosition(i / 2);
				if(funchMap.size()>0){
					if(funchMap.containsKey(mEyeDeviceInfo.getGuId())){
						if(DeviceInfosforok != null && DeviceInfosforok.size() > 0)
						{
							if(!DeviceInfosforok.contains(mEyeDeviceInfo))
								DeviceInfosforok.add(mEyeDeviceInfo);
						}
						else
							DeviceInfosforok.add(mEyeDeviceInfo);
					}else{
						mEyeDeviceInfo.setIsOpen("0");
					}
				}else{
					mEyeDeviceInfo.setIsOpen("0");
				}
			}
			else
			{
				mEyeDeviceInfo.setPosition(i / 2);
				mEyeDeviceInfo.setIsOpen("0");
			}
			// A device becomes a row only if the schedule lists its GUID, open or not.
			if(funchSecMap.containsKey(mEyeDeviceInfo.getGuId())){
				if(mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0)
				{
					if(!mileEyeDeviceInfos.contains(mEyeDeviceInfo))
						mileEyeDeviceInfos.add(mEyeDeviceInfo);
				}
				else
					mileEyeDeviceInfos.add(mEyeDeviceInfo);
			}
			propPos++;
		}
		
		Log.i("onNewIntent", "CreatePlayListView:"+mileEyeDeviceInfos.size());
		// With rows the adapter is created or refreshed; otherwise the handler shows the empty
		// view.
		if(mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0)
		{
			showMileEyeDevice();
		}
		else
		{
			mHandler.sendMessage(mHandler.obtainMessage(REQUEST_MILEEYE_DEVICE_NO));
		}
	}
	
	private void initvar(){
		mUser = LoginState.getsLoginResponseInfo();
	}
	
	protected List<MileEyeDeviceInfo> getCurrentPlayListView()
	{
		// Recomputes open flags for every device, including those the schedule does not list, and
		// refills DeviceInfosforok; unlike CreatePlayListView it leaves the shown rows alone and
		// returns a new list.
		int i = 0;
		int propPos = 1; 
		List<MileEyeDeviceInfo> tempMileEyeDeviceInfos = new ArrayList<MileEyeDeviceInfo>();
		DeviceInfosforok.clear();
		for(i = 0; i < num * 2; i+=2)
		{
			MileEyeDeviceInfo mEyeDeviceInfo = new MileEyeDeviceInfo();
			Map<String, String> mInfo = new HashMap<String, String>();
			mEyeDeviceInfo.setGuId(ArrayGUID[i + 1]);
			mEyeDeviceInfo.setName(ArrayGUID[i]);
			
			if(typeArray[propPos] == 1)
			{
				mEyeDeviceInfo.setPosition(i / 2);
				if(funchMap.size()>0){
					if(funchMap.containsKey(mEyeDeviceInfo.getGuId()))
					{
						mEyeDeviceInfo.setIsOpen("1");
						if(DeviceInfosforok != null && DeviceInfosforok.size() > 0)
						{
							if(!DeviceInfosforok.contains(mEyeDeviceInfo))
								DeviceInfosforok.add(mEyeDeviceInfo);
						}
						else
							DeviceInfosforok.add(mEyeDeviceInfo);
					}else{
						mEyeDeviceInfo.setIsOpen("0");
					}
				}else{
					mEyeDeviceInfo.setIsOpen("0");
				}
			}
			else
			{
				mEyeDeviceInfo.setPosition(i / 2);
				mEyeDeviceInfo.setIsOpen("0");
			}
			tempMileEyeDeviceInfos.add(mEyeDeviceInfo);
			propPos++;
		}
		
		return tempMileEyeDeviceInfos;
	}
	
	private void bindview()
	{
		mBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Row position indexes mileEyeDeviceInfos, which may skip devices, so the LibAPI
				// index is read from the row's position field below.
				MileEyeDeviceInfo mileEyeDeviceInfo = mileEyeDeviceInfos.get(position);
				List<MileEyeDeviceInfo> tempMileEyeDeviceInfos = getCurrentPlayListView();
				if(tempMileEyeDeviceInfos != null && tempMileEyeDeviceInfos.size() > 0 && mileEyeDeviceInfo != null)
				{
					for (MileEyeDeviceInfo eydDeviceInfo : tempMileEyeDeviceInfos) 
					{
						// Rows are matched by name, and the fresh open flag is copied onto the
						// displayed row.
						if(eydDeviceInfo.getName().equals(mileEyeDeviceInfo.getName()))
						{
							mileEyeDeviceInfo.setIsOpen(eydDeviceInfo.getIsOpen());
							break;
						}
					}
					if(selEyeDeviceAdapter != null)
						selEyeDeviceAdapter.notifyDataSetChanged();	
				}
				
				if(mileEyeDeviceInfo != null && mileEyeDeviceInfo.getIsOpen().equals("1"))
				{
					cameraIndex = mileEyeDeviceInfo.getPosition();
					// Without a schedule entry for this GUID nothing further happens.
					KinderVideo kinderVideo =  funchMap.get(mileEyeDeviceInfo.getGuId());
					endTimeStamp = System.currentTimeMillis(); 
					// Seconds since the schedule response arrived, e.g. 95,400 ms gives 95; it is
					// passed with the server's HH:mm and the camera's open_time to getDifference.
					long diffTime = (endTimeStamp - startTimeStamp)/1000;
					String current_time = OtherUtils.timeStampChange(timeStamp, "HH:mm");
					Log.i("function_1", "1===="+diffTime+"====="+current_time);
					if(kinderVideo!=null){
						String time = kinderVideo.getOpen_time();
						Log.i("function_1", "倒计时0"+current_time+"===="+time+"==="+diffTime);
						differenceTime = TeacherOperateUtil.getDifference(current_time, time,diffTime);
						Log.i("function_1", "2===="+differenceTime);
						if(differenceTime > 0){
							mileEyeDeviceInfo.setIsOpen("1");
							if(selEyeDeviceAdapter != null)
								selEyeDeviceAdapter.notifyDataSetChanged();
							
							// StartPlay runs on a worker thread and its return code becomes the
							// message what: 0 opens PlayActivity, and -3 or -11 to -14 show a
							// toast.
							new Thread(new Runnable()
							{
								
								@Override
								public void run()
								{
									int ret = LibAPI.StartPlay(cameraIndex);
									mHandler.sendEmptyMessage(ret);
								}
							}).start();
						}else{
							// A non-positive difference shows the row as closed and starts no
							// playback.
							mileEyeDeviceInfo.setIsOpen("0");
							if(selEyeDeviceAdapter != null)
								selEyeDeviceAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}
	
	private void initPullView()
	{
		// header
		final MaterialHeader materialHeader = new MaterialHeader(this);
		// Header gets 15 dp of padding above and below.
		materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		// A pull rebuilds the rows from the data already held; it makes no network request.
		mPtrFrame.setPtrHandler(new PtrHandler()
		{
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				CreatePlayListView();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// Pulling is allowed only while the list can be pulled down, as PtrDefaultHandler
				// decides.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
		});
		// Triggers one refresh 100 ms after setup.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
	
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.back:
				// The back button closes the activity; other ids are ignored.
				finish();
				break;
			default:
				break;
		}
	}
	
	protected void requestDevicelist()
	{
		try
		{
			// Only shows a progress dialog or a network toast; the dialog is closed by the next
			// handler message.
			if (NetworkHelper.isNetworkAvailable(this))
			{	
				ProgressDialogUtil.startProgressBar(this, "获取数据中...");
			}
			else
			{
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected void showMileEyeDevice()
	{
		// The adapter is built over mileEyeDeviceInfos, which the list builders refill in place,
		// so later calls only need notifyDataSetChanged.
		if(selEyeDeviceAdapter == null)
		{
			selEyeDeviceAdapter = new CommentAdapter<MileEyeDeviceInfo>(DeviceListActivity1.this, mileEyeDeviceInfos,
					R.layout.item_mileeye_device)
			{
				
				@Override
				public void convert(CommentViewHolder helper, MileEyeDeviceInfo object, final int position)
				{
					TextView DevOk = helper.getView(R.id.devok);
					TextView devNoTv = helper.getView(R.id.devnotv);
					RelativeLayout devNoLy = helper.getView(R.id.devno);
					if (mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0 && mileEyeDeviceInfos.get(position) != null)
					{
						final MileEyeDeviceInfo mDeviceInfo = mileEyeDeviceInfos.get(position);
						// Open rows show the name in devok; closed rows hide it and show the devno
						// layout instead.
						if(mDeviceInfo.getIsOpen().equals("1"))
						{
							DevOk.setVisibility(View.VISIBLE);
							devNoLy.setVisibility(View.GONE);
							DevOk.setText(mDeviceInfo.getName());
							// Backgrounds alternate by row: even positions use one drawable, odd
							// positions the other.
							if(position % 2 == 0)
								DevOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_cancer_bg));
							else
								DevOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_concer_green));
						}
						else
						{
							DevOk.setVisibility(View.GONE);
							devNoLy.setVisibility(View.VISIBLE);
							devNoTv.setText(mDeviceInfo.getName());
							if(position % 2 == 0)
								devNoLy.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_cancer_bg));
							else
								devNoLy.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_concer_green));
						}
					}
				}
			};
			mListView.setAdapter(selEyeDeviceAdapter);
		}
		else
		{
			selEyeDeviceAdapter.notifyDataSetChanged();	
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		System.gc();
		// Removing the pending runnable stops the five-minute cycle, because it continues only by
		// reposting itself.
		if(functionHandler!=null){
			if(functionRunnable!=null){
				functionHandler.removeCallbacks(functionRunnable);
				functionHandler = null;
				functionRunnable = null;
			}
		}
	}

}
