package com.talsarel.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The frame of the popups shown at the bottom of the screen (the share boards, the alter/delete
 * popup, the add-media popup): the inflated layout as wide as the screen, focusable, closed by a
 * touch outside it, on a transparent background. The views with the given ids report their
 * clicks to onClick.
 */
abstract class BottomPopupWindow extends PopupWindow implements View.OnClickListener {

	BottomPopupWindow(Activity activity, int layoutRes, int... clickIds) {
		super(activity);
		View rootView = View.inflate(activity, layoutRes, null);
		for (int id : clickIds) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
