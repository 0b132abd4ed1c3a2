/*
 * Base activity that pushes each instance onto ActivitiesUtil's stack in onCreate and pops it in
 * onDestroy, and keeps isRunning true between onCreate/onResume and onStop/onDestroy. onResume
 * sends the user back to login when LoginState holds no login response, and forces portrait
 * orientation. onPause checks which package owns the top running task. If that package is not
 * com.talsarel and is not yet recorded in the "userInfo" preference "packgeNameKey", it is
 * appended there and a warning toast shows its name. Pause and resume are also reported to
 * MobclickAgent.
 */
package com.talsarel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.ActivitiesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * True from onCreate/onResume until onStop or onDestroy; public so other code can check
	 * whether this screen is active.
	 */
	public boolean isRunning=false;
	private boolean otherAppFlag;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		isRunning=true;
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		ActivitiesUtil.pushActivity(this);
		MobclickAgent.openActivityDurationTrack(false);
	}
	private String tempKey = "";
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event (repeat count 0) clears the flag, so holding the key down does
		// not keep resetting it.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// 改变用户主动应用后台的状态标识
			if (event.getRepeatCount() == 0) {
				otherAppFlag = false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 检查当前前台的应用是否为本应用,如不是则记录其包名并提醒用户
		try {
			// Any exception in this block, such as an empty task list making get(0) throw, is
			// caught so onPause always reaches the final MobclickAgent call.
			tempKey = sharedPreferences.getString("packgeNameKey", "");
			editor = sharedPreferences.edit();
			// 实例化Activity管理器
			ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			// 用来保存当前获取的活动的信息的list
			List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
			// 获取现在正在运行的活动信息
			ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
			// 获取栈顶活动的包名
			String packgeName = runningTaskInfo.topActivity.getPackageName();
			// 判断活动是否为当前应用进行中的活动
			if ("com.talsarel".equals(packgeName)) {
				otherAppFlag = false;
			} else {
				// 根据键值packgeNameKey从配置文件中获取已记录的包名
				tempKey = sharedPreferences.getString("packgeNameKey", "");
				// 已记录的包名之间以分号隔开
				if (tempKey.indexOf(packgeName) > -1) {
					// indexOf is a substring test, so a package whose name is contained in an
					// already recorded one also counts as recorded.
					otherAppFlag = false;
				} else {
					// Example: stored "" and top package "a.b" give ";a.b"; a later "c.d" gives
					// ";a.b;c.d", so each new package warns only once.
					tempKey = tempKey + ";" + packgeName;
					editor.putString("packgeNameKey", tempKey);
					editor.commit();
					otherAppFlag = true;
				}
			}
			// 发起提醒核实信息
			if (otherAppFlag) {
				Toast.makeText(getApplicationContext(), "当前运行的客户端包名是:" + packgeName+";请确认本地运行环境是否安全.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
		// A missing login response triggers a new login, but the rest of onResume still runs.
		if(loginResponseInfo==null){
			ActivitiesUtil.againLogin(this);
		}

		MyApplication.current_run_flag = "1";
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		} 
		isRunning=true;
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onStop() {
		isRunning=false;
		super.onStop();
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onDestroy() {

		ActivitiesUtil.popActivity(this);
		isRunning=false;
		super.onDestroy();
	}
}
