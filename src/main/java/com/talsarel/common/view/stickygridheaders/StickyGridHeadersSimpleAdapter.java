/*
 * Extends ListAdapter with a long header id and a header view, both looked up by item position.
 */
package com.talsarel.common.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    public long getHeaderId(int position);

    public View getHeaderView(int position, View convertView, ViewGroup parent);
}
