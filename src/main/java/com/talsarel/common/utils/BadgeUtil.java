package com.talsarel.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the app's launcher icon, sent the way launchers that show badges listen for
 * it (the BADGE_COUNT_UPDATE broadcast naming this package and its launcher activity).
 */
public class BadgeUtil {

	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	public static void setBadgeCount(Context context, int count) {
		if (context == null) {
			return;
		}
		if (count < 0) {
			count = 0;
		}
		String launcherClassName = getLauncherClassName(context);
		if (launcherClassName == null) {
			return;
		}
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName);
		context.sendBroadcast(intent);
	}

	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}

	private static String getLauncherClassName(Context context) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent == null) {
			return null;
		}
		ComponentName component = launchIntent.getComponent();
		return component == null ? null : component.getClassName();
	}
}
