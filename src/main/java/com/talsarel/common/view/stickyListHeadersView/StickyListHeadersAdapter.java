/*
 * Extends ListAdapter with a header view and a long header id, both looked up by item position.
 */
package com.talsarel.common.view.stickyListHeadersView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);

}
