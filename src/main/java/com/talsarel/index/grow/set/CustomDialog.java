/*
 * Shows a centered confirm dialog with a message and two buttons, and reports taps through
 * BackDialogInterface. The constructor inflates the layout, injects the three TextViews and
 * attaches the listeners, so setters that write to views work from construction onward. Every tap
 * dismisses the dialog first, then calls the matching callback if one is set.
 */
package com.talsarel.index.grow.set;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.utils.ScreenUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @explain 返回弹窗的自定义dialog
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	
	private String messageText;
	private String cancelText;
	private String finishText;
	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
		// Writes straight to the injected view, which is already present because initView runs in
		// the constructor.
		message.setText(messageText);
	}

	public String getCancelText() {
		return cancelText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
		tv_cancel.setText(cancelText);
	}

	public int getmGravity() {
		return mGravity;
	}

	/**
	 * Gravity applies to the message text only. initView always centers the window itself.
	 */
	public void setmGravity(int mGravity) {
		this.mGravity = mGravity;
		message.setGravity(mGravity);
	}

	public String getFinishText() {
		return finishText;
	}

	public void setFinishText(String finishText) {
		this.finishText = finishText;
		tv_finish.setText(finishText);
	}

	/**
	 * This field default is not applied to the view. The message keeps its layout gravity until
	 * setmGravity is called.
	 */
	private int mGravity = Gravity.CENTER ;
	@ViewInject(R.id.tv_cancel ) private TextView tv_cancel;
	
	
	@ViewInject(R.id.tv_finish) private TextView tv_finish;
			
	@ViewInject(R.id.message) private TextView message;
	
	
	private Context context;

	private BackDialogInterface backDialogInterface;

	public BackDialogInterface getBackDialogInterface() {
		return backDialogInterface;
	}

	public void setBackDialogInterface(BackDialogInterface backDialogInterface) {
		this.backDialogInterface = backDialogInterface;
	}

	/**
	 * Both callbacks run after onClick has already dismissed the dialog.
	 */
	public interface BackDialogInterface {
		public void onCancelClick();
		public void onFinishClick();
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// ViewUtils.inject must run before clickListner; otherwise the @ViewInject fields would
		// still be null when the listeners are attached.
		View rooView = LayoutInflater.from(context).inflate(R.layout.dialog_back,null);
		ViewUtils.inject(this, rooView);
		setContentView(rooView);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The width is the screen width minus one tenth of it, using integer division. For
		// example, on a 1080 px screen: 1080 - 108 = 972 px.
		lp.width = ScreenUtil.getScreenWidth(context)
				- ScreenUtil.getScreenWidth(context) / 10;
		this.getWindow().setAttributes(lp);
		// A tap outside closes the dialog without calling either callback.
		setCanceledOnTouchOutside(true);
		clickListner();
	}

	private void clickListner() {
		// The message view also gets the listener, so tapping it closes the dialog and falls to
		// the default branch, with no callback.
		message.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
	}

	/**
	 * Sets all three labels at once through bindView, so a null argument leaves that label empty.
	 */
	public void setData(String messageText, String cancelText,String finishText) {
		this.messageText = messageText;
		this.cancelText = cancelText;
		this.finishText = finishText;
		bindView();
	}

	
	private void bindView() {
		message.setText(messageText);
		tv_cancel.setText(cancelText);
		tv_finish.setText(finishText);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed on every tap, before the switch decides which callback, if any,
		// to run.
		PreferencesHelper.startAlphaAnimIn(v);
		dismiss();
		switch (v.getId()) {
		case R.id.tv_cancel:
			if (backDialogInterface != null) {
				backDialogInterface.onCancelClick();
			} else {
				dismiss();
			}
			break;
		case R.id.tv_finish:
			if (backDialogInterface != null) {
				backDialogInterface.onFinishClick();
			} else {
				dismiss();
			}
			break;
		default:
			break;
		}
	}
}
