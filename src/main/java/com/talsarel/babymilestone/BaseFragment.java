package com.talsarel.babymilestone;

import android.support.v4.app.Fragment;

/**
 * Base of the pager fragments that load their data lazily: a FragmentPagerAdapter tells each page
 * through setUserVisibleHint whether it is the page shown. isVisible follows that hint, and a page
 * becoming visible calls lazyLoad. Each subclass keeps its own isPrepared (views ready) and
 * mHasLoadedOnce (first load done) flags and checks them, with isVisible, in lazyLoad; it also calls
 * lazyLoad itself at the end of onCreateView, because the hint may come before the views exist.
 */
public abstract class BaseFragment extends Fragment {

	/** True while this fragment is the page the user sees. */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/** Loads the page's data once it is prepared and visible. */
	protected abstract void lazyLoad();
}
