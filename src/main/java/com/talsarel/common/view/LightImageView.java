package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talsarel.R;
import com.talsarel.common.pojo.VoiceRectInfo;

import java.util.ArrayList;

/**
 * The template background of the grow-book editor. It frames the selected photo slot (setRect,
 * null clears; the frame is left out while the photo is being moved, see setStop) and, when voice
 * marks are on, draws a voice icon in each text box that has a recording; a tap on such an icon
 * asks the listener to play it. Every other touch passes to the slots below.
 */
public class LightImageView extends ImageView {

	public interface VoicePlayOnItemClickListener {
		void PlayVoice(int i);
	}

	private VoicePlayOnItemClickListener mVoicePlayListener;
	private Rect mRect;
	private boolean mStop = true;
	private boolean mVoiceFlag = false;
	private ArrayList<VoiceRectInfo> mTextRectList;

	private Paint mFramePaint;
	private Paint mIconTextPaint;
	private float mIconSize;
	private int mPressedIndex = -1;

	public LightImageView(Context context) {
		this(context, null);
	}

	public LightImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mIconSize = 28 * density;
		mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * density);
		mFramePaint.setColor(getResources().getColor(R.color.grow_border_color));
		mIconTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIconTextPaint.setColor(0xFFFFFFFF);
		mIconTextPaint.setTextAlign(Paint.Align.CENTER);
		mIconTextPaint.setTextSize(mIconSize / 3.2f);
	}

	public void setVoicePlayListener(VoicePlayOnItemClickListener listener) {
		this.mVoicePlayListener = listener;
	}

	public void setRect(Rect rect) {
		this.mRect = rect;
		invalidate();
	}

	public void setStop(Boolean isStop, Rect rect) {
		this.mStop = isStop == null || isStop;
		this.mRect = rect;
		invalidate();
	}

	public void setisVoiceFlag(boolean voiceFlag) {
		this.mVoiceFlag = voiceFlag;
		invalidate();
	}

	public void setmTextRectList(ArrayList<VoiceRectInfo> textRectList) {
		this.mTextRectList = textRectList;
		invalidate();
	}

	/** The square of the voice icon of a text box: at its top right corner. */
	private Rect iconRect(Rect textRect) {
		int size = (int) mIconSize;
		return new Rect(textRect.right - size, textRect.top, textRect.right, textRect.top + size);
	}

	private int voiceIconAt(float x, float y) {
		if (!mVoiceFlag || mTextRectList == null) {
			return -1;
		}
		for (int i = 0; i < mTextRectList.size(); i++) {
			VoiceRectInfo info = mTextRectList.get(i);
			if (info != null && info.getRect() != null && "1".equals(info.getVoiceFlag())
					&& iconRect(info.getRect()).contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPressedIndex = voiceIconAt(event.getX(), event.getY());
			return mPressedIndex >= 0;
		case MotionEvent.ACTION_UP:
			if (mPressedIndex >= 0 && mPressedIndex == voiceIconAt(event.getX(), event.getY())
					&& mVoicePlayListener != null) {
				mVoicePlayListener.PlayVoice(mPressedIndex);
			}
			mPressedIndex = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPressedIndex = -1;
			return true;
		default:
			return mPressedIndex >= 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRect != null && mStop) {
			canvas.drawRect(mRect, mFramePaint);
		}
		if (mVoiceFlag && mTextRectList != null) {
			Drawable icon = getResources().getDrawable(R.drawable.grow_icon_voice);
			String word = getResources().getString(R.string.grow_icon_voice);
			for (VoiceRectInfo info : mTextRectList) {
				if (info != null && info.getRect() != null && "1".equals(info.getVoiceFlag())) {
					Rect iconRect = iconRect(info.getRect());
					icon.setBounds(iconRect);
					icon.draw(canvas);
					canvas.drawText(word, iconRect.exactCenterX(),
							iconRect.exactCenterY() - (mIconTextPaint.descent() + mIconTextPaint.ascent()) / 2f,
							mIconTextPaint);
				}
			}
		}
	}
}
