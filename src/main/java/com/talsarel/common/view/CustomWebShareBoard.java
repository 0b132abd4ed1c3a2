package com.talsarel.common.view;

import android.app.Activity;

import com.talsarel.R;
import com.talsarel.message.WebShareListener;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The share board of the web page: the share platforms as in CustomShareBoard, plus open in the
 * browser, refresh, copy the link and post to the class dynamics, each handed to the listener.
 */
public class CustomWebShareBoard extends CustomShareBoard {

	private WebShareListener mShareListener;

	public CustomWebShareBoard(Activity activity, WebShareListener shareListener, UMSocialService controller) {
		super(activity, shareListener, controller, R.layout.view_custom_web_share_board, R.id.share_wechat,
				R.id.share_wechat_circle, R.id.share_qq, R.id.share_sina, R.id.share_class_dynamic, R.id.share_web,
				R.id.share_refresh, R.id.share_copy_url, R.id.share_cancel);
		this.mShareListener = shareListener;
	}

	@Override
	boolean onItemClick(int id) {
		if (super.onItemClick(id)) {
			return true;
		}
		if (id == R.id.share_class_dynamic) {
			mShareListener.classDynamic();
		} else if (id == R.id.share_web) {
			mShareListener.web();
		} else if (id == R.id.share_refresh) {
			mShareListener.refresh();
		} else if (id == R.id.share_copy_url) {
			mShareListener.copyUrl();
		} else {
			return false;
		}
		return true;
	}
}
