package com.talsarel.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talsarel.R;

/**
 * One progress dialog for the whole process. startProgressBar replaces the one showing,
 * stopProgressBar closes it (a no-op when none shows, safe after the activity finished) and
 * updateMessage changes the text of the one showing.
 */
public class ProgressDialogUtil {

	private static Dialog sDialog;
	private static TextView sMessageView;

	private ProgressDialogUtil() {
	}

	public static void startProgressBar(Context ctx, String message) {
		stopProgressBar();
		if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
			return;
		}
		try {
			Dialog dialog = new Dialog(ctx, R.style.loading_dialog);
			View view = View.inflate(ctx, R.layout.view_progress_dialog, null);
			sMessageView = (TextView) view.findViewById(R.id.tv_progress_message);
			sMessageView.setText(message);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			sDialog = dialog;
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			sDialog = null;
			sMessageView = null;
		}
	}

	public static void stopProgressBar() {
		Dialog dialog = sDialog;
		sDialog = null;
		sMessageView = null;
		if (dialog == null) {
			return;
		}
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			// the activity that owned the window has gone
			e.printStackTrace();
		}
	}

	public static void updateMessage(String message) {
		if (sDialog != null && sDialog.isShowing() && sMessageView != null) {
			sMessageView.setText(message);
		}
	}
}
