/**
 * Small working replacement for the pull-to-refresh widget library: pull-to-refresh around a real
 * android.widget.GridView (getRefreshableView), built in code from the layout tag's attributes.
 */
package com.example.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    @Override
    protected boolean isReadyForPull() {
        return isFirstItemAtTop(getRefreshableView());
    }
}
