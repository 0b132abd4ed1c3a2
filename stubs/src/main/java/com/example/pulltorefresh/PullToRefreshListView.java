/**
 * Small working replacement for the pull-to-refresh widget library: pull-to-refresh around a real
 * android.widget.ListView (getRefreshableView), built in code from the layout tag's attributes.
 */
package com.example.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected boolean isReadyForPull() {
        return isFirstItemAtTop(getRefreshableView());
    }
}
