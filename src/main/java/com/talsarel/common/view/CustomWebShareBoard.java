package com.talsarel.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talsarel.R;
import com.talsarel.message.WebShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The share board of the web page: the share platforms as in CustomShareBoard, plus open in the
 * browser, refresh, copy the link and post to the class dynamics, each handed to the listener.
 */
public class CustomWebShareBoard extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private WebShareListener mShareListener;
    private UMSocialService mController;

    public CustomWebShareBoard(Activity activity, WebShareListener shareListener, UMSocialService controller) {
        super(activity);
        this.mActivity = activity;
        this.mShareListener = shareListener;
        this.mController = controller;
        View rootView = View.inflate(activity, R.layout.view_custom_web_share_board, null);
        rootView.findViewById(R.id.share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.share_wechat_circle).setOnClickListener(this);
        rootView.findViewById(R.id.share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.share_sina).setOnClickListener(this);
        rootView.findViewById(R.id.share_class_dynamic).setOnClickListener(this);
        rootView.findViewById(R.id.share_web).setOnClickListener(this);
        rootView.findViewById(R.id.share_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.share_copy_url).setOnClickListener(this);
        rootView.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setTouchable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_wechat) {
            mShareListener.weixin();
            CustomShareBoard.postShare(mActivity, mController, SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.share_wechat_circle) {
            mShareListener.circle();
            CustomShareBoard.postShare(mActivity, mController, SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.share_qq) {
            mShareListener.qqShare();
            CustomShareBoard.postShare(mActivity, mController, SHARE_MEDIA.QQ);
        } else if (id == R.id.share_sina) {
            mShareListener.sina();
            CustomShareBoard.postShare(mActivity, mController, SHARE_MEDIA.SINA);
        } else if (id == R.id.share_class_dynamic) {
            mShareListener.classDynamic();
        } else if (id == R.id.share_web) {
            mShareListener.web();
        } else if (id == R.id.share_refresh) {
            mShareListener.refresh();
        } else if (id == R.id.share_copy_url) {
            mShareListener.copyUrl();
        }
        dismiss();
    }
}
