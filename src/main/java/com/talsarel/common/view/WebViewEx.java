package com.talsarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells a listener each time its content scrolls.
 */
public class WebViewEx extends WebView {

	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}

	private ScrollInterface mScrollInterface;

	public WebViewEx(Context context) {
		super(context);
	}

	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.mScrollInterface = scrollInterface;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null) {
			mScrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}
}
