/*
 * Shows the activity_coal_list layout as a static screen with no code behind it.
 */
package com.ixtania.coalexpert.ui.activity;

import android.view.View;

import com.ixtania.coalexpert.R;

public class CoalListActivity extends BaseActivity {
	@Override
	protected void inits() {
		View view = View.inflate(this, R.layout.activity_coal_list, null);


		setContentView(view);
	}
}
