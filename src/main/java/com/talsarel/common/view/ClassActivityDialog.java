package com.talsarel.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.R;

/**
 * Asks for the name of a new class activity (album). It shows itself when built; confirm hands
 * the typed name to the listener and closes, cancel just closes.
 */
public class ClassActivityDialog extends Dialog implements View.OnClickListener {

	public interface MyListener {
		void getClassName(String className);
	}

	private MyListener mListener;
	private EditText mNameEdit;

	public ClassActivityDialog(Context context, MyListener listener) {
		super(context, R.style.loading_dialog);
		this.mListener = listener;
		View view = View.inflate(context, R.layout.dialog_class_activity, null);
		mNameEdit = (EditText) view.findViewById(R.id.et_class_activity_name);
		TextView confirm = (TextView) view.findViewById(R.id.tv_class_activity_confirm);
		TextView cancel = (TextView) view.findViewById(R.id.tv_class_activity_cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_class_activity_confirm) {
			String name = mNameEdit.getText().toString();
			dismiss();
			if (mListener != null) {
				mListener.getClassName(name);
			}
		} else {
			dismiss();
		}
	}
}
