package com.talsarel.babymilestone;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talsarel.common.PreferencesHelper;

/**
 * Filters what is typed into an EditText through PreferencesHelper.stringFilter (the same watcher
 * as the inner EidtWather classes of the class-circle and notice screens). When the filter changes
 * the text, the text is replaced and the cursor moved to its end; the setText fires this watcher
 * again, but the second pass already matches, so it stops there.
 */
public class EditViewLisenter implements TextWatcher {
	private EditText editText;

	public EditViewLisenter(EditText editText) {
		super();
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String editable = editText.getText().toString();
		String str = PreferencesHelper.stringFilter(editable);
		if (!editable.equals(str)) {
			editText.setText(str);
			editText.setSelection(str.length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
