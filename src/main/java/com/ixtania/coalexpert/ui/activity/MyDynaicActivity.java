/*
 * Shows the user's activity on three swipeable pages under a sliding tab strip. A
 * FragmentPagerAdapter supplies the page fragments, and the strip takes its labels from the same
 * titles array. This keeps the page count and the tab labels in step.
 */
package com.ixtania.coalexpert.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.ui.fragment.AnswerFragment;
import com.ixtania.coalexpert.ui.fragment.DunaicFragment;
import com.ixtania.coalexpert.ui.fragment.QuizFragment;

/**
 * 我的动态: 动态 / 提问 / 回答 三页
 */
public class MyDynaicActivity extends BaseActivity {

    private TextView iv_my_dynaic_back;
    private PagerSlidingTabStrip tab_ps;
    private ViewPager viewpager;
    /**
     * Its length is the page count. Positions 0, 1 and 2 map to the three fragments in getItem.
     */
    private String[] titles = {"动态", "提问", "回答"};

    @Override
    protected void inits() {
        setContentView(R.layout.activity_my_dynaic);
        iv_my_dynaic_back = (TextView) findViewById(R.id.iv_my_dynaic_back);
        tab_ps = (PagerSlidingTabStrip) findViewById(R.id.my_dynaic_tab_ps);
        viewpager = (ViewPager) findViewById(R.id.my_dynaic_vp);

        iv_my_dynaic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tab_ps.setIndicatorColor(0xff285A8D);
        tab_ps.setIndicatorHeight(8);
        // The adapter must be set before setViewPager, because the strip builds its tabs from the
        // pager's adapter.
        viewpager.setAdapter(new DynaicAdapter(getSupportFragmentManager()));
        tab_ps.setViewPager(viewpager);
    }

    class DynaicAdapter extends FragmentPagerAdapter {

        public DynaicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
            // so each case returns a new instance. Any position above 1 gets AnswerFragment.
            switch (position) {
                case 0:
                    return new DunaicFragment();
                case 1:
                    return new QuizFragment();
                default:
                    return new AnswerFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
