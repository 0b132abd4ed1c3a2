/*
 * Hosts a two-step print-order flow, with a student selector as tab 0 and the confirm fragment as
 * tab 1, both shown in R.id.main through GrowFragmentAdapter. The selector reports its choice
 * through NextListener into tempSelList, which is pushed to the confirm fragment when tab 1 opens
 * and read again in that fragment's onResume. progressImg shows the current step, and a
 * transparent overlay over part of it, like the back button and back key, returns from tab 1 to
 * tab 0. The GrowListResponse from the launching intent is passed on to the record screen.
 */
package com.talsarel.index.grow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.index.grow.adapter.GrowFragmentAdapter;
import com.talsarel.index.grow.adapter.GrowFragmentAdapter.OnRgsExtraCheckedChangedListener;
import com.talsarel.index.grow.bean.GrowStudentInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GrowPrintHomeActivity extends FragmentActivity implements
		OnClickListener {

	/**
	 * Public so the confirm fragment can switch tabs through it.
	 */
	public GrowFragmentAdapter growFragmentAdapter;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	@ViewInject(R.id.back)
	private ImageButton m_back;
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.btnPrintRecord)
	private TextView m_btnPrintRecord;
	@ViewInject(R.id.main)
	private LinearLayout m_main;
	@ViewInject(R.id.text_tou)
	private TextView text_tou;
	/**
	 * Public so the confirm fragment can change the step image.
	 */
	@ViewInject(R.id.progressImg)
	public ImageView progressImg;
	private GrowPrintSelectorStuFragment growPrintSelectorStuFragment;
	private GrowPrintConfirmFragment growPrintConfirmFragment;

	/**
	 * Read from intent extra "0"; onCreate calls getTerm_name on it straight away, so the launcher
	 * must supply it.
	 */
	public GrowListResponse growListResponse;
	private List<GrowStudentInfo> selStudentInfos = new ArrayList<GrowStudentInfo>();

	/**
	 * Holds the last list the selector reported; it is null until the selector reports, and
	 * setSelList treats null as an empty selection.
	 */
	private List<GrowStudentInfo> tempSelList;

	public List<GrowStudentInfo> getTempSelList() {
		return tempSelList;
	}

	public void setTempSelList(List<GrowStudentInfo> tempSelList) {
		this.tempSelList = tempSelList;
	}

	public GrowListResponse getGrowListResponse() {
		return growListResponse;
	}

	public void setGrowListResponse(GrowListResponse growListResponse) {
		this.growListResponse = growListResponse;
	}

	private static final long LOW_FILE_THRESHOLD = 1048576L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_home);
		ViewUtils.inject(this);
		growListResponse = (GrowListResponse) getIntent().getSerializableExtra(
				"0");
		m_title.setText(growListResponse.getTerm_name());
		initVar();
		m_btnPrintRecord.setOnClickListener(this);
		m_back.setOnClickListener(this);
		// 从第二个进度条回到第一个进度条
		text_tou.setOnClickListener(this);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// Sizes the overlay here because progressImg has its measured height only after layout.
		// The width is one third of the screen, so a 1080-pixel-wide screen gives 360. Alpha 0
		// hides the overlay but leaves it clickable.
		int imgHeight = progressImg.getHeight();
		int imgWidth = UIUtil.getScreenWidth(this) / 3;
		// 设置textView的宽度为屏幕宽度的1/3
		text_tou.getLayoutParams().width = imgWidth;
		// 设置蒙版覆盖掉进度条
		text_tou.getLayoutParams().height = imgHeight;
		// 设置透明度
		text_tou.setAlpha(0f);

	}

	private void initVar() {
		// The order in which the fragments are added fixes the selector at index 0 and the confirm
		// fragment at index 1, which the tab index checks rely on.
		growPrintConfirmFragment = new GrowPrintConfirmFragment();
		growPrintSelectorStuFragment = new GrowPrintSelectorStuFragment();
		// 接口的实现,得到数据
		growPrintSelectorStuFragment
				.setNextListener(new GrowPrintSelectorStuFragment.NextListener() {

					@Override
					public void onNextListener(List<GrowStudentInfo> list) {
						tempSelList = list;
					}
				});
		fragmentList.add(growPrintSelectorStuFragment);
		fragmentList.add(growPrintConfirmFragment);

		growFragmentAdapter = new GrowFragmentAdapter(this, fragmentList,
				R.id.main);
		growFragmentAdapter
				.setOnRgsExtraCheckedChangedListener(new OnRgsExtraCheckedChangedListener() {

					@Override
					public void OnRgsExtraCheckedChanged(int index) {
						// Opening tab 1 sets the step 2 image and pushes the selection into the
						// confirm fragment, which resets every count to 1.
						if (index == 0) {
							progressImg
									.setImageResource(R.drawable.progress_order1);
						} else {
							progressImg
									.setImageResource(R.drawable.progress_order2);
							growPrintConfirmFragment.setSelList(tempSelList);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Back steps from the confirm tab to the selector, and otherwise finishes the activity,
		// the same as onBackPressed.
		case R.id.back:
			if (growFragmentAdapter != null) {
				if (growFragmentAdapter.getCurrentTab() == 1) {
					growFragmentAdapter.showTab(0);
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.btnPrintRecord:
			intent = new Intent(this, GrowPrintRecordActivity.class);
			intent.putExtra("0", growListResponse);
			startActivity(intent);
			break;
		// Acts only on tab 1; a tap on tab 0 does nothing.
		case R.id.text_tou:// 从第二个进度条回到第一个进度条
			if (growFragmentAdapter != null
					&& (growFragmentAdapter.getCurrentTab() == 1)) {
				growFragmentAdapter.showTab(0);
			}
			break;
		}
	}

	// 返回键的处理
	@Override
	public void onBackPressed() {
		if (growFragmentAdapter != null) {
			if (growFragmentAdapter.getCurrentTab() == 1) {
				growFragmentAdapter.showTab(0);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

}
