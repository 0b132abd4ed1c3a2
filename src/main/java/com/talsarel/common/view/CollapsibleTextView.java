package com.talsarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.R;

/**
 * A description that shows a few lines and a "展开/收起" toggle for the rest. The toggle appears
 * only when the text has more lines than fit collapsed.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	/** Lines shown while collapsed. */
	private static final int COLLAPSED_LINES = 3;

	private TextView mDescView;
	private TextView mToggleView;
	private boolean mCollapsed = true;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View view = inflate(context, R.layout.view_collapsible_text, this);
		mDescView = (TextView) view.findViewById(R.id.desc_tv);
		mToggleView = (TextView) view.findViewById(R.id.desc_op_tv);
		mToggleView.setOnClickListener(this);
		mToggleView.setVisibility(View.GONE);
	}

	public void setColor(int color) {
		mDescView.setTextColor(color);
	}

	public void setDesc(CharSequence text, TextView.BufferType type) {
		mDescView.setMaxLines(Integer.MAX_VALUE);
		mDescView.setText(text, type);
		mToggleView.setVisibility(View.GONE);
		mCollapsed = true;
		mDescView.post(new Runnable() {
			@Override
			public void run() {
				if (mDescView.getLineCount() > COLLAPSED_LINES) {
					mDescView.setMaxLines(COLLAPSED_LINES);
					mToggleView.setText(R.string.desc_expand);
					mToggleView.setVisibility(View.VISIBLE);
					mCollapsed = true;
				} else {
					mToggleView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (mCollapsed) {
			mDescView.setMaxLines(Integer.MAX_VALUE);
			mToggleView.setText(R.string.desc_shrink);
			mCollapsed = false;
		} else {
			mDescView.setMaxLines(COLLAPSED_LINES);
			mToggleView.setText(R.string.desc_expand);
			mCollapsed = true;
		}
	}
}
