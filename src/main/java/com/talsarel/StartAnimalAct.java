/*
 * Shows a splash image for two seconds while it fetches one value from the server and saves it in
 * preferences, then opens either the guide page or the login screen. onCreate runs init, initView,
 * BindView and requestQQ in that order. Preferences must be loaded before the response callback
 * writes to them, and the image view must be found before the animation starts on it. Navigation
 * does not wait for the network reply, so the value may be saved after this screen has closed.
 */
package com.talsarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;

import net.sf.json.JSONObject;

/**
 * 功能：启动界面
 */
public class StartAnimalAct extends BaseActivity {
	/**
	 * Length of the splash in milliseconds; the animation's end decides when the next screen
	 * opens.
	 */
	private final int ANIMATION_TIME = 2000;
	private final String TAG = "StartAnimalAct"; //LOG_TAG
	private ImageView imageView;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_animal);
		init();
		initView();
		BindView();
		requestQQ();
	}

	private void init() {
		sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
	}

	private void requestQQ() {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				String qqstring = Md5Util.organizeQQ("qq");
				HttpUtils.loadJsonStringPost(StartAnimalAct.this,
						"https://interface.server.example/mycen/interface3.0/qq", qqstring,"qq",
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T object) {
								try {
									// A null or empty response is ignored, which leaves any
									// customer_qq value saved earlier unchanged.
									if (object != null && !("").equals(object)) {
										String qq = "";
										JSONObject jsonObject = JSONObject
												.fromObject(object);
										String ret_code = jsonObject
												.getString("ret_code");
										// Only ret_code "0000" counts as success; optString yields
										// "" when ret_data has no qq, so an empty string can be
										// stored.
										if ("0000".equals(ret_code)) {
											qq = jsonObject.getJSONObject(
													"ret_data").optString("qq");
											editor = sharedPreferences.edit();
											editor.putString("customer_qq", qq);
											editor.commit();
										} else {
											return;
										}
									} else {
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// A failed request leaves the saved value as it was, and navigation
							// still happens when the animation ends.
							@Override
							public void onHttpFail(VolleyError error) {

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// view事件绑定
	private void BindView() {

		// Alpha goes from 1.0 to 1.0, so the image stays fully opaque and the animation serves
		// only as a two-second timer.
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);
		mAlphaAnimation.setDuration(ANIMATION_TIME);
		imageView.startAnimation(mAlphaAnimation);
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				SharedPreferences prefs = getSharedPreferences("guidePage",
						Activity.MODE_PRIVATE);
				// When the key has never been written the default is "0", so a first launch opens
				// the guide page; any other value opens login.
				String first_page = prefs.getString("first_guide_page", "0");
				if ("0".equals(first_page)) {
					Intent guideIntent = new Intent(StartAnimalAct.this,GuidePageActivity.class);
					startActivity(guideIntent);
					// finish() removes the splash from the back stack, so pressing back on the
					// next screen does not return here.
					finish();
				} else {
					Intent toLogin = new Intent(StartAnimalAct.this,LoginActivity.class);
					startActivity(toLogin);
					finish();
				}
			}
		});
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.start_animal);

	}

}
