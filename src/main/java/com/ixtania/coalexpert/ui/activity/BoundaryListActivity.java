/*
 * Shows the activity_boundary_list layout as a screen with no code of its own.
 */
package com.ixtania.coalexpert.ui.activity;

import android.view.View;

import com.ixtania.coalexpert.R;

public class BoundaryListActivity extends BaseActivity {

    @Override
    protected void inits() {
        View view = View.inflate(this, R.layout.activity_boundary_list, null);
        setContentView(view);
    }
}
