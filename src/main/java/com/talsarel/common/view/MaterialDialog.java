package com.talsarel.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsarel.R;

/**
 * A Material-style alert built with chained setters. The buttons only call their listeners: a
 * listener that wants the dialog closed calls dismiss(), which is safe to call twice.
 */
public class MaterialDialog {

	private Context mContext;
	private Dialog mDialog;
	private TextView mTitleView;
	private TextView mMessageView;
	private FrameLayout mContentView;
	private TextView mPositiveButton;
	private TextView mNegativeButton;
	private View mButtonLayout;

	public MaterialDialog(Context context) {
		this.mContext = context;
		mDialog = new Dialog(context, R.style.loading_dialog);
		View view = View.inflate(context, R.layout.view_material_dialog, null);
		mTitleView = (TextView) view.findViewById(R.id.material_title);
		mMessageView = (TextView) view.findViewById(R.id.material_message);
		mContentView = (FrameLayout) view.findViewById(R.id.material_content);
		mPositiveButton = (TextView) view.findViewById(R.id.material_positive);
		mNegativeButton = (TextView) view.findViewById(R.id.material_negative);
		mButtonLayout = view.findViewById(R.id.material_buttons);
		mTitleView.setVisibility(View.GONE);
		mMessageView.setVisibility(View.GONE);
		mPositiveButton.setVisibility(View.GONE);
		mNegativeButton.setVisibility(View.GONE);
		mButtonLayout.setVisibility(View.GONE);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
	}

	public MaterialDialog setTitle(String title) {
		mTitleView.setText(title);
		mTitleView.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setMessage(String message) {
		mMessageView.setText(message);
		mMessageView.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		showButton(mPositiveButton, text, listener);
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		showButton(mNegativeButton, text, listener);
		return this;
	}

	private void showButton(TextView button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
		mButtonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The view takes the place of the message.
	 */
	public MaterialDialog setView(View view) {
		mMessageView.setVisibility(View.GONE);
		mContentView.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mContentView.addView(view);
		mContentView.setVisibility(View.VISIBLE);
		return this;
	}

	public void show() {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
