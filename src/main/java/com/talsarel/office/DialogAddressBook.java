package com.talsarel.office;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsarel.R;

/**
 * The address book's dialog for one person: the name and phone number, with a left and a right
 * button whose texts the caller sets (e.g. "拨 打" / "取 消", or "拨打" / "推荐使用"). Each button
 * only reports its tap to the listener; the caller decides what it does and when to dismiss.
 */
public class DialogAddressBook extends Dialog implements View.OnClickListener {

	public interface OnDialogClickListener {
		void onRightClick();

		void onLeftClick();
	}

	private OnDialogClickListener onDialogClickListener;

	private TextView mName;
	private TextView mPhone;
	private TextView mLeft;
	private TextView mRight;

	private String phone = "";
	private String rightText = "";
	private String leftText = "";
	private String name = "";

	public DialogAddressBook(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_address_book);
		mName = (TextView) findViewById(R.id.dialog_name);
		mPhone = (TextView) findViewById(R.id.dialog_phone);
		mLeft = (TextView) findViewById(R.id.dialog_left);
		mRight = (TextView) findViewById(R.id.dialog_right);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		showData();
	}

	public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}

	/**
	 * The dialog is reused, so the texts are set again on every call (before or after it was
	 * first shown).
	 */
	public void setData(String phone, String rightText, String leftText, String name) {
		this.phone = phone;
		this.rightText = rightText;
		this.leftText = leftText;
		this.name = name;
		showData();
	}

	private void showData() {
		if (mName == null) {
			return;
		}
		mName.setText(name);
		mPhone.setText(phone);
		mLeft.setText(leftText);
		mRight.setText(rightText);
	}

	@Override
	public void onClick(View v) {
		if (onDialogClickListener == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.dialog_left:
				onDialogClickListener.onLeftClick();
				break;
			case R.id.dialog_right:
				onDialogClickListener.onRightClick();
				break;
			default:
				break;
		}
	}
}
