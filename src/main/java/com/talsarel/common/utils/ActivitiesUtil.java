package com.talsarel.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talsarel.LoginState;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of live screens: each base activity pushes itself in onCreate and pops itself in
 * onDestroy, so the whole app can be closed at once (class switch, logout, re-login).
 */
public class ActivitiesUtil {

	/** 登录界面 (the login screen, named by class name). */
	private static final String LOGIN_ACTIVITY = "com.talsarel.LoginActivity";

	private static final Stack<Activity> sActivityStack = new Stack<Activity>();

	/**
	 * 入栈: remembers a screen that has just been created.
	 */
	public static void pushActivity(Activity activity) {
		if (activity != null && !sActivityStack.contains(activity)) {
			sActivityStack.push(activity);
		}
	}

	/**
	 * 出栈: forgets a screen that is being destroyed.
	 */
	public static void popActivity(Activity activity) {
		if (activity != null) {
			sActivityStack.remove(activity);
		}
	}

	/**
	 * 关闭所有界面: finishes every screen on the stack and empties it.
	 */
	public static void popAllActivity() {
		List<Activity> all = new ArrayList<Activity>(sActivityStack);
		sActivityStack.clear();
		for (int i = all.size() - 1; i >= 0; i--) {
			Activity activity = all.get(i);
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 重新登录: closes every screen, forgets the logged-in teacher and opens the login screen in a
	 * fresh task.
	 */
	public static void againLogin(Context context) {
		if (context == null) {
			return;
		}
		popAllActivity();
		LoginState.setLogin(false);
		LoginState.setsLoginResponseInfo(null);
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), LOGIN_ACTIVITY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
