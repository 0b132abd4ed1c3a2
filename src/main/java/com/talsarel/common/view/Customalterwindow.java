package com.talsarel.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.DelandAlterListener;

/**
 * A bottom popup with an "alter" and a "delete" button (and cancel). Each button closes the
 * popup and calls AlterAct or DelAct; setEditIcon relabels and re-icons the alter button.
 */
public class Customalterwindow extends PopupWindow implements View.OnClickListener {

    private DelandAlterListener mListener;
    private TextView mAlterView;
    private TextView mDeleteView;

    public Customalterwindow(Activity activity, DelandAlterListener listener) {
        super(activity);
        this.mListener = listener;
        View rootView = View.inflate(activity, R.layout.view_custom_alter_window, null);
        mAlterView = (TextView) rootView.findViewById(R.id.tv_alter);
        mDeleteView = (TextView) rootView.findViewById(R.id.tv_delete);
        mAlterView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_alter_cancel).setOnClickListener(this);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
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
