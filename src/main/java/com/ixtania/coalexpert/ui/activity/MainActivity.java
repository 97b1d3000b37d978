/*
 * Main screen with three tab buttons, each owning its own FrameLayout container. showTab creates a
 * tab's fragment the first time it is chosen, adds it to that tab's container and commits. It then
 * shows only the chosen container and highlights its button. The fragments are kept in fields, so
 * each tab keeps its fragment and state while hidden.
 */
package com.ixtania.coalexpert.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.fragment.CalculationFragment;
import com.ixtania.coalexpert.ui.fragment.MainFragment;
import com.ixtania.coalexpert.ui.fragment.MyFragment;
import com.ixtania.coalexpert.ui.fragment.PerfectMessageFragment;

/**
 * 主页面: 首页 / 问答 / 我的 三个标签, 每个标签一个容器, 切换时只显示对应的容器.
 * 问答标签的容器是 R.id.fragment_other_ll, PerfectMessageFragment 提交后在这里换成 CalculationFragment.
 */
public class MainActivity extends BaseActivity {

    private TextView tv_main_home;
    private TextView tv_main_question;
    private TextView tv_main_my;
    private FrameLayout fl_main_home;
    private FrameLayout fragment_other_ll;
    private FrameLayout fl_main_my;
    private Fragment mainFragment;
    /**
     * Chosen once, on first use of the question tab. Later changes to the saved id do not swap it
     * from here.
     */
    private Fragment questionFragment;
    private Fragment myFragment;

    @Override
    protected void inits() {
        setContentView(R.layout.activity_main);
        tv_main_home = (TextView) findViewById(R.id.tv_main_home);
        tv_main_question = (TextView) findViewById(R.id.tv_main_question);
        tv_main_my = (TextView) findViewById(R.id.tv_main_my);
        fl_main_home = (FrameLayout) findViewById(R.id.fl_main_home);
        fragment_other_ll = (FrameLayout) findViewById(R.id.fragment_other_ll);
        fl_main_my = (FrameLayout) findViewById(R.id.fl_main_my);

        tv_main_home.setOnClickListener(myListener);
        tv_main_question.setOnClickListener(myListener);
        tv_main_my.setOnClickListener(myListener);

        // Tab 0 is shown at start, so the home fragment is created at once and the other two only
        // when first tapped.
        showTab(0);
    }

    private View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_main_home://首页
                    showTab(0);
                    break;
                case R.id.tv_main_question://问答
                    showTab(1);
                    break;
                case R.id.tv_main_my://我的
                    showTab(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 第一次选中时把碎片加到自己的容器里, 以后只切换容器的显示
     */
    private void showTab(int index) {
        // A transaction is committed on every call, even when nothing was added, as on a second
        // tap of the same tab. An empty commit changes nothing.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    transaction.add(R.id.fl_main_home, mainFragment);
                }
                break;
            case 1:
                if (questionFragment == null) {
                    // 已经完善过信息的用户直接看问答列表
                    if (TextUtils.isEmpty(UserInfoUtils.getPerfectMessageId(this))) {
                        questionFragment = new PerfectMessageFragment();
                    } else {
                        questionFragment = new CalculationFragment();
                    }
                    transaction.add(R.id.fragment_other_ll, questionFragment);
                }
                break;
            case 2:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.fl_main_my, myFragment);
                }
                break;
            default:
                break;
        }
        // commit() is applied later on the UI thread, while the visibility changes below take
        // effect at once.
        transaction.commit();

        // Hiding containers with GONE, rather than removing fragments, keeps the other tabs'
        // fragments alive. For example, index 1 leaves only fragment_other_ll visible.
        fl_main_home.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        fragment_other_ll.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        fl_main_my.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        // The chosen tab's text gets the first color and the other two get the second. An index
        // outside 0 to 2 would hide all three containers and grey all buttons.
        tv_main_home.setTextColor(index == 0 ? 0xff285A8D : 0xff666666);
        tv_main_question.setTextColor(index == 1 ? 0xff285A8D : 0xff666666);
        tv_main_my.setTextColor(index == 2 ? 0xff285A8D : 0xff666666);
    }
}
