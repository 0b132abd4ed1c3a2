package com.talsarel.message;

import com.talsarel.common.ShareListener;

/**
 * The web page's share board: the share targets of ShareListener (without QQ zone) plus the page's own actions.
 */
public abstract class WebShareListener implements ShareListener {

    @Override
    public void qqzone() {
    }

    public abstract void web();

    public abstract void refresh();

    public abstract void copyUrl();

    public abstract void classDynamic();
}
