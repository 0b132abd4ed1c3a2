package com.talsarel.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talsarel.R;

/**
 * The loading spinner shown while a request runs. loading() shows it (again and again is fine),
 * dismissDialog() hides it and does nothing when it is not showing or the activity is gone.
 */
public class NetLoadingDialog {

	private Context mContext;
	private Dialog mDialog;

	public NetLoadingDialog(Context context) {
		this.mContext = context;
	}

	public void loading() {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.loading_dialog);
			View view = View.inflate(mContext, R.layout.view_net_loading_dialog, null);
			mDialog.setContentView(view);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismissDialog() {
		if (mDialog == null || !mDialog.isShowing()) {
			return;
		}
		try {
			mDialog.dismiss();
		} catch (Exception e) {
			// the window of a finished activity is already gone
			e.printStackTrace();
		}
	}
}
