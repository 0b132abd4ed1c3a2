/*
 * An attendance screen that shows the current day from the login state and lets the user go back,
 * open the record screen in one of two modes, or post a full-attendance request built from the
 * user, class and term ids. The request goes through HttpManager with this activity as observer;
 * update() matches the response by its action string, parses it with Gson and sends a message code
 * to mHandler. handleMessage then dismisses the loading dialog and shows a toast or, on success,
 * opens the record screen and closes this one.
 */
package com.talsarel.index.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.pojo.AttenceAllInfo;
import com.talsarel.common.pojo.AttenceAllcResponse;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class AttendanceActivity extends BaseActivity implements View.OnClickListener,Observer {
	public static final int HANDLE_ATT_ALL_REQUEST_OK=14;
	public static final int HANDLE_ATT_ALL_REQUEST_NO=15;
	public static final int PERFECT_ATTENDANCE=120;
	private TextView mLookRecord,absenteeism,totaydate,perfect_att;
	private NetLoadingDialog mDialog;
	private LoginResponseInfo loginResponseInfo;
	Calendar calendar;
	private ImageView back;
	/**
	 * Every message dismisses mDialog first; that field is only created in requestAttPerfect, so
	 * messages assume a request was started.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			mDialog.dismissDialog();
			switch (msg.what)
			{
			// Code 12 covers a non-200 status and a body Gson parsed to null.
			case 12:
				Toast.makeText(AttendanceActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_ATT_ALL_REQUEST_OK:
				Toast.makeText(AttendanceActivity.this,(String)msg.obj, Toast.LENGTH_LONG).show();
				Intent i=new Intent(AttendanceActivity.this,AttRecordActivity.class);
				i.putExtra("IS_ATTENCE", "0");//传到表格
				// Marks the login info from onCreate with attendance state "0", matching the "0"
				// extra passed to the record screen.
				loginResponseInfo.setAttence_state("0");
				startActivity(i);
				finish();
				break;
			case HANDLE_ATT_ALL_REQUEST_NO:
				Toast.makeText(AttendanceActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyday_attendance);
		initView();
		loginResponseInfo=new LoginResponseInfo();
		loginResponseInfo=LoginState.getsLoginResponseInfo();
		// Depends on LoginState already holding the login response, or this call fails.
		totaydate.setText(loginResponseInfo.getCurrent_day());

		back.setOnClickListener(this);
		absenteeism.setOnClickListener(this);
		perfect_att.setOnClickListener(this);
		mLookRecord.setOnClickListener(this);
		
	}

	private void initView(){
		absenteeism=(TextView)findViewById(R.id.absenteeism);
		back=(ImageView)findViewById(R.id.att_back);
		perfect_att=(TextView)findViewById(R.id.perfect_attendance);
		mLookRecord=(TextView)findViewById(R.id.look_records);
		totaydate=(TextView)findViewById(R.id.evrryday_att_date);
		//使用Calendar方法API获取系统的当前时间
		calendar = Calendar.getInstance();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.att_back:
			finish();
			break;
		case R.id.look_records:
			Intent intent = new Intent(AttendanceActivity.this,AttRecordActivity.class);
			intent.putExtra("IS_ATTENCE", "1");//查看当日考勤记录
			startActivity(intent);
			// This screen is closed after each navigation, so returning from the record screen
			// does not land here.
			finish();
			break;
		case R.id.perfect_attendance:
			LoginResponseInfo loginResponseInfo=new LoginResponseInfo();
			loginResponseInfo=LoginState.getsLoginResponseInfo();
			AttenceAllInfo attance_perfect_info=new AttenceAllInfo(loginResponseInfo.getUserid(), loginResponseInfo.getClassid(), loginResponseInfo.getTerm_id());
			//全勤请求后台
			requestAttPerfect(attance_perfect_info);
			break;	
		case R.id.absenteeism:
			Intent i = new Intent(this,AttRecordActivity.class);
			// "2" opens the record screen in absence mode; look_records passes "1", which loads
			// the day's records.
			i.putExtra("IS_ATTENCE", "2");//传到表格
			startActivity(i);
			finish();
			break;
		default:
			break;
		}	
	}
	//得到了人员的id进行http的请求
		private void requestAttPerfect(Object object) {
			if (NetworkHelper.isNetworkAvailable(getApplicationContext()))
			{
				mDialog = new NetLoadingDialog(this);
				mDialog.loading();
				// The URL doubles as the action key that update() compares against, so both
				// strings must stay identical.
				HttpManager.getInstance().post("https://v1.app.example/api/server.php?action=attence:all", object, this);
				
			} 
			else 
			{
				Toast.makeText(getApplicationContext(), "网络不可用！",Toast.LENGTH_LONG).show();
			}
		}
	@Override
	public void update(Observable arg0, Object arg1) {
		HttpHelper.HttpResponseContent response = (HttpHelper.HttpResponseContent) arg1;
		// Responses for other actions reaching this observer are ignored.
		if(response.getAction().equals("https://v1.app.example/api/server.php?action=attence:all"))
		{
			if(response.getStatusCode() == 200)
			{
				Gson gson=new Gson();
				// Gson gives null for an empty body, which is reported as the network error code
				// 12.
				AttenceAllcResponse attenceAllcResponse=gson.fromJson(response.getResponseText(), AttenceAllcResponse.class);
				if(attenceAllcResponse==null){
					Message msg=mHandler.obtainMessage(12);
					mHandler.sendMessage(msg);
				}else if(attenceAllcResponse.getResult().equals("0")){
					Message msg=mHandler.obtainMessage(HANDLE_ATT_ALL_REQUEST_OK, attenceAllcResponse.getMessage());
					mHandler.sendMessage(msg);
				}else{
					Message msg=mHandler.obtainMessage(HANDLE_ATT_ALL_REQUEST_NO, attenceAllcResponse.getMessage());
					mHandler.sendMessage(msg);
				}
				
				
			}
			else
			{
				// Any non-200 status is shown to the user as a network error.
				Message msg=mHandler.obtainMessage(12);
				mHandler.sendMessage(msg);
			    
			}
		}
		
	}

}
