/*
 * Switches between a fixed list of fragments that share one container, keeping each fragment
 * attached once added and toggling which one is shown. The constructor adds the first fragment,
 * which must exist, and the current tab index starts at 0 to match it. showTab hides all but the
 * chosen fragment, plays a slide animation whose direction comes from comparing the new index with
 * the current one, and reports the new index to an optional listener.
 */
package com.talsarel.index.grow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.talsarel.R;

import java.util.List;

public class GrowFragmentAdapter {
    private List<Fragment> mfragments;
    private FragmentActivity mfragmentActivity;
    private RadioGroup mrgs;
    int mfragmentContentId;
    private int mcurrentTab;
    public OnRgsExtraCheckedChangedListener monRgsExtraCheckedChangedListener;

    public GrowFragmentAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId) {
        mfragments = fragments;
        mfragmentActivity = fragmentActivity;
        mfragmentContentId = fragmentContentId;
        if (!fragments.get(0).isAdded()) {
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            ft.add(fragmentContentId, fragments.get(0));
            ft.commit();
        }
    }

    /**
     * Pops the back stack and pauses the outgoing fragment, then commits one transaction per
     * fragment. mcurrentTab is updated only after the loop, because both getCurrentFragment and
     * the animation choice need the previous tab.
     */
    public void showTab(int dex) {

        mfragmentActivity.getSupportFragmentManager().popBackStack();
        getCurrentFragment().onPause();
        for (int i = 0; i < mfragments.size(); i++) {
            Fragment fragment = mfragments.get(i);
            FragmentTransaction fTransaction = obtainFragmentTransaction(dex);
            if (fragment.isAdded()) {
                if (dex == i) {
                    // Fragments that are already attached get onResume called directly when
                    // selected; newly added ones are left to the transaction.
                    fragment.onResume();
                }
            } else {
                fTransaction.add(mfragmentContentId, fragment);
            }
            if (dex == i) {
                fTransaction.show(fragment);
            } else {
                fTransaction.hide(fragment);
            }
            fTransaction.commit();
        }
        mcurrentTab = dex;
        if (monRgsExtraCheckedChangedListener != null) {
            monRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(dex);
        }

    }

    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = mfragmentActivity.getSupportFragmentManager().beginTransaction();
        // Moving to a higher index slides left, and moving to a lower or the same index slides
        // right; going from tab 0 to tab 2 uses the left animations.
        if (index > mcurrentTab) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return ft;
    }

    public int getCurrentTab() {
        return mcurrentTab;
    }

    public Fragment getCurrentFragment() {
        return mfragments.get(mcurrentTab);
    }

    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
        return monRgsExtraCheckedChangedListener;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.monRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    public interface OnRgsExtraCheckedChangedListener {
        public void OnRgsExtraCheckedChanged(int index);
    }

}
