/*
 * Offers two ways to add milestone pictures in a centered dialog: by milestone, which opens
 * BabySelectMileage with Flagby "byMile", or by activity, which opens BabyplaySelectimg with
 * Flagby "byTime". Each option's row and its text share one action, and cancel only dismisses. The
 * constructor inflates, injects, sizes the window and wires listeners in that order.
 */
package com.talsarel.babymilestone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.utils.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加百宝图片方式
 * 
 */
public class SelectMileDialog extends Dialog implements View.OnClickListener {
	@ViewInject(R.id.canclebt)
	private LinearLayout canclebt;
	private Context context;
	@ViewInject(R.id.bymiletxt)
	private TextView bymiletxt;
	@ViewInject(R.id.bytimetxt)
	private TextView bytimetxt;
	@ViewInject(R.id.bytime)
	private RelativeLayout bytime;
	@ViewInject(R.id.bymile)
	private RelativeLayout bymile;

	@ViewInject(R.id.TextView1)
	private TextView TextView1;// 按照里程碑
	@ViewInject(R.id.TextView2)
	private TextView TextView2;// 按照活动

	public SelectMileDialog(Context context, int theme) {
		super(context, theme);
		// Kept to start the chosen activity from onClick.
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {

		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		View rooView = LayoutInflater.from(context).inflate(R.layout.dialog_add_mileage, null);
		// Injection happens before clickListner runs, so the @ViewInject fields are set when
		// listeners are attached.
		ViewUtils.inject(this, rooView);
		setContentView(rooView);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// 设置宽度
		lp.width = UIUtil.getScreenWidth(context) - (UIUtil.getScreenWidth(context) / 8);
		lp.height = UIUtil.getsScreenHeight(context) - (UIUtil.getsScreenHeight(context) / 3) - 20;
		this.getWindow().setAttributes(lp);
		this.setCanceledOnTouchOutside(true);
		clickListner();
	}

	private void clickListner() {
		bymiletxt.setOnClickListener(this);
		bytimetxt.setOnClickListener(this);
		canclebt.setOnClickListener(this);

		bymile.setOnClickListener(this);
		bytime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 取消
		case R.id.canclebt:
			dismiss();
			break;

		case R.id.bymile:
		case R.id.bymiletxt:// 按照里程碑
			// Both the row and its label open the same screen; the dialog closes after starting
			// it.
			Intent i = new Intent(context, BabySelectMileage.class);
			i.putExtra("Flagby", "byMile");
			context.startActivity(i);
			dismiss();
			break;
		case R.id.bytime:
		case R.id.bytimetxt:// 按照活动
			Intent ii = new Intent(context, BabyplaySelectimg.class);
			ii.putExtra("Flagby", "byTime");
			context.startActivity(ii);
			dismiss();
			break;

		}

	}
}
