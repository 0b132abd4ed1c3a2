package com.talsarel.common.view.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.view.materialshowcaseview.shape.RectangleShape;
import com.talsarel.common.view.materialshowcaseview.shape.Shape;
import com.talsarel.common.view.materialshowcaseview.target.Target;
import com.talsarel.common.view.materialshowcaseview.target.ViewTarget;

/**
 * A one-time hint over the whole screen: after a delay it darkens the screen with the mask colour,
 * leaves the target uncovered (a rectangle around it), shows the content text and a dismiss
 * button, and goes away on a tap. With singleUse(id) it is shown only once per id, remembered in
 * SharedPreferences. It is built with MaterialShowcaseView.Builder.
 */
public class MaterialShowcaseView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS_PREFIX = "status_";
    private static final int DEFAULT_MASK_COLOUR = 0xDD335075;
    private static final long FADE_DURATION = 300;

    private Target mTarget;
    private Shape mShape;
    private int mXPosition;
    private int mYPosition;
    private int mShapePadding;
    private int mMaskColour = DEFAULT_MASK_COLOUR;
    private long mDelayInMillis = 0;
    private String mSingleUseId;

    private View mContentBox;
    private TextView mContentTextView;
    private TextView mDismissButton;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Paint mEraser;
    private final IAnimationFactory mAnimationFactory = new AnimationFactory();
    private final Handler mHandler = new Handler();
    private boolean mWasDismissed = false;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setVisibility(INVISIBLE);
        mShapePadding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mEraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEraser.setColor(Color.TRANSPARENT);
        mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mContentBox = View.inflate(context, R.layout.view_showcase_content, null);
        mContentTextView = (TextView) mContentBox.findViewById(R.id.tv_showcase_content);
        mDismissButton = (TextView) mContentBox.findViewById(R.id.tv_showcase_dismiss);
        mDismissButton.setOnClickListener(this);
        addView(mContentBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnTouchListener(this);
    }

    void setTarget(Target target) {
        this.mTarget = target;
    }

    void setShape(Shape shape) {
        this.mShape = shape;
    }

    void setContentText(CharSequence text) {
        mContentTextView.setText(text);
    }

    void setDismissText(CharSequence text) {
        mDismissButton.setText(text);
    }

    void setDelay(long delayInMillis) {
        this.mDelayInMillis = delayInMillis;
    }

    void setMaskColour(int maskColour) {
        this.mMaskColour = maskColour;
    }

    void singleUse(String showcaseId) {
        this.mSingleUseId = showcaseId;
    }

    /** Moves the highlight centre. */
    void setPosition(Point point) {
        mXPosition = point.x;
        mYPosition = point.y;
        placeContent();
        invalidate();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean hasFired() {
        return mSingleUseId != null && prefs().getBoolean(STATUS_PREFIX + mSingleUseId, false);
    }

    private void setFired() {
        if (mSingleUseId != null) {
            prefs().edit().putBoolean(STATUS_PREFIX + mSingleUseId, true).commit();
        }
    }

    /**
     * Shows the showcase over the activity after the delay, unless a single-use one already
     * showed.
     */
    boolean show(final Activity activity) {
        if (hasFired()) {
            return false;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || mWasDismissed) {
                    return;
                }
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(MaterialShowcaseView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                updateTarget();
                mAnimationFactory.fadeInView(MaterialShowcaseView.this, FADE_DURATION,
                        new IAnimationFactory.AnimationStartListener() {
                            @Override
                            public void onAnimationStart() {
                                setVisibility(VISIBLE);
                            }
                        });
            }
        }, mDelayInMillis);
        return true;
    }

    private void updateTarget() {
        if (mTarget == null) {
            return;
        }
        if (mShape != null) {
            mShape.updateTarget(mTarget);
        }
        // the decor view starts at the window's origin, so window coordinates fit
        setPosition(mTarget.getPoint());
    }

    /** Puts the text under the target, or above it when the target is in the lower half. */
    private void placeContent() {
        if (mTarget == null) {
            return;
        }
        Rect bounds = mTarget.getBounds();
        LayoutParams params = (LayoutParams) mContentBox.getLayoutParams();
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        if (mYPosition < height / 2) {
            params.gravity = Gravity.TOP;
            params.topMargin = bounds.bottom + mShapePadding;
            params.bottomMargin = 0;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.topMargin = 0;
            params.bottomMargin = height - bounds.top + mShapePadding;
        }
        mContentBox.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        updateTarget();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mCanvas.drawColor(mMaskColour);
        if (mShape != null) {
            mShape.draw(mCanvas, mEraser, mXPosition, mYPosition, mShapePadding);
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    private void hide() {
        if (mWasDismissed) {
            return;
        }
        mWasDismissed = true;
        setFired();
        mAnimationFactory.fadeOutView(this, FADE_DURATION, new IAnimationFactory.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                setVisibility(INVISIBLE);
                removeFromWindow();
            }
        });
    }

    private void removeFromWindow() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Builds a showcase step by step; show() puts it on screen.
     */
    public static class Builder {

        private final Activity mActivity;
        private final MaterialShowcaseView mShowcaseView;

        public Builder(Activity activity) {
            this.mActivity = activity;
            this.mShowcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            mShowcaseView.setTarget(new ViewTarget(target));
            return this;
        }

        public Builder withRectangleShape() {
            mShowcaseView.setShape(new RectangleShape());
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            mShowcaseView.setDismissText(dismissText);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mShowcaseView.setContentText(text);
            return this;
        }

        public Builder setDelay(int delayInMillis) {
            mShowcaseView.setDelay(delayInMillis);
            return this;
        }

        public Builder singleUse(String showcaseId) {
            mShowcaseView.singleUse(showcaseId);
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            mShowcaseView.setMaskColour(maskColour);
            return this;
        }

        public MaterialShowcaseView show() {
            mShowcaseView.show(mActivity);
            return mShowcaseView;
        }
    }
}
