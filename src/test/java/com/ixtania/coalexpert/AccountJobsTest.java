/*
 * Exercises the account screens under Robolectric against the replacement server that JobTest
 * starts for each test: start-up, registration, login, WeChat sign-in, logout and password change.
 * Tests either store a login directly with login() or go through LoginActivity, then chain screens
 * with next(), which builds the activity the previous one started last and fails on any other.
 * Server and chat replies arrive on background threads, so every check that depends on them goes
 * through waitFor, while field checks made on the tap are asserted at once. Two private helpers
 * fill and submit the register and change-password forms.
 */
package com.ixtania.coalexpert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.domaim.UserInfo;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.activity.LoginActivity;
import com.ixtania.coalexpert.ui.activity.MainActivity;
import com.ixtania.coalexpert.ui.activity.MySettingActivity;
import com.ixtania.coalexpert.ui.activity.RegisterActivity;
import com.ixtania.coalexpert.ui.activity.SetRevampPasswordActivity;
import com.ixtania.coalexpert.ui.activity.SetSafetyActivity;
import com.ixtania.coalexpert.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs: start, register, log in, WeChat, log out, change password.
 */
public class AccountJobsTest extends JobTest {

    @Test
    public void startShowsLoginThenMainOnceLoggedIn() throws Exception {
        // With nothing stored, the launcher screen stays on the login form with its name and
        // password fields.
        LoginActivity first = open(LoginActivity.class);
        assertNotNull(first.findViewById(R.id.et_login_name));
        assertNotNull(first.findViewById(R.id.et_login_password));
        assertTrue(texts(first).contains("登录"));

        // login() stores the server's reply without any screen, so a fresh LoginActivity finds a
        // stored login and starts MainActivity straight away.
        login("wang_gong", "123456");
        MainActivity main = next(open(LoginActivity.class), MainActivity.class);
        // tabs() is empty until the categories arrive from the server, so the test waits for one
        // category title before checking the other labels.
        waitFor("the server's categories as tabs", () -> tabs(main).contains("市场行情"));
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("首页", "问答", "我的")));
    }

    @Test
    public void registerCreatesUserAndChatAccountThenOpensLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        // The helper returns once the activation dialog shows, by which time the success toast has
        // already been raised.
        registerUntilActivation(reg, "zhao@mail.cn", "zhao_gong", "654321");
        assertEquals("注册成功", toast());
        // account() asks the server directly and stores nothing; retCode "1" is the success reply,
        // in contrast with the "-1" a stale password gets further down.
        UserInfo info = account("zhao_gong", "654321");
        assertEquals("1", info.retCode);
        assertEquals("zhao@mail.cn", info.item.email);
        // chatLogin returns the current user on success and the error message otherwise, so
        // equality with the id shows registration also made a chat account under the server's id.
        assertEquals(info.item.id, chatLogin(info.item.id));

        // The activation dialog is the latest one; its negative button closes it, after which the
        // register screen starts LoginActivity.
        Dialog activation = ShadowDialog.getLatestDialog();
        ((AlertDialog) activation).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the dialog to close", () -> !activation.isShowing());
        assertNotNull(next(reg, LoginActivity.class).findViewById(R.id.et_login_name));
    }

    @Test
    public void registerWhoseChatAccountFailsSaysSoAndStillOffersActivation() throws Exception {
        // the chat service already has an account under the id the server hands out next
        String next = String.valueOf(Integer.parseInt(newUser("qian_gong").id) + 1);
        // newUser registers a throwaway user to learn the latest id, and the next registration is
        // expected to get that id plus one, e.g. "41" gives "42"; taking that id on the chat
        // service first makes the app's own chat account creation fail.
        EMClient.getInstance().createAccount(next, "000000");
        registerUntilActivation(open(RegisterActivity.class), "sun@mail.cn", "sun_gong", "654321");
        // The toast carries the chat service's error, yet the server account exists under the
        // expected id and the activation dialog still showed.
        assertEquals("用户名已存在", toast());
        assertEquals(next, account("sun_gong", "654321").item.id);
    }

    @Test
    public void registerChecksMarkFieldsAndShowServerRefusal() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class);
        EditText email = reg.findViewById(R.id.et_register_email);
        EditText name = reg.findViewById(R.id.et_register_username);
        EditText pwd = reg.findViewById(R.id.et_register_password);
        // Submitting with all three fields empty marks each one with the same error.
        reg.findViewById(R.id.iv_wx_registers).performClick();
        for (EditText e : Arrays.asList(email, name, pwd)) {
            assertEquals("此项不能为空", String.valueOf(e.getError()));
        }

        email.setText("not-an-address");
        name.setText("li_na");
        pwd.setText("123456");
        reg.findViewById(R.id.iv_wx_registers).performClick();
        // Only the email is flagged; the name and password errors from the previous tap are
        // cleared, since each tap re-checks every field.
        assertEquals("邮箱格式不正确", String.valueOf(email.getError()));
        assertNull(name.getError());
        assertNull(pwd.getError());

        email.setText("li@mail.cn");
        pwd.setText("12345");
        reg.findViewById(R.id.iv_wx_registers).performClick();
        assertNull(email.getError());
        // A five-character password is rejected and the field is emptied, and no dialog has been
        // shown so far in this test.
        assertEquals("密码不能少于6位", String.valueOf(pwd.getError()));
        assertEquals("", pwd.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        pwd.setText("123456");
        reg.findViewById(R.id.iv_wx_registers).performClick();
        // Valid input reaches the server, which refuses the already taken name with a toast.
        waitFor("the server's refusal", () -> "该用户名已被注册".equals(toast()));
        // A dialog did show during the request but is closed again, and no screen was started, so
        // the user stays on the form.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void loginRefusesWrongPasswordThenOpensMain() throws Exception {
        // The user's id is read from the server before any login is stored, for comparison after
        // the screen login.
        Login user = account("li_na", "123456").item;
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("此项不能为空", String.valueOf(((EditText) login.findViewById(R.id.et_login_name)).getError()));

        fill(login, R.id.et_login_name, "li_na");
        fill(login, R.id.et_login_password, "000000");
        login.findViewById(R.id.bt_login).performClick();
        waitFor("the server's message", () -> "用户名或密码错误".equals(toast()));
        // A wrong password leaves the login screen open and stores no login, so the stored id
        // stays empty.
        assertFalse(login.isFinishing());
        assertEquals("", UserInfoUtils.getLogin(app()).id);

        fill(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        // Finishing is the sign that the login went through and MainActivity was started.
        waitFor("MainActivity", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.id, UserInfoUtils.getLogin(app()).id);
        assertEquals("li_na", UserInfoUtils.getLogin(app()).loginName);
        // The chat login completes after the screen has moved on, so it needs its own wait.
        waitFor("the chat login", () -> user.id.equals(EMClient.getInstance().getCurrentUser()));
    }

    @Test
    public void wechatSignInIsRefusedAndCloses() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.bt_login_wx).performClick();
        Intent answer = shadowOf(login).getNextStartedActivity();
        // The WeChat button starts WXEntryActivity, and the test builds it from that very intent.
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity wx = open(WXEntryActivity.class, answer);
        // The entry screen reports a refusal and finishes without storing a login; the toast text
        // is trimmed before comparing.
        assertEquals("拒绝", toast().trim());
        assertTrue(wx.isFinishing());
        assertEquals("", UserInfoUtils.getLogin(app()).id);
    }

    @Test
    public void logoutClearsLoginAndChatThenShowsLogin() throws Exception {
        // A screen login is used because logout must also end the chat session, which only that
        // path starts.
        loginOnScreen("wang_gong", "123456");
        MySettingActivity setting = open(MySettingActivity.class);
        setting.findViewById(R.id.my_rl_setting_longout).performClick();
        // On this confirmation dialog the negative button is the one that carries out the logout.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("您确定要注销？"));
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The chat logout completes asynchronously, so it is awaited before the stored login is
        // checked.
        waitFor("the chat logout", () -> EMClient.getInstance().getCurrentUser() == null);
        assertEquals("", UserInfoUtils.getLogin(app()).id);
        LoginActivity login = next(setting, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.et_login_name));
    }

    @Test
    public void changePasswordLogsOutAndNewPasswordLogsIn() throws Exception {
        login("li_na", "123456");
        SetSafetyActivity safety = open(SetSafetyActivity.class);
        safety.findViewById(R.id.my_rl_setting_revamp_password).performClick();
        SetRevampPasswordActivity revamp = next(safety, SetRevampPasswordActivity.class);
        changePassword(revamp, "123456", "abcdef", "abcdef");
        waitFor("the server's answer", () -> "密码修改成功，请重新登录".equals(toast()));
        // Success clears the stored login, so the user must log in again with the new password.
        assertEquals("", UserInfoUtils.getLogin(app()).id);

        LoginActivity login = next(revamp, LoginActivity.class);
        fill(login, R.id.et_login_name, "li_na");
        fill(login, R.id.et_login_password, "abcdef");
        login.findViewById(R.id.bt_login).performClick();
        waitFor("MainActivity", login::isFinishing);
        assertEquals("li_na", UserInfoUtils.getLogin(app()).loginName);
        // The old password is now refused by the server with retCode "-1".
        assertEquals("-1", account("li_na", "123456").retCode);
    }

    @Test
    public void changePasswordChecksAndServerRefusal() throws Exception {
        Login user = login("li_na", "123456");
        SetRevampPasswordActivity revamp = open(SetRevampPasswordActivity.class);
        changePassword(revamp, "123456", "", "");
        assertEquals("您输入的信息不能为空", toast());
        // ShadowToast.reset clears the latest toast so the next toast() read cannot return the
        // previous message.
        ShadowToast.reset();
        changePassword(revamp, "123456", "abcdef", "abcdeg");
        assertEquals("您输入的密码不一致", toast());
        ShadowToast.reset();
        changePassword(revamp, "123456", "123456", "123456");
        // A new password equal to the old one is refused with the same toast as a mismatch.
        assertEquals("您输入的密码不一致", toast());

        changePassword(revamp, "654321", "abcdef", "abcdef");
        // A wrong old password is refused by the server; the screen stays, the login is kept and
        // the old password still works.
        waitFor("the server's refusal", () -> "原密码错误".equals(toast()));
        assertNull(shadowOf(revamp).getNextStartedActivity());
        assertEquals(user.id, UserInfoUtils.getLogin(app()).id);
        assertEquals("1", account("li_na", "123456").retCode);
    }

    private static void registerUntilActivation(RegisterActivity reg, String email, String name, String pwd) throws Exception {
        fill(reg, R.id.et_register_email, email);
        fill(reg, R.id.et_register_username, name);
        fill(reg, R.id.et_register_password, pwd);
        reg.findViewById(R.id.iv_wx_registers).performClick();
        // dialogTexts is empty while no dialog shows, so this keeps polling until the activation
        // dialog is up.
        waitFor("the activation dialog", () -> dialogTexts().contains("温馨提示:  请到您的邮箱里激活..."));
    }

    /**
     * Fills the three password fields and taps submit without waiting; callers wait for the toast
     * they expect.
     */
    private static void changePassword(SetRevampPasswordActivity a, String old, String pwd, String again) {
        fill(a, R.id.et_user_old_login_pwd, old);
        fill(a, R.id.et_user_new_login_pwd, pwd);
        fill(a, R.id.et_user_new_login_pwd_agin, again);
        // The submit row has no id, so it is found by its text, searching from the window's root
        // view.
        tapText(a.getWindow().getDecorView(), "提交");
    }

    /** Taps the shown view with this text (the submit row has no id, only its XML onClick). */
    private static boolean tapText(View v, String text) {
        // contentEquals compares against the view's CharSequence without converting it first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // performClick returns true only when a click listener ran; on false the depth-first
            // search goes on to later siblings, so the first handled match in layout order wins.
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
