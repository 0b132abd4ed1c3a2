package com.talsarel.common.utils;

import android.content.Context;

/**
 * Screen size in px (see OtherUtils.getDisplay).
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return OtherUtils.getDisplay(context)[0];
	}

	public static int getScreenHeight(Context context) {
		return OtherUtils.getDisplay(context)[1];
	}
}
