/*
 * Shows the activity_blending layout as a static screen with no behaviour.
 */
package com.ixtania.coalexpert.ui.activity;

import android.view.View;

import com.ixtania.coalexpert.R;

public class BlendingActivity extends BaseActivity {
	@Override
	protected void inits() {
		View view = View.inflate(this, R.layout.activity_blending, null);


		setContentView(view);
	}
}
