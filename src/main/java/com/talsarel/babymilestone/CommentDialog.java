package com.talsarel.babymilestone;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.R;

/**
 * The comment box of a milestone batch (details page and list rows): an input at the bottom of the
 * screen and a send button. Send hands the text and the input to the listener, which posts
 * photoBatchReply and clears the input once the reply is stored, and closes the box; a failed reply
 * leaves the text in place for the next try.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {
	private EditText mEditComment;
	private TextView mSendTv;
	private OnfinishClickLisenter onfinishClickLisenter;

	public CommentDialog(Context context, int themeResId) {
		super(context, themeResId);
		initView(context);
	}

	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_milestone_comment, null);
		mEditComment = (EditText) rootView.findViewById(R.id.edit_comment_dialog);
		mSendTv = (TextView) rootView.findViewById(R.id.tv_comment_send);
		setContentView(rootView);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setCanceledOnTouchOutside(true);
		mEditComment.addTextChangedListener(new EditViewLisenter(mEditComment));
		mSendTv.setOnClickListener(this);
	}

	public void setOnfinishClickLisenter(OnfinishClickLisenter onfinishClickLisenter) {
		this.onfinishClickLisenter = onfinishClickLisenter;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_comment_send) {
			String dec = mEditComment.getText().toString().trim();
			if (TextUtils.isEmpty(dec)) {
				Toast.makeText(getContext(), R.string.milestone_comment_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			if (onfinishClickLisenter != null) {
				onfinishClickLisenter.OnfinishClickLisenter(dec, mEditComment);
			}
			dismiss();
		}
	}

	/**
	 * Called with the text to send and the input it came from.
	 */
	public interface OnfinishClickLisenter {
		void OnfinishClickLisenter(String dec, EditText editComment);
	}
}
