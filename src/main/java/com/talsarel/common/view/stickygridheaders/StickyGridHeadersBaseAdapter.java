/*
 * Extends ListAdapter with a header count, a header view getter and the number of items under each
 * numbered header.
 */
package com.talsarel.common.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    public int getNumHeaders();

    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public int getCountForHeader(int headerNumber);
}
