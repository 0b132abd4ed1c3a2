package com.talsarel.common.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.DelandAlterListener;

/**
 * A bottom popup with an "alter" and a "delete" button (and cancel). Each button closes the
 * popup and calls AlterAct or DelAct; setEditIcon relabels and re-icons the alter button.
 */
public class Customalterwindow extends BottomPopupWindow {

	private DelandAlterListener mListener;
	private TextView mAlterView;

	public Customalterwindow(Activity activity, DelandAlterListener listener) {
		super(activity, R.layout.view_custom_alter_window, R.id.tv_alter, R.id.tv_delete, R.id.tv_alter_cancel);
		this.mListener = listener;
		mAlterView = (TextView) getContentView().findViewById(R.id.tv_alter);
	}

	public void setEditIcon(int drawableRes, String text) {
		mAlterView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		mAlterView.setText(text);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int id = v.getId();
		if (id == R.id.tv_alter) {
			mListener.AlterAct();
		} else if (id == R.id.tv_delete) {
			mListener.DelAct();
		}
	}
}
