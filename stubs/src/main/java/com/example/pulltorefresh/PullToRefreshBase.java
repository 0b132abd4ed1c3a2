/**
 * Small working replacement for the pull-to-refresh widget library: a vertical container holding a
 * header and a real scrolling view (getRefreshableView). Dragging down while the view is at its top
 * shows the header; letting go past the threshold starts a refresh and calls the OnRefreshListener.
 * setRefreshing() starts one from code; onRefreshComplete() ends it and hides the header.
 */
package com.example.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Called when the user (or setRefreshing) starts a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final String TEXT_PULL = "\u4e0b\u62c9\u5237\u65b0";          // pull down to refresh
    private static final String TEXT_RELEASE = "\u677e\u5f00\u5237\u65b0";       // release to refresh
    private static final String TEXT_REFRESHING = "\u6b63\u5728\u5237\u65b0...";  // refreshing...

    /** Drag distance is divided by this, so the header follows the finger with some resistance. */
    private static final float FRICTION = 2.0f;

    private final TextView headerView;
    private final T refreshableView;
    private final int headerHeight;
    private final int touchSlop;

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout's padding goes to the inner view (which gets the same attributes), not around the header.
        setPadding(0, 0, 0, 0);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(TEXT_PULL);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        // The inner view is built from the same attributes (numColumns, divider...), but the id stays with this container.
        refreshableView.setId(View.NO_ID);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /** Builds the scrolling view held inside, from the attributes of this widget's layout tag. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the inner view shows its very top, so a downward drag pulls the header. */
    protected abstract boolean isReadyForPull();

    /** isReadyForPull of a list or a grid: it is empty, or its first item shows from its top. */
    static boolean isFirstItemAtTop(AbsListView list) {
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getListPaddingTop();
    }

    /** The real scrolling view inside (ListView, GridView...). */
    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Starts a refresh: shows the refreshing header and calls the listener. */
    public final void setRefreshing() {
        pulling = false;
        refreshing = true;
        headerView.setText(TEXT_REFRESHING);
        setHeaderHeight(headerHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** Ends the refresh (also when called from inside onRefresh) and hides the header. */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        headerView.setText(TEXT_PULL);
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && event.getY() - downY > touchSlop && isReadyForPull()) {
                    pulling = true;
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling || refreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int height = Math.max(0, (int) ((event.getY() - downY) / FRICTION));
                headerView.setText(height >= headerHeight ? TEXT_RELEASE : TEXT_PULL);
                setHeaderHeight(height);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && headerView.getLayoutParams().height >= headerHeight) {
                    setRefreshing();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            headerView.setLayoutParams(params);
        }
    }
}
