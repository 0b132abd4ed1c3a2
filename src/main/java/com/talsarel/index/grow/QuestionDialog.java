/*
 * Builds a centered dialog from the dialog_question layout, sized from the screen dimensions, that
 * closes when its finish text is tapped or when the user touches outside it.
 */
package com.talsarel.index.grow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.utils.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class QuestionDialog extends Dialog implements View.OnClickListener {
	@ViewInject(R.id.finishTv)
	private TextView m_finishTv;
	
	private Context context;

	public QuestionDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		View rooView =  LayoutInflater.from(context).inflate(R.layout.dialog_question, null);
		// Fills the @ViewInject field from rooView; this must run before clickListner(), or
		// m_finishTv would still be null when the listener is attached.
		ViewUtils.inject(this, rooView);
		setContentView(rooView);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Integer division takes off a tenth of the width: a 1080 px screen gives 1080 - 108 =
		// 972.
		lp.width = UIUtil.getScreenWidth(context)
		- UIUtil.getScreenWidth(context) / 10 ; // 宽度
		// The height loses a fifth plus 20 px: a 1920 px screen gives 1920 - 384 - 20 = 1516.
		lp.height = UIUtil.getsScreenHeight(context) - UIUtil.getsScreenHeight(context) / 5 - 20;
		this.getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);
		clickListner();

	}
	
	private void clickListner(){
		m_finishTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only finishTv is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.finishTv:
			this.dismiss();
			break;
		}
	}
}
