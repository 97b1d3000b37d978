/*
 * First step of asking a question: the category id and the expert flag arrive in the starting
 * intent, the user types a title, and the Next button passes all three on to
 * ProblemDescribeActivity.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.tools.ActivityCollector;

/**
 * 提问: 输入问题标题, 下一步去描述问题
 */
public class ImportContentActivity extends BaseActivity {

    private TextView iv_import_content_back;
    private TextView tv_import_content_next;
    private EditText et_import_content;
    private String classfiyId;
    private String isExpertQuestions;

    @Override
    protected void inits() {
        // 和 onDestroy 里的 removeActivity 成对, 提问完成后整个流程一起关闭
        ActivityCollector.addActivity(this);
        // Either extra may be absent. It is then null here and is passed on to the next screen as
        // null.
        classfiyId = getIntent().getStringExtra("classfiyId");
        isExpertQuestions = getIntent().getStringExtra("isExpertQuestions");
        setContentView(R.layout.activity_import_content);
        iv_import_content_back = (TextView) findViewById(R.id.iv_import_content_back);
        tv_import_content_next = (TextView) findViewById(R.id.tv_import_content_next);
        et_import_content = (EditText) findViewById(R.id.et_import_content);

        iv_import_content_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_import_content_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is trimmed before the check, so a title made only of spaces counts as
                // empty and is rejected.
                String title = et_import_content.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(ImportContentActivity.this, "问题标题不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ImportContentActivity.this, ProblemDescribeActivity.class);
                    // These extra keys are not the ones this screen reads. ProblemDescribeActivity
                    // must read exactly "improtcontent", "classfiyIdss" and "isExpertQuestionss".
                    intent.putExtra("improtcontent", title);
                    intent.putExtra("classfiyIdss", classfiyId);
                    intent.putExtra("isExpertQuestionss", isExpertQuestions);
                    // This screen is not finished here. It stays under the description screen
                    // until the flow is closed.
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
