/*
 * Shows a centered dialog with a title and one edit box for changing a name. It also keeps the
 * current name and a list position for the caller. The constructor inflates and injects the views,
 * so setters that touch them work right after construction. On finish, empty or unchanged text
 * just closes the dialog. Any other text goes to DialogClickListener with the position and the
 * EditText, and the dialog stays open.
 */
package com.talsarel.index.grow.set;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.babymilestone.EditViewLisenter;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.utils.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DialogEditMilageTheme extends Dialog implements View.OnClickListener {
	@ViewInject(R.id.title) private TextView m_title;
	@ViewInject(R.id.edit)  private EditText m_edit;
	@ViewInject(R.id.cancel)private TextView m_cancel;
	@ViewInject(R.id.finish)private TextView m_finish;
	private Context context;
	private String titleName;
	public interface DialogClickListener {
		/**
		 * Receives the edited text, the stored position and the EditText itself, so the listener
		 * decides whether and when to dismiss.
		 */
		public void finishClick(String nameValue,int position ,EditText editText);
	}

	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Kept only to be passed back through finishClick; the dialog does not use it otherwise.
	 */
	private int position;
	
	public DialogClickListener getDialogClickListener() {
		return dialogClickListener;
	}

	public void setDialogClickListener(DialogClickListener dialogClickListener) {
		this.dialogClickListener = dialogClickListener;
	}

	private DialogClickListener dialogClickListener;

	
	public String getTitleName() {
		return titleName;
	}

	/**
	 * Also fills the edit box. This value is what the finish check compares against to detect no
	 * change.
	 */
	public void setTitleName(String titleName) {
		this.titleName = titleName;
		m_edit.setText(titleName);
	}
	
	/**
	 * Replaces every input filter on the box, so a later call drops the earlier limit. For
	 * example, length 10 stops input at 10 characters.
	 */
	public void setMaxEditLength(int length) {
		m_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}
	
	/**
	 * Overloads Dialog.setTitle with a String parameter, so String calls set the layout's title
	 * view rather than the window title.
	 */
	public void setTitle(String title) {
		m_title.setText(title);
	}


	public DialogEditMilageTheme(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {

		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		View rooView = LayoutInflater.from(context).inflate(
				R.layout.dialog_edit_grow_theme,null);
		ViewUtils.inject(this, rooView);
		setContentView(rooView);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The width is nine tenths of the screen width. For example, 720 - 72 = 648 px.
		lp.width = UIUtil.getScreenWidth(context)
				- UIUtil.getScreenWidth(context)/10;
		this.getWindow().setAttributes(lp);
		m_edit.addTextChangedListener(new EditViewLisenter(m_edit));
		setCanceledOnTouchOutside(true);
		m_cancel.setOnClickListener(this);
		m_finish.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v) {
		PreferencesHelper.startAlphaAnimIn(v);
		switch (v.getId()) {
		case R.id.finish:
			// If titleName was never set, equals(null) is false, so any non-empty text goes to the
			// listener.
			if (m_edit.getText().toString().equals("") ||  
				m_edit.getText().toString().equals(titleName)) {
				dismiss();
			}
			else {
				// With no listener set, changed non-empty text leaves the dialog open and nothing
				// happens.
				if (dialogClickListener != null) {
					dialogClickListener.finishClick(m_edit.getText().toString(), position, m_edit);
				}
			}
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}

	}

	

}
