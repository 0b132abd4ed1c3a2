/*
 * Shows a live camera stream on a SurfaceView and ends viewing when the server's schedule says the
 * slot is over. onCreate reads the intent extras, sizes the surface, and starts two timers: a
 * periodic refresh of the class's monitor list and a one-shot countdown, either of which can post
 * CLOSE_CURRENT_PAGE to MessageHandler. Frames come from LibAPI through a loop on a single-thread
 * executor, controlled by the volatile isExit flag and the transPending Future. A camera switch
 * runs from the popup item through closeVideoOrOpen to two RET_OK messages, the first starting the
 * new camera and the second restarting the surface and loop.
 */
package com.fenrilio.cuplatform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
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
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class PlayActivity extends BaseActivity
{
	protected static final int RESULT_CODE = 1;
	private static final String TAG = "PlayActivity";
	
	/**
	 * Camera index from the INDEX extra; replaced by cameraIndex after a successful switch.
	 */
	private int index;
	/**
	 * When 1, photos and recordings go under /sdcard if external storage is mounted, otherwise
	 * under the app's internal files directory; a camera switch resets it to 0.
	 */
	private int InSDCard;
	
	private Handler functionHandler;
	private Runnable functionRunnable;
	private long differenceTime;//倒计时时长（秒）
	/**
	 * Kept so a later camera pick can convert it to HH:mm and recompute the remaining time.
	 */
	private String timeStamp;//接口返回系统时间
	
	//倒计时
	private Handler countDownHandler;
	private Runnable countDownRunnable;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	private final int delay = 2000;
	private final int period = 2500;

	private final int ALARM_TRUE = 5;
	private final int ALARM_FALSE = 6;
	private final int CONTROL_MSG = 7;

	/**
	 * Six alarm lines, shown two per view across TextViewAir, TextViewSoil and TextView_LX_AT in
	 * the ALARM_TRUE case.
	 */
	private String ArrayAlarmStr[] = new String[6];
	private int ArrayAlarmID = 0;
	private String ArrayAlarmDate = null;
	private int dev_index = 0;
	private int alarm_index = 0;
	private TextView TextViewAir = null;
	private TextView TextViewSoil = null;
	private TextView TextView_LX_AT = null;
	private TextView TextView_Channel = null;

	private final int CtlSpeed = 4;

	/**
	 * Written on the UI thread and read by the decode loop on the executor thread, hence volatile;
	 * true ends the loop at its next check.
	 */
	private volatile boolean isExit = false;

	private String strName = "";
	private String strGUID = "";
	/**
	 * While true the decode loop stops replacing mBitmap and only sleeps, so takePhoto compresses
	 * a stable frame.
	 */
	private boolean isTakePhoto = false;
	private boolean isRecording = false;
	private boolean isFullScreen = false;
	private boolean isPTZStart = false;
	/**
	 * Replaced by a new bitmap on every decoding pass; takePhoto reads it from the UI thread.
	 */
	public Bitmap mBitmap = null;
	private RelativeLayout playview;
	private Handler mHandler = null;
	private vRunable Vthread = null;
	private MyCallBack myCall;
	private AudioTrack track;
	private String userId;

	protected SurfaceView sfv;
	protected SurfaceHolder sfh;

	private final int LOADING_VIDEO = 0;
	private final int LOADING_FAIL = 1;
	private final int LOW_RESOLUTION = 2;
	/**
	 * Set by the decode loop when it queues a low-resolution warning and cleared by the handler
	 * after the toast, so at most one such message is pending at a time.
	 */
	private boolean LOW_RESOLUTION_MSG = false;
	private int deviceHeight;//设备屏幕高度
	private int deviceWidth;//设备屏幕宽度
	private float scaleXY;//图像缩放比例
	private float Hscale = 1.5f;
	private float Vscale = 1.25f;
	private int scaleWidth;//视频显示宽度
	private int scaleHeight;//视频显示高度

	/**
	 * Frame width and height passed to LibAPI.getVideoFrame; the loop clamps them to the scaled
	 * view size once the width reaches it.
	 */
	public int VideoParams[] = new int[] { 352, 288 };
	private int stream_type = 1;
	private Thread Athread = null;
	public int[] AudioParams =new int[]{0,0};
	private ImageButton mAudioBTN = null;
	public short AudioArray[] = null;
	int frame_rate = 0;

	//选择播放设备
	private List<MileEyeDeviceInfo> DeviceInfosforok = new ArrayList<MileEyeDeviceInfo>();
	private MileEyeDeviceInfo selDeviceInfo = new MileEyeDeviceInfo();
	private int cameraIndex = -1;
	private final int RET_OK = 0; //打开摄像头成功
	private final int RET_F3 = -3; //网络超时
	private final int RET_F11 = -11; //已经打开视频
	private final int RET_F12 = -12; //DVR上线人数满，无法打开视频
	private final int RET_F13 = -13; //打开视频资源不足
	/**
	 * "1" marks a stop issued by closeVideoOrOpen, so the next RET_OK starts the chosen camera;
	 * RET_OK then resets it to "0", so the following RET_OK only finishes the switch.
	 */
	private String closeFlag="0";
	/**
	 * Cancelled with interruption to stop the loop, because its sleeps then throw.
	 */
	private Future transPending = null;//视频循环体状态
	/**
	 * Single thread, so a newly submitted decode loop waits until the previous one returns and
	 * only one loop draws at a time.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Set when the monitor list arrives; the seconds from here to a later camera pick go into the
	 * countdown calculation.
	 */
	private long startTimeStamp=0;
	private long endTimeStamp=0;
	private final int EXIT_CURRENT_PAGE=699;
	private final int CLOSE_CURRENT_PAGE=700;
	//保存当前可播放课程的id与课程信息
	private Map<String, KinderVideo> funchMap=new HashMap<String, KinderVideo>();
	/**
	 * Set once the page has closed, so the countdown and the list refresh send no further close
	 * messages.
	 */
	private boolean close_flag=false;
	//当前登录者信息
	private LoginResponseInfo loginResponseInfo;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle bundle = getIntent().getExtras();
		index = bundle.getInt("INDEX");
		strName = bundle.getString("name");
		strGUID = bundle.getString("GUID");
		InSDCard = bundle.getInt("INSDCARD");
		differenceTime=bundle.getLong("differenceTime");
		// The extra must hold a list of MileEyeDeviceInfo; it is the data behind the camera
		// selection popup.
		DeviceInfosforok=(List<MileEyeDeviceInfo>) bundle.getSerializable("DeviceInfosforok");
		
		//获取当前登录者信息
		loginResponseInfo=LoginState.getsLoginResponseInfo();
		
		// Runs after the extras are read because it puts strName into the title views.
		initYuntaiControl();

		initVideoPlayParam();

		TextViewAir = (TextView) findViewById(R.id.alarmtextView1);
		TextViewSoil = (TextView) findViewById(R.id.alarmtextView2);
		TextView_LX_AT = (TextView) findViewById(R.id.alarmtextView3);

		TextView_Channel = (TextView) findViewById(R.id.textView_channel);

		playview = (RelativeLayout) findViewById(R.id.playview);
		// The decode loop, the timers and the worker threads all report through this handler on
		// the UI thread.
		mHandler = new MessageHandler();

		// The first list refresh runs 5 s later; the countdown starts from the differenceTime
		// extra.
		startTimer();
		
		//执行倒计时
		countDown();
	}
	
	//关闭倒计时的handler
	private void closeCountDown(){
		// Both fields are nulled so a later countDown builds fresh ones and a second call does
		// nothing.
		if(countDownHandler!=null&&countDownRunnable!=null){
			Log.i("function_1","倒计时4:关闭倒计时的handler");
			countDownHandler.removeCallbacks(countDownRunnable);
			countDownHandler=null;
			countDownRunnable=null;
		}
	}
	
	//倒计时
	private void countDown(){
		try{		
			// A negative remaining time becomes 2 s, so an ended slot closes almost at once;
			// differenceTime 90 posts the close after 90000 ms, 0 posts it right away.
			if(differenceTime<0) differenceTime=2;
			countDownHandler=new Handler();
			countDownRunnable=new Runnable() {
				
				@Override
				public void run() {
					Log.i("function_1", "倒计时2:"+differenceTime);
					// Skipped when the list refresh has already closed the page.
					if(!close_flag){						
						mHandler.sendMessage(mHandler
								.obtainMessage(CLOSE_CURRENT_PAGE));
					}
				}
			};
			Log.i("function_1","倒计时1:"+differenceTime);
			countDownHandler.postDelayed(countDownRunnable, differenceTime*1000);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			System.gc();
		}
		
	}
	
	
	//获取当前班级中所有播放列表
	private void getCurrentTierFunctionList()
	{
		// Without a network nothing is requested and the page stays as it is until the next timer
		// run.
		if (NetworkHelper.isNetworkAvailable(this))
		{
			//type 0：直播  1：回播  2：全部  class_id：班级ID
			String type="2";
			// Empty ids are sent when there is no login info.
			String class_id="";
			String school_id="";
			if(loginResponseInfo!=null){
				class_id=loginResponseInfo.getClassid();
				school_id=loginResponseInfo.getSchoolid();
			}		
			String requestKiderVideoMsg = Md5Util.organizeKinderVideoListMsg(school_id,type,class_id);
			HttpUtils.loadJsonStringPost(PlayActivity.this, "https://interface.kindercam.example/mycen/interface3.0/monitor",
					requestKiderVideoMsg, "getMonitorList", new HttpUtils.OnHttpListener() {

						@Override
						public <T> void onResponseJson(T response) {
							try {
								if (null != response && !"".equals(response)) {
									JSONObject tempJsonObject = JSONObject.fromObject(response);
									String ret_code = tempJsonObject.getString("ret_code");
									// The server time is stored and the local clock noted before
									// the ret_code check, so this happens even for a failed code.
									timeStamp= tempJsonObject.getString("timeStamp");
									//记录开始计时的时间
									startTimeStamp=System.currentTimeMillis();
									// Only "0000" rebuilds the list; any other code leaves
									// funchMap and the page untouched.
									if ("0000".equals(ret_code)) {
										JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");
										//把之前的数据清除
										funchMap.clear();
										if (myArrays!=null && myArrays.size() > 0) {
											for(int i=0,len = myArrays.size(); i < len; i ++) {
												JSONObject jsonObj = myArrays.getJSONObject(i);
												Gson gson = new Gson();
												KinderVideo kinderVideo = gson.fromJson(jsonObj .toString(), KinderVideo.class);
												//服务器系统的时间
												String current_time = OtherUtils.timeStampChange(timeStamp, "HH:mm");
												Log.i("new_time", "3===="+current_time);
												//课程的时间
												String time = kinderVideo.getOpen_time();
												// Entries without an open_time, or with a server
												// time that cannot be formatted, are left out of
												// funchMap.
												if(TextUtils.isEmpty(time)||TextUtils.isEmpty(current_time)){
													continue;
												}
												// A non-empty result for the current HH:mm and the
												// course time marks the entry as viewable now; its
												// id key is later compared with strGUID.
												List<RecordTimer> tempList = TeacherOperateUtil.operateFunch(
														current_time, time,0L);
												//如果当前课程有规定的时间，获取该时间
												if (tempList!=null && tempList.size() > 0) {
													funchMap.put(kinderVideo.getId(), kinderVideo);
												}
											}
										}
										// The page closes when the current camera's GUID is not
										// among the viewable ids, or when nothing is viewable;
										// close_flag keeps this to one close.
										if (funchMap !=null && funchMap.size() > 0) {
											//如果当前的摄像头不在可看视频列表中
											if (!funchMap.containsKey(strGUID) && !close_flag) {
												mHandler.sendMessage(mHandler
														.obtainMessage(CLOSE_CURRENT_PAGE));
											}
										}
										else 
											if(!close_flag)
										{
											mHandler.sendMessage(mHandler
													.obtainMessage(CLOSE_CURRENT_PAGE));
										}
									}
								}
							}
							catch (Exception e) {
								// Parse errors are only logged and playback continues.
								e.printStackTrace();
							}
						}
						// A failed request is ignored; the next timer run tries again.
						@Override
						public void onHttpFail(VolleyError error) {
						}
					});
		}
	}
	
	
	
	//计时器--当前视频列表刷新
	private void startTimer()
	{
		//执行定时器任务
		try{
			functionHandler=new Handler();
			functionRunnable=new Runnable() {
				
				@Override
				public void run() {
					// The runnable reposts itself, so the refresh repeats every 300000 ms until
					// onDestroy removes it.
					getCurrentTierFunctionList();
					functionHandler.postDelayed(this, 1000 * 60 * 5);//每5分钟刷新一次数据
				}
			};
			functionHandler.postDelayed(functionRunnable, 5000);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			System.gc();
		}
	}

	/**
	 * Fits the surface to the full screen width with a height of width / Vscale, e.g. a 1080 px
	 * wide screen gives 1080 x 864; these sizes bound what the decode loop draws.
	 */
	private void initVideoPlayParam()
	{
		//获取系统显示大小
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		deviceWidth=dm.widthPixels ;
		deviceHeight=dm.heightPixels;
		//设置播放视频的显示面板的大小
		sfv = (SurfaceView) findViewById(R.id.SurfaceViewID);	
		ViewGroup.LayoutParams lp =  sfv.getLayoutParams();		
		lp.width=scaleWidth=deviceWidth;
		lp.height=scaleHeight=(int)(deviceWidth*1.0/Vscale);
		sfv.setLayoutParams(lp);
		sfh= sfv.getHolder();
		sfh.setKeepScreenOn(true);
		myCall = new MyCallBack();
		// This callback's surfaceCreated submits the decode loop.
		sfh.addCallback(myCall);
	}
	
	/**
	 * Prepares a restart after a switch: clears isExit, shows the surface hidden by
	 * closeVideoOrOpen, and swaps in a new callback so the old one no longer reacts; the new
	 * callback's surfaceCreated submits the loop when the surface exists again.
	 */
	private void changeVideoPlayParam()
	{
		isExit=false;

		sfv.setVisibility(View.VISIBLE);
		sfh= sfv.getHolder();
		sfh.setKeepScreenOn(true);
		if(myCall!= null)
			sfh.removeCallback(myCall);
		myCall = new MyCallBack();
		sfh.addCallback(myCall);
	}

	/**
	 * Wires the title, the camera picker and the back button; TopPanelLine is kept as the popup's
	 * anchor.
	 */
	private void initYuntaiControl()
	{
		TextView TextCameraName = (TextView) findViewById(R.id.cameraname);
		TextCameraName.setText(strName);

		//初始化视频选择Listener
		TopPanelLine = (RelativeLayout) findViewById(R.id.TopPanelLine);

		//按钮
		tile=(TextView)findViewById(R.id.tile);
		if(!TextUtils.isEmpty(strName)){
			tile.setText(strName);
		}
		sel_device=(ImageButton)findViewById(R.id.sel_device);
		mback=(ImageButton)findViewById(R.id.back);
		mback.setOnClickListener(onListener);
		sel_device.setOnClickListener(onListener);
	}
	/**
	 * Task submitted to the executor; cancelling its Future interrupts the loop's sleeps and ends
	 * it.
	 */
	class vRunable implements Runnable
	{
		@Override
		public void run()
		{
			StartDecode_Video();
		}
	}

	/**
	 * Runs on the executor thread until isExit is set or the task is interrupted; each pass
	 * decodes one frame into a new bitmap and draws it, unless a photo is being taken.
	 */
	private void StartDecode_Video()
	{
		try
		{
			if(getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			while (!isExit)
			{
				if (!isTakePhoto)
				{
					long startTime = System.currentTimeMillis();
					frame_rate = 0;
					// Frames narrower than the view get a bitmap of their own size and are
					// stretched when drawn, e.g. 352 x 288 on a 1080 px screen; otherwise the size
					// is clamped to the view.
					if (VideoParams[0] < scaleWidth)
					{
						mBitmap = Bitmap.createBitmap(VideoParams[0], VideoParams[1], Bitmap.Config.RGB_565);
					}
					else
					{
						VideoParams[0] = scaleWidth;
						VideoParams[1] = scaleHeight;
						mBitmap = Bitmap.createBitmap(VideoParams[0], VideoParams[1], Bitmap.Config.RGB_565);
					}

					// A positive return is used as the frame rate for pacing; zero or less means
					// no frame, and the loop retries after 10 ms.
					frame_rate = LibAPI.getVideoFrame(VideoParams, mBitmap);
					if (frame_rate > 0)
					{
						Rect rect = new Rect(0, 0, scaleWidth, scaleHeight);
						Canvas canvas = sfh.lockCanvas(rect);
						canvas.drawBitmap(mBitmap, null, rect, null);
						sfh.unlockCanvasAndPost(canvas);

						// A frame under a third of the view width triggers the warning: 352 * 3 =
						// 1056 < 1080.
						if (VideoParams[0] * 3 < scaleWidth && !LOW_RESOLUTION_MSG)
						{
							LOW_RESOLUTION_MSG = true;
							mHandler.sendMessage(mHandler.obtainMessage(LOW_RESOLUTION));
						}

						// Sleeps the rest of one frame period minus 5 ms; at 25 fps with 12 ms
						// spent, 1000/25 - 12 - 5 = 23 ms.
						int nConsume_Time = (int) (1000.0 / frame_rate - (System.currentTimeMillis() - startTime) - 5);
						if (nConsume_Time > 0)
						{
							Thread.sleep(nConsume_Time);
						}
					}
					else
					{
						Thread.sleep(10);
					}
				}
				else
				{
					Thread.sleep(20);
				}
			}
		}
		catch (Exception e1)
		{
			// An interrupt from transPending.cancel arrives here through Thread.sleep and ends the
			// loop, as does any other exception.
			e1.printStackTrace();
		}
		catch (Error e2)
		{
			// Errors are also only logged, which likewise ends the loop.
			e2.printStackTrace();
		}
	}

	/**
	 * Saves the last decoded bitmap as PNG to <dir>/tuopu/picture/<GUID>/yyyyMMdd-HHmmss.png, with
	 * dir chosen from InSDCard and the media state. Nothing is written unless a frame has been
	 * drawn, and isTakePhoto is cleared on every path so the decode loop resumes.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void takePhoto()
	{
		try
		{
			// The decode loop polls isTakePhoto every 20 ms, so this wait lets it stop replacing
			// mBitmap first.
			Thread.sleep(20);
		}
		catch (InterruptedException e2)
		{
			e2.printStackTrace();
		}
		if (mBitmap != null && frame_rate > 0)
		{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
			String date = sDateFormat.format(new Date()); // 当前时间

			String sDir = this.getApplicationContext().getFilesDir().getAbsolutePath();
			if (1 == InSDCard)
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					sDir = "/sdcard";
				}
				else
				{
					Toast.makeText(this, "无SD卡,保存在手机内存中。", Toast.LENGTH_SHORT).show();
				}
			}

			sDir += "/tuopu/picture/";

			String path = sDir+strGUID;
			File destDir = new File(path);
			if (!destDir.exists())
			{
				destDir.mkdirs();
			}

			File file = new File(path+"/" + date + ".png");
			Log.v("TAG", sDir);

			try
			{
				file.createNewFile();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			FileOutputStream fileOut = null;
			try
			{
				fileOut = new FileOutputStream(file);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				isTakePhoto = false;
				return;
			}
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
			try
			{
				fileOut.flush();
				fileOut.close();
				isTakePhoto = false;

				Toast.makeText(this, "拍照成功", Toast.LENGTH_SHORT).show();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		isTakePhoto = false;
	}

	/**
	 * Builds <dir>/tuopu/record/<GUID>/yyyyMMdd-HHmmss.dat the same way as takePhoto and returns
	 * LibAPI.StartRecord's code unchanged.
	 */
	protected int startRecord()
	{
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String date = sDateFormat.format(new Date()); // 当前时间

		String sDir = this.getApplicationContext().getFilesDir().getAbsolutePath();
		if (1 == InSDCard)
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				sDir = "/sdcard";
			}
			else
			{
				Toast.makeText(this, "无SD卡,保存在手机内存中。", Toast.LENGTH_SHORT).show();
			}
		}
		sDir += "/tuopu/record/";

		sDir += strGUID;
		File destDir = new File(sDir);
		if (!destDir.exists())
		{
			destDir.mkdirs();
			Log.v("TAG", sDir);
		}
		String path = sDir + "/" + date + ".dat";
		return LibAPI.StartRecord(path);
	}

	/**
	 * isExit is set before StopPlay so the loop stops at its next check. executor.shutdown does
	 * not wait, so the bitmap is recycled only if the loop has already ended. Both handler
	 * runnables are removed so no refresh or close message reaches a finished activity.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		isExit = true;
		
		executor.shutdown();
		isPTZStart = false;
		Log.v(TAG, "system call onDestroy");

		LibAPI.StopPlay();
		
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mBitmap != null && executor.isTerminated())
		{
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();
		//关闭计时的handler
		if(functionHandler!=null&&functionRunnable!=null){
			functionHandler.removeCallbacks(functionRunnable);
			functionHandler=null;
			functionRunnable=null;
			
		}
		//关闭倒计时的handler
		if(countDownHandler!=null&&countDownRunnable!=null){
			countDownHandler.removeCallbacks(countDownRunnable);
			countDownHandler=null;
			countDownRunnable=null;
		}
	}

	class MyCallBack implements SurfaceHolder.Callback
	{
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			try
			{
				Vthread = new vRunable();				
				// Each new surface submits a loop; on the single-thread executor it runs once any
				// earlier loop has returned.
				transPending=executor.submit(Vthread);
			}
			catch (Exception e)
			{
				transPending.cancel(true);
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			// Vthread is nulled after cancelling, so a repeated destroy does nothing.
			if(Vthread != null)
			{
				Log.v(TAG, "surfaceDestroyed called");
				boolean retry = true;
				while(retry)
				{
					try
					{
						transPending.cancel(true);
						Vthread = null;
						retry = false;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	//dialog
	private MaterialDialog materialDialog;
	/**
	 * Message codes mix LibAPI StartPlay/StopPlay results (0, -3, -11, -12, -13) with the page's
	 * own codes, so those values have to stay distinct.
	 */
	class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Every message ends a pending progress dialog, including start and stop results.
			ProgressDialogUtil.stopProgressBar();
			switch (msg.what)
			{
			case LOW_RESOLUTION:
				Toast.makeText(PlayActivity.this, "分辨率过低!", Toast.LENGTH_SHORT).show();
				LOW_RESOLUTION_MSG = false;
				break;
			case ALARM_TRUE:
				// %1$#10x prints the id in hex with a 0x prefix, padded to width 10: 255 becomes "
				// 0xff".
				TextView_Channel.setText(String.format("%1$#10x", ArrayAlarmID) + "\t\t" + ArrayAlarmDate);

				TextViewAir.setText(ArrayAlarmStr[0] + "\n" + ArrayAlarmStr[1]);
				TextViewSoil.setText(ArrayAlarmStr[2] + "\n" + ArrayAlarmStr[3]);
				TextView_LX_AT.setText(ArrayAlarmStr[4] + "\n" + ArrayAlarmStr[5]);

				break;

			case CONTROL_MSG:
				PlayActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(PlayActivity.this, "", Toast.LENGTH_SHORT).show();
					}
				});
				break;
				//退出当前页面，并跳转到其他页面
			case EXIT_CURRENT_PAGE:
				Intent i=new Intent(PlayActivity.this, DeviceListActivity1.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PlayActivity.this.startActivity(i);
				PlayActivity.this.finish();
				break;
				
			case CLOSE_CURRENT_PAGE:
				// close_flag goes first so the timers send no second close;
				// closeVideoOrOpen(false) hides the surface and stops play without opening another
				// camera. Before any pick selDeviceInfo is a fresh object, and unless its open
				// flag reads "1" that call only shows the closed toast.
				close_flag=true;
				closeVideoOrOpen(false);
				// The dialog is built once and shown again on later closes.
				if (materialDialog == null) {
					materialDialog = new MaterialDialog(PlayActivity.this);
					materialDialog
							.setTitle("提示")
							.setMessage("当前播放已结束")
							.setPositiveButton(
									"返回", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent i = new Intent(
													PlayActivity.this,
													DeviceListActivity1.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											PlayActivity.this
													.startActivity(i);
											PlayActivity.this.finish();
										}
									}).show();
				} else {
					materialDialog.show();
				}
				break;
			case RET_OK:
				// The first RET_OK after a switch is StopPlay's result, so the chosen camera is
				// started on a worker thread whose code returns here; the next RET_OK is
				// StartPlay's and updates the title, current camera fields and surface.
				if ("1".equals(closeFlag)) {
					closeFlag = "0";
					ProgressDialogUtil.startProgressBar(PlayActivity.this, "请稍候...");
					// 视频打开子线程
					new Thread(new Runnable() {
						@Override
						public void run() {
							int ret = LibAPI.StartPlay(cameraIndex);
							mHandler.sendEmptyMessage(ret);
						}
					}).start();
				} else {
					tile.setText(selDeviceInfo.getName());

					index = cameraIndex;
					strName = selDeviceInfo.getName();
					strGUID = selDeviceInfo.getGuId();
					// Captures for a camera picked in the popup go to internal storage.
					InSDCard = 0;
					changeVideoPlayParam();
				}
				break;
			// 视频打开失败
			case RET_F11:
				Toast.makeText(PlayActivity.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case RET_F12:
				Toast.makeText(PlayActivity.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case RET_F13:
				Toast.makeText(PlayActivity.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case RET_F3:
				Toast.makeText(PlayActivity.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	private PopupWindow popupWindow;
	private int mPopyPos;
	private RelativeLayout TopPanelLine;
	private TextView tile;
	private ImageButton sel_device;
	private ImageButton btnRecord_f;
	private ImageButton btnRecord;
	private ListView mileeyeListView;
	private CommentAdapter<MileEyeDeviceInfo> selEyeDeviceAdapter;
	private ImageButton mback;
	
	/**
	 * Back returns to an existing DeviceListActivity1 through CLEAR_TOP and SINGLE_TOP rather than
	 * a new copy, then finishes this page.
	 */
	View.OnClickListener onListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.back:
				Intent i=new Intent(PlayActivity.this, DeviceListActivity1.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PlayActivity.this.startActivity(i);
				PlayActivity.this.finish();
				
				break;
			case R.id.sel_device: 
				showpopwindow(TopPanelLine);
				break;

			}
		}
	};
	//选择视频popwindow
	private void showpopwindow(View parent)
	{
		// Popup, list and listener are built once; later calls only show it again. The adapter is
		// attached only if the device list was non-empty at that first build.
		if (popupWindow == null)
		{
			View popView = LayoutInflater.from(this).inflate(R.layout.pop_mileeye_deviceok,null);
			mileeyeListView = (ListView)popView.findViewById(R.id.list);
			if (DeviceInfosforok != null && DeviceInfosforok.size() > 0)
			{
				showpopadapter();
			}

			mileeyeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					// Stops the current decode loop first; changeVideoPlayParam clears the flag
					// again when the loop restarts.
					isExit = true;
					
					selDeviceInfo = DeviceInfosforok.get(position);
					if(selDeviceInfo!=null){
						
						//计算倒计时时间
						//记录结束计时的时间
						endTimeStamp=System.currentTimeMillis();
						//当前课程信息
						KinderVideo kinderVideo=funchMap.get(selDeviceInfo.getGuId());
						// Only a camera in the latest viewable list gets a new countdown:
						// getDifference receives the server time, the course time and the seconds
						// since that list arrived, e.g. 130 when picked 130 s after the response.
						if(kinderVideo!=null){
							//当前课程列表（课程时间）
							String time=kinderVideo.getOpen_time();
							//服务器系统的时间
							String current_time = OtherUtils.timeStampChange(timeStamp, "HH:mm");
							//记录总的耗时时间时间(秒)
							long diffTime=(endTimeStamp-startTimeStamp)/1000;
							//根据耗时情况，判断获取新的时间
							differenceTime = TeacherOperateUtil.getDifference(current_time, time, diffTime);
							Log.i("function_1", "倒计时3:"+differenceTime);
							//先关闭上一次倒计时，然后再执行下一次倒计
							closeCountDown();//关闭倒计时的Handler
							countDown();//倒计时
						}
						
						
						// Only proceeds if the device is marked open ("1"); otherwise it shows a
						// toast and the current camera plays on.
						closeVideoOrOpen(true);
					}else{
						//所选设备信息为空时立即结束播放
						differenceTime=0;
						// With differenceTime 0 the new countdown posts CLOSE_CURRENT_PAGE at
						// once.
						closeCountDown();//关闭倒计时的Handler
						countDown();//倒计时
					}
				}
			});

			//获取窗口高度
			WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
			// The popup spans the screen width and half its height, placed just below the top
			// panel at the visible frame's top plus the panel height.
			int width = windowManager.getDefaultDisplay().getWidth();
			int height = windowManager.getDefaultDisplay().getHeight();
			popupWindow = new PopupWindow(popView,width , height / 2);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.growBook_Animation);
			popupWindow.setOutsideTouchable(true);
			// A background drawable with outside touch lets a tap outside dismiss the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			mPopyPos = outRect.top + parent.getHeight();
		}
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, mPopyPos);
	}
	
	
	//关闭或打开视频
	private void closeVideoOrOpen(final boolean is_Open){
		// Hides the surface first; only a device whose open flag is "1" is stopped and, when
		// is_Open is true, handed on to RET_OK in MessageHandler.
		sfv.setVisibility(View.GONE);
		if (selDeviceInfo != null && selDeviceInfo.getIsOpen() != null 
				&& selDeviceInfo.getIsOpen().equals("1")) {
			cameraIndex = selDeviceInfo.getPosition();
			strGUID = selDeviceInfo.getGuId();
			ProgressDialogUtil.startProgressBar(this, "请稍候...");
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Set before StopPlay so the RET_OK it produces starts the new camera
						// instead of finishing the switch.
						closeFlag = "1";
						int i = LibAPI.StopPlay();

						// For is_Open the stop code goes to the handler, where 0 continues the
						// switch and -3, -11, -12 or -13 show the failure toast; otherwise only
						// the progress dialog is closed.
						if (is_Open) {
							mHandler.sendEmptyMessage(i);
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ProgressDialogUtil.stopProgressBar();
								}
							});
						}
						// Any non-zero stop code also shows this toast.
						if (i != 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PlayActivity.this, "打开视频失败",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "该摄像头已关闭", Toast.LENGTH_SHORT).show();
			// The surface and decode loop restart for the camera already in strGUID, after the old
			// loop is cancelled.
			if (is_Open) {
				changeVideoPlayParam();
				if (transPending != null) {
					transPending.cancel(true);
				}
				Vthread = new vRunable();
				transPending = executor.submit(Vthread);
			}
		}
	}

	//选择视频popwindow adapter
	private void showpopadapter() 
	{
		// Builds the adapter over DeviceInfosforok on first use; later calls only refresh it.
		if (selEyeDeviceAdapter == null) 
		{
			selEyeDeviceAdapter = new CommentAdapter<MileEyeDeviceInfo>(this, DeviceInfosforok, R.layout.item_mileeye_device_ok) 
			{
				@Override
				public void convert(CommentViewHolder helper,MileEyeDeviceInfo object, final int position) 
				{									
					TextView deviceok =
							(TextView) helper.getView(R.id.deviceok);
					// Rows read the name from DeviceInfosforok by position and leave null entries
					// blank.
					if (DeviceInfosforok != null && DeviceInfosforok.size() > 0 &&DeviceInfosforok.get(position)!=null) 
					{
						deviceok.setText(DeviceInfosforok.get(position).getName());
					}
				}	
			};
			mileeyeListView.setAdapter(selEyeDeviceAdapter);
		}else{
			selEyeDeviceAdapter.notifyDataSetChanged();
		}
	}
}
