package com.talsarel.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.R;

/**
 * Shows a guardian: the name line, the phone number with a call button that dials it, and the
 * relation line. It shows itself when built.
 */
public class GuardianDialog extends Dialog implements View.OnClickListener {

	private String mPhoneNumber;

	public GuardianDialog(Context context, String name, String phoneNumber, String relation) {
		super(context, R.style.loading_dialog);
		this.mPhoneNumber = phoneNumber;
		View view = View.inflate(context, R.layout.dialog_guardian, null);
		((TextView) view.findViewById(R.id.tv_guardian_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_guardian_phone)).setText(phoneNumber);
		((TextView) view.findViewById(R.id.tv_guardian_relation)).setText(relation);
		view.findViewById(R.id.tv_guardian_call).setOnClickListener(this);
		view.findViewById(R.id.tv_guardian_close).setOnClickListener(this);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_guardian_call) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				getContext().startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getContext(), "无法拨打电话", Toast.LENGTH_SHORT).show();
			}
		}
		dismiss();
	}
}
