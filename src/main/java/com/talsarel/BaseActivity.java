package com.talsarel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.talsarel.common.utils.ActivitiesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the plain (non-fragment) screens, the counterpart of BaseFragmentActivity: every screen
 * is kept on the ActivitiesUtil stack while it lives, runs in portrait and reports to umeng.
 * Unlike BaseFragmentActivity it does not send the user back to login when LoginState is empty,
 * because the screens that run before login (StartAnimalAct, GuidePageActivity, LoginActivity,
 * ForgetPasswordActivity, UpdatePasswordActivity) extend this class too.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivitiesUtil.pushActivity(this);
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void onResume() {
		MyApplication.current_run_flag = "1";
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ActivitiesUtil.popActivity(this);
		super.onDestroy();
	}

	/**
	 * Shows a short toast with the given text.
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
