package com.talsarel.index.grow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.utils.UIUtil;

/**
 * 文字装饰设置: the popup of the grow-book editor for the selected text decoration. It shows the
 * text, a row of colours, the transparency (0-255) and the alignment (0 left, 1 centre, 2 right, as
 * TextDecorateImageView draws them); "完成" hands the values to the ColorListener and closes. The
 * font key is kept as given.
 */
public class PopwindosColorSet extends PopupWindow implements View.OnClickListener {

	/** The colours offered, in the order they are shown. */
	private static final int[] COLORS = new int[] { 0xFF333333, 0xFFFFFFFF, 0xFFE06262, 0xFFFDB056,
			0xFFF5D547, 0xFF19A155, 0xFF4CB6E8, 0xFF196AA1, 0xFF9B59B6 };

	public interface ColorListener {
		void finish(String text, int color, int alpa, String font_key, int textAlgin);
	}

	private Activity mActivity;
	private ColorListener mColorListener;

	private EditText mTextEdit;
	private LinearLayout mColorRow;
	private SeekBar mAlphaBar;
	private TextView mAlphaValue;
	private RadioGroup mAlignGroup;

	private int mColor = COLORS[0];
	private int mAlpha = 255;
	private String mFontKey = "";
	private int mTextAlign = 1;

	public PopwindosColorSet(Activity activity) {
		super(activity);
		this.mActivity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.s5_pop_text_color_set, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mTextEdit = (EditText) view.findViewById(R.id.pop_text_edit);
		mColorRow = (LinearLayout) view.findViewById(R.id.pop_text_colors);
		mAlphaBar = (SeekBar) view.findViewById(R.id.pop_text_alpha);
		mAlphaValue = (TextView) view.findViewById(R.id.pop_text_alpha_value);
		mAlignGroup = (RadioGroup) view.findViewById(R.id.pop_text_align);
		view.findViewById(R.id.pop_text_finish).setOnClickListener(this);
		view.findViewById(R.id.pop_text_cancel).setOnClickListener(this);

		buildColorRow();
		mAlphaBar.setMax(255);
		mAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mAlpha = progress;
				showPreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mAlignGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.pop_text_align_left) {
					mTextAlign = 0;
				} else if (checkedId == R.id.pop_text_align_right) {
					mTextAlign = 2;
				} else {
					mTextAlign = 1;
				}
				showPreview();
			}
		});
	}

	public void setColorListener(ColorListener colorListener) {
		this.mColorListener = colorListener;
	}

	/**
	 * The values of the text decoration being edited.
	 */
	public void setData(String text, int color, int alpha, String font_key, int textAlign) {
		this.mColor = color | 0xFF000000;
		this.mAlpha = alpha;
		this.mFontKey = font_key == null ? "" : font_key;
		this.mTextAlign = textAlign;
		mTextEdit.setText(text == null ? "" : text);
		mTextEdit.setSelection(mTextEdit.getText().length());
		mAlphaBar.setProgress(alpha);
		if (textAlign == 0) {
			mAlignGroup.check(R.id.pop_text_align_left);
		} else if (textAlign == 2) {
			mAlignGroup.check(R.id.pop_text_align_right);
		} else {
			mAlignGroup.check(R.id.pop_text_align_center);
		}
		markColor();
		showPreview();
	}

	private void buildColorRow() {
		int size = UIUtil.dip2px(mActivity, 30);
		int frame = UIUtil.dip2px(mActivity, 3);
		for (int i = 0; i < COLORS.length; i++) {
			final int color = COLORS[i];
			FrameLayout cell = new FrameLayout(mActivity);
			cell.setPadding(frame, frame, frame, frame);
			View swatch = new View(mActivity);
			swatch.setBackgroundColor(color);
			cell.addView(swatch, new FrameLayout.LayoutParams(size, size));
			cell.setTag(Integer.valueOf(color));
			cell.setContentDescription(mActivity.getString(R.string.pop_text_color));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mColor = color;
					markColor();
					showPreview();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = frame;
			mColorRow.addView(cell, lp);
		}
	}

	/** Frames the chosen colour. */
	private void markColor() {
		int selected = mActivity.getResources().getColor(R.color.grow_border_color);
		for (int i = 0; i < mColorRow.getChildCount(); i++) {
			View cell = mColorRow.getChildAt(i);
			boolean chosen = ((Integer) cell.getTag()).intValue() == mColor;
			cell.setBackgroundColor(chosen ? selected : Color.TRANSPARENT);
		}
	}

	/** The text field shows the text as it will look. */
	private void showPreview() {
		mTextEdit.setTextColor(Color.argb(mAlpha, Color.red(mColor), Color.green(mColor), Color.blue(mColor)));
		if (mTextAlign == 0) {
			mTextEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (mTextAlign == 2) {
			mTextEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			mTextEdit.setGravity(Gravity.CENTER);
		}
		mAlphaValue.setText(String.valueOf(mAlpha * 100 / 255) + "%");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pop_text_finish) {
			String text = mTextEdit.getText().toString();
			if (mColorListener != null) {
				mColorListener.finish(text, mColor, mAlpha, mFontKey, mTextAlign);
			}
			dismiss();
		} else if (id == R.id.pop_text_cancel) {
			dismiss();
		}
	}
}
