/**
 * Small working replacement for the pull-to-refresh widget library: pull-to-refresh around a real
 * android.widget.ListView (getRefreshableView), built in code from the layout tag's attributes.
 */
package com.example.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library keeps its loading header as the list's first, unselectable header row, so the list's item
     * positions count from 1 (callers subtract it); here that row is empty.
     */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.addHeaderView(new View(context), null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPull() {
        return isFirstItemAtTop(getRefreshableView());
    }
}
