package com.talsarel.common.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Registers the share platforms (WeChat, WeChat Moments, QQ, QZone, Sina Weibo) on a share
 * controller. Creating it is the whole job.
 */
public class AddShareUtils {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	public AddShareUtils(Activity activity, UMSocialService controllerService) {
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET);
		wxHandler.addToSocialSDK();
		// 微信朋友圈
		UMWXHandler circleHandler = new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET);
		circleHandler.setToCircle(true);
		circleHandler.addToSocialSDK();
		// QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
		// QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();
		// 新浪微博
		controllerService.getConfig().setSsoHandler(new SinaSsoHandler());
	}
}
