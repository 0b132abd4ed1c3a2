/*
 * Activity that only runs the base class's creation step; it sets no layout, and its click handler
 * matches no view id.
 */
package com.talsarel.more;

import android.os.Bundle;
import android.view.View;

import com.talsarel.BaseActivity;

public class ClearCecheActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	
}
