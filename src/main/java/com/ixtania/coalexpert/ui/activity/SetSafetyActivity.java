/*
 * Security settings screen with a back arrow that finishes it and a row that opens
 * SetRevampPasswordActivity.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtania.coalexpert.R;

/**
 * 安全设置界面
 */
public class SetSafetyActivity extends BaseActivity {


    @Override
    protected void inits() {
        setContentView(R.layout.activity_set_safet);
        ImageView iv_user_set_safet_back = (ImageView) findViewById(R.id.iv_user_set_safet_back);
        RelativeLayout my_rl_setting_revamp_password = (RelativeLayout) findViewById(R.id.my_rl_setting_revamp_password);
        iv_user_set_safet_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_rl_setting_revamp_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password screen is started on top of this one, so finishing it returns here.
                Intent intent=new Intent(SetSafetyActivity.this,SetRevampPasswordActivity.class);
                startActivity(intent);
            }
        });
    }
}
