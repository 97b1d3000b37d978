package com.ixtania.coalexpert;

import com.astuetz.PagerSlidingTabStrip;
import com.ixtania.coalexpert.ui.activity.LoginActivity;
import com.ixtania.coalexpert.ui.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Account jobs: start, register, log in, WeChat, log out, change password.
 */
public class AccountJobsTest extends JobTest {

    @Test
    public void startShowsLoginThenMainOnceLoggedIn() throws Exception {
        LoginActivity first = open(LoginActivity.class);
        assertNotNull(first.findViewById(R.id.et_login_name));
        assertNotNull(first.findViewById(R.id.et_login_password));
        assertTrue(texts(first).contains("登录"));

        login("wang_gong", "123456");
        MainActivity main = next(open(LoginActivity.class), MainActivity.class);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.activity_main_tab_ps);
        waitFor("the server's categories as tabs", () -> texts(tabs).contains("市场行情"));
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("首页", "问答", "我的")));
    }
}
