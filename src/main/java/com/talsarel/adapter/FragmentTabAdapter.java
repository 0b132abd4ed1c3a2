/*
 * Switches fragments in one container of a FragmentActivity as the buttons of a RadioGroup are
 * checked, and adds the first fragment at construction. Child i of the group maps to fragment i of
 * the list, so both must have the same order and count. On a change it builds an animated
 * transaction whose slide direction depends on whether the new index is above the current one. It
 * then pauses the current fragment, adds or resumes the target, shows the target while hiding the
 * rest, and finally notifies an optional extra listener.
 */
package com.talsarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.talsarel.R;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> mfragments; // 每个RadioButton对应的Fragment
	private RadioGroup mrgs; // 单选按钮组
	private FragmentActivity mfragmentActivity; // Fragment所属的Activity
	int mfragmentContentId; // Activity中所要被替换的区域的id
	private int mcurrentTab; // 当前Tab页面索引
	public OnRgsExtraCheckedChangedListener monRgsExtraCheckedChangedListener; // 用于让调用者在切换tab时候增加新的功能

	/**
	 * 
	 * @param fragmentActivity
	 *            : Fragment所属的Activity
	 * @param fragments
	 *            : 需要切换的Fragment 页面界面，默认显示第一个
	 * @param fragmentContentId
	 *            : Activity中所要被替换的区域的id
	 * @param rgs
	 *            : radiogroup
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId,
			RadioGroup rgs) {
		mfragments = fragments;
		mrgs = rgs;
		mfragmentActivity = fragmentActivity;
		mfragmentContentId = fragmentContentId;
		// The list must hold at least one fragment; the first is added only if it is not already
		// attached, and mcurrentTab starts at 0 to match it.
		if (!fragments.get(0).isAdded()) {
			FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
			ft.add(fragmentContentId, fragments.get(0));
			ft.commit();
		}
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A linear search for the checked button's position, which is then used as the fragment
		// index.
		for (int i = 0; i < mrgs.getChildCount(); i++) {
			if (mrgs.getChildAt(i).getId() == checkedId) {
				Fragment fragment = mfragments.get(i);
				// Obtained before showTab updates mcurrentTab, so the slide direction compares the
				// target with the tab being left.
				FragmentTransaction fTransaction = obtainFragmentTransaction(i);

				mfragmentActivity.getSupportFragmentManager().popBackStack();// 切换前先弹出回退栈
				// onPause and onResume are invoked here as plain method calls on the fragment
				// objects, not as transitions driven by the fragment manager.
				getCurrentFragment().onPause(); // 暂停当前tab
				if (fragment.isAdded()) {
					fragment.onResume(); // 启动目标tab的onResume()
				} else {
					fTransaction.add(mfragmentContentId, fragment);
				}
				showTab(i); // 显示目标tab
				fTransaction.commit();
				if (monRgsExtraCheckedChangedListener != null) {
					monRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(group, checkedId, i);
				}
			}
		}
	}

	/**
	 * 切换tab
	 * 
	 * @param dex
	 */
	private void showTab(int dex) {
		for (int i = 0; i < mfragments.size(); i++) {
			Fragment fragment = mfragments.get(i);
			// Each fragment gets its own transaction, committed inside the loop; mcurrentTab still
			// holds the old value here, so the direction matches the switch.
			FragmentTransaction fTransaction = obtainFragmentTransaction(dex);

			if (dex == i) {
				fTransaction.show(fragment);
			} else {
				fTransaction.hide(fragment);
			}
			fTransaction.commit();
		}
		mcurrentTab = dex; // 更新目标tab为当前tab
	}

	/**
	 * 获取一个带动画的FragmentTransaction
	 * 
	 * @param index
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = mfragmentActivity.getSupportFragmentManager().beginTransaction();
		// 设置切换动画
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
		monRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * Receives the group, the checked id and the resolved fragment index after each switch.
	 */
	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

}
