package com.talsarel.common.view;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.talsarel.R;
import com.talsarel.common.ShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * The share board at the bottom of the screen. A tap on a platform lets the listener put the
 * content for it into the share service, then posts it to that platform and closes.
 */
public class CustomShareBoard extends BottomPopupWindow {

	private Activity mActivity;
	private ShareListener mShareListener;
	private UMSocialService mController;

	public CustomShareBoard(Activity activity, ShareListener shareListener, UMSocialService controller) {
		this(activity, shareListener, controller, R.layout.view_custom_share_board, R.id.share_wechat,
				R.id.share_wechat_circle, R.id.share_qq, R.id.share_qzone, R.id.share_sina, R.id.share_cancel);
	}

	/**
	 * A board with another layout (see CustomWebShareBoard); clickIds are its buttons.
	 */
	CustomShareBoard(Activity activity, ShareListener shareListener, UMSocialService controller, int layoutRes,
			int... clickIds) {
		super(activity, layoutRes, clickIds);
		this.mActivity = activity;
		this.mShareListener = shareListener;
		this.mController = controller;
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		onItemClick(v.getId());
		dismiss();
	}

	/**
	 * Handles a tap on one of the board's items (the board closes afterwards); false when the id
	 * is none of the share platforms.
	 */
	boolean onItemClick(int id) {
		if (id == R.id.share_wechat) {
			mShareListener.weixin();
			performShare(SHARE_MEDIA.WEIXIN);
		} else if (id == R.id.share_wechat_circle) {
			mShareListener.circle();
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (id == R.id.share_qq) {
			mShareListener.qqShare();
			performShare(SHARE_MEDIA.QQ);
		} else if (id == R.id.share_qzone) {
			mShareListener.qqzone();
			performShare(SHARE_MEDIA.QZONE);
		} else if (id == R.id.share_sina) {
			mShareListener.sina();
			performShare(SHARE_MEDIA.SINA);
		} else {
			return false;
		}
		return true;
	}

	private void performShare(SHARE_MEDIA platform) {
		postShare(mActivity, mController, platform);
	}

	/**
	 * Posts what the share service holds to one platform and tells the user how it ended.
	 */
	static void postShare(final Activity activity, UMSocialService controller, SHARE_MEDIA platform) {
		controller.postShare(activity, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode == StatusCode.ST_CODE_SUCCESSED) {
					Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
