/*
 * Lets the user pick a common or an expert question and opens SeekHelpActivity with the string
 * extra isExpertQuestion set to "false" or "true". The screen registers with ActivityCollector
 * during setup and unregisters on destroy, so a collector-wide finish closes it as well.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.tools.ActivityCollector;

public class SeekHelp2Activity extends BaseActivity {

    private ImageView iv_seek_help_back;
    private RelativeLayout rl_seek_help_common;
    private RelativeLayout rl_seek_help_expert;

    @Override
    protected void inits() {
        setContentView(R.layout.activity_seek_help2);

        ActivityCollector.addActivity(this);

        rl_seek_help_common = (RelativeLayout) findViewById(R.id.rl_seek_help_common);
        rl_seek_help_expert = (RelativeLayout) findViewById(R.id.rl_seek_help_expert);
        iv_seek_help_back = (ImageView) findViewById(R.id.iv_seek_help_back);
        rl_seek_help_common.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeekHelp2Activity.this, SeekHelpActivity.class);
                // The common path leaves this screen in the back stack, so Back returns here.
                intent.putExtra("isExpertQuestion", "false");
                startActivity(intent);
            }
        });

        iv_seek_help_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        rl_seek_help_expert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeekHelp2Activity.this, SeekHelpActivity.class);
                intent.putExtra("isExpertQuestion", "true");
                startActivity(intent);
                // The expert path finishes this screen, so Back from the next screen skips it.
                SeekHelp2Activity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addActivity in inits, so a destroyed screen is not finished again by the
        // collector.
        ActivityCollector.removeActivity(this);
    }

}
