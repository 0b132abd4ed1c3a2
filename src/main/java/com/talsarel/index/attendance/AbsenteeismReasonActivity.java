/*
 * Records why one student is absent. It reads the student's name, id, avatar URL and parent's
 * number from the launching Intent, shows them, and sizes the reason buttons to a quarter of the
 * screen width. Tapping one of the three reason buttons sets a result code for the caller and
 * posts an AbsReasonInfo, built from the logged-in user's data, through HttpManager with this
 * activity as the Observer. update() parses the reply with Gson and passes the outcome to
 * mHandler, which closes the loading dialog, shows a toast, and finishes only on success. A
 * separate button calls the parent's number.
 */
package com.talsarel.index.attendance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.pojo.AbsReasonInfo;
import com.talsarel.common.pojo.AttenceAllcResponse;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.AsyncImageDisplayManager;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.google.gson.Gson;

import java.util.Observable;
import java.util.Observer;

public class AbsenteeismReasonActivity extends BaseActivity implements
		View.OnClickListener,Observer {
	private ImageView mSick;
	private WindowManager windowManager;
	private RelativeLayout mTopBg;
	private ImageView mCallPartentNum;
	private ImageView mCasualLeave;
	private NetLoadingDialog mDailog;
	private LinearLayout back;
	/**
	 * A quarter of the default display width, set in initView; a 1080 px screen gives 270.
	 */
	int width;

	/**
	 * Result codes handed to setResult, one for each reason button.
	 */
	public static final int CASUL_LEAVE = 113;
	public static final int ATTSICK = 133;
	public static final int HUIQING = 143;
	private TextView stuName;
	private RoundImageView stuIcon;
	private AsyncImageDisplayManager manager;
	private String stu_name;
	private String stu_id;
	private String stu_face;

	/**
	 * Message codes for mHandler: the server's answer was a refusal or a success.
	 */
	public static final int HANDLE_REQUEST_NO = 20;
	public static final int HANDLE_REQUEST_OK = 21;

	private ImageView contactStudentParent;
	private String stu_parent_num;
	private StudentInfo studentInfo;
	private AbsReasonInfo absReasonInfo=null;
	private int postion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_absenteeism_reason);
		// initView has to run before setImage, because setImage needs the views and width it sets.
		initView();
		setImage();
		// getDate has to run before setDate, which shows the name and avatar it reads.
		getDate();
        setDate();
		back.setOnClickListener(this);
		mCasualLeave.setOnClickListener(this);
		mCallPartentNum.setOnClickListener(this);
		mSick.setOnClickListener(this);
		contactStudentParent.setOnClickListener(this);

	}

	private void getDate() {
		studentInfo=new StudentInfo();
		Intent intent = getIntent();
		stu_name = intent.getStringExtra("STUDENT_NAME");
		stu_id = intent.getStringExtra("STUDENT_INFO");
		stu_face = intent.getStringExtra("STUDENT_FACE");
		stu_parent_num=getIntent().getStringExtra("PARENT_NUM");
	}

	private void setDate() {
		manager = new AsyncImageDisplayManager();
		stuName.setText(stu_name);
		// Passing 0 for both width and height gives no target size for the avatar load.
		manager.displayImage(stuIcon, stu_face, 0, 0, null);
	}

	private void initView() {
		windowManager = getWindowManager();
		width = windowManager.getDefaultDisplay().getWidth() / 4;
		mSick = (ImageView) findViewById(R.id.sick);
		mCallPartentNum = (ImageView) findViewById(R.id.call_parent_num);
		mCasualLeave = (ImageView) findViewById(R.id.casual_leave);
		mTopBg = (RelativeLayout) findViewById(R.id.top_bg);
		back = (LinearLayout) findViewById(R.id.reason_back);
		stuName = (TextView) findViewById(R.id.reanson_name);
		stuIcon = (RoundImageView) findViewById(R.id.reanson_stu_icon);
		contactStudentParent=(ImageView) findViewById(R.id.lianxijiazhang);
	}

	private void setImage() {

		mSick.getLayoutParams().width = width;
		mSick.getLayoutParams().height = width;

		mTopBg.getLayoutParams().height = width;
		mTopBg.getLayoutParams().width = width;

		// The avatar is four fifths of a cell: 270 * 4 / 5 = 216 px on a 1080 px screen.
		stuIcon.getLayoutParams().width = width * 4 / 5;
		stuIcon.getLayoutParams().height = width * 4 / 5;

		mCasualLeave.getLayoutParams().width = width;
		mCasualLeave.getLayoutParams().height = width;

		mCallPartentNum.getLayoutParams().width = width;
		mCallPartentNum.getLayoutParams().height = width;

	}

	/**
	 * Builds the request from LoginState's user id, class id and term id plus the student id, with
	 * the reason type passed in two argument slots. The result is also kept in absReasonInfo.
	 */
	private Object stuReason(String type) {
		LoginResponseInfo loginResponseInfo=new LoginResponseInfo();
		loginResponseInfo=LoginState.getsLoginResponseInfo();
		absReasonInfo=new AbsReasonInfo(loginResponseInfo.getUserid(),loginResponseInfo.getClassid(),stu_id,type,type, loginResponseInfo.getTerm_id());
		return absReasonInfo;
	}

	@Override
	public void onClick(View v) {
		// Each reason button sets its result code before the request is sent, so the caller
		// receives that code when this activity finishes.
		switch (v.getId()) {
		case R.id.sick:
			setResult(ATTSICK);
			requestAttenceNotAll(stuReason("1"));
			break;

		case R.id.casual_leave:
			setResult(CASUL_LEAVE);
			requestAttenceNotAll(stuReason("2"));
			break;
		case R.id.call_parent_num:
			setResult(HUIQING);
			requestAttenceNotAll(stuReason("0"));
			break;

		case R.id.reason_back:
			finish();
			break;
		case R.id.lianxijiazhang:
			// ACTION_CALL dials at once instead of opening the dialer, and Android requires the
			// CALL_PHONE permission for it.
			Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:"+stu_parent_num));
			startActivity(intent);
			break;
		}

	}
	

	/*
	 * 不来园的数据接口
	 */
	private void requestAttenceNotAll(Object object){
		// With no network, only a toast is shown: no dialog is opened and no request is sent.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// A new loading dialog is opened for each request; mHandler dismisses it when any
			// outcome arrives.
			mDailog = new NetLoadingDialog(this);
			mDailog.loading();
			// The reply comes back through update(), because this activity is passed as the
			// observer.
			HttpManager.getInstance().post(
					"https://v1.kindergarten.example/api/server.php?action=attence:notall", object, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent)data;
		// Only replies whose action equals the endpoint posted above are handled; all others are
		// ignored.
		if(responseContent.getAction().equals
				("https://v1.kindergarten.example/api/server.php?action=attence:notall")){
			if(responseContent.getStatusCode()==200){
				Gson gson=new Gson();
				AttenceAllcResponse attenceAllcResponse=gson.fromJson(responseContent.getResponseText(),AttenceAllcResponse.class);
				// Gson returns null for an empty body, and that case is reported the same way as a
				// non-200 status.
				if(attenceAllcResponse==null){
					Message msg=mHandler.obtainMessage(12);
					mHandler.sendMessage(msg);
				}else if(attenceAllcResponse.getResult().equals("0")){
					Message msg=mHandler.obtainMessage(HANDLE_REQUEST_OK, attenceAllcResponse.getMessage());
					mHandler.sendMessage(msg);
				}else{
					Message msg=mHandler.obtainMessage(HANDLE_REQUEST_NO, attenceAllcResponse.getMessage());
					mHandler.sendMessage(msg);
				}
			}else {
				Message msg=mHandler.obtainMessage(12);
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there, and
	 * the toasts, dialog and finish happen on the UI thread whatever thread called update().
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// 加载框删除
			mDailog.dismissDialog();
			int result = msg.what;
			switch (result) {
			case HANDLE_REQUEST_NO:
				Toast.makeText(AbsenteeismReasonActivity.this,
						(String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HANDLE_REQUEST_OK:
				Toast.makeText(AbsenteeismReasonActivity.this,
						(String) msg.obj, Toast.LENGTH_LONG).show();
				// Closing here returns the result code that onClick set before the request was
				// sent.
				finish();
				break;
			// Used for a non-200 status or an unparsable reply, shown as a network error toast.
			case 12:
				Toast.makeText(AbsenteeismReasonActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};




}
