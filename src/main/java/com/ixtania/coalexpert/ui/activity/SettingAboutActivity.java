/*
 * Shows the app name from resources and the installed version name from the package manager, with
 * a back button that closes the screen.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ixtania.coalexpert.R;

/**
 * 关于: 应用名称和版本
 */
public class SettingAboutActivity extends BaseActivity {

    private TextView iv_setting_about_back;
    private TextView tv_setting_about_name;
    private TextView tv_setting_about_version;

    @Override
    protected void inits() {
        setContentView(R.layout.activity_setting_about);
        iv_setting_about_back = (TextView) findViewById(R.id.iv_setting_about_back);
        tv_setting_about_name = (TextView) findViewById(R.id.tv_setting_about_name);
        tv_setting_about_version = (TextView) findViewById(R.id.tv_setting_about_version);

        iv_setting_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_setting_about_name.setText(R.string.app_name);
        // On NameNotFoundException the stack trace is printed, and the version view keeps whatever
        // text the layout gave it.
        try {
            // Flags 0 ask only for basic package info, which already includes versionName.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_setting_about_version.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
