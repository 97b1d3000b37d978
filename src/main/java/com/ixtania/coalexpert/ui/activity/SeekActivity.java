/*
 * Builds the expert-search screen by inflating its layout, looking up the cancel text, search
 * field and expert list on the inflated root, and then installing that root as the content view.
 * No listeners or data are attached here.
 */
package com.ixtania.coalexpert.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtania.coalexpert.R;

/**
 * 寻求专家界面
 */
public class SeekActivity extends BaseActivity {

    private TextView tv_seek_cancel;
    private EditText et_seek;
    private ListView lv_specialist;

    @Override
    protected void inits() {
        View view = View.inflate(this, R.layout.activity_seek, null);
        tv_seek_cancel = (TextView) view
                .findViewById(R.id.tv_seek_cancel);
        et_seek = (EditText) view.findViewById(R.id.et_seek);
        lv_specialist = (ListView) view
                .findViewById(R.id.lv_specialist);

        setContentView(view);

    }

}
