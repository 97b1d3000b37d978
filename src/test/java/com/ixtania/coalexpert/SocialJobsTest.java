package com.ixtania.coalexpert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.activity.AddFriendActivity;
import com.ixtania.coalexpert.ui.activity.AttentionPersonActivity;
import com.ixtania.coalexpert.ui.activity.BlendingActivity;
import com.ixtania.coalexpert.ui.activity.BoundaryListActivity;
import com.ixtania.coalexpert.ui.activity.ChatActivity;
import com.ixtania.coalexpert.ui.activity.CoalListActivity;
import com.ixtania.coalexpert.ui.activity.MyAttentionActivity;
import com.ixtania.coalexpert.ui.activity.MyAttentionMyActivity;
import com.ixtania.coalexpert.ui.activity.MySettingActivity;
import com.ixtania.coalexpert.ui.activity.PrivateLetterActivity;
import com.ixtania.coalexpert.ui.activity.SeekActivity;
import com.ixtania.coalexpert.ui.activity.SettingAboutActivity;
import com.ixtania.coalexpert.ui.activity.SettingHelpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Social and settings jobs: follow a user, my follows and followers, add friend, private letters
 * and chat, settings, the screens nothing links.
 */
public class SocialJobsTest extends JobTest {

    @Test
    public void followDialogFromQuestionFollowersFollowsAndUnfollows() throws Exception {
        Login li = login("li_na", "123456");
        Login wang = login("wang_gong", "123456");
        // two comments' worth of points for li_na, through the points service
        post("points/get_integral_url?UserSourceId=" + li.id + "&BehaviorType=2", "{}");
        post("points/get_integral_url?UserSourceId=" + li.id + "&BehaviorType=2", "{}");
        String question = JSON.parseObject(get("get_question_commit_url?typeid=1&title=" + enc("洗煤厂煤泥怎么处理")
                + "&p=&userid=" + wang.id)).getString("item");
        followQuestion(li.id, question);
        followQuestion(wang.id, question);

        AttentionPersonActivity people = open(AttentionPersonActivity.class,
                new Intent(app(), AttentionPersonActivity.class).putExtra("questionid", question));
        waitFor("the question's followers", () -> list(people) != null && rows(list(people)).size() == 2);
        PullToRefreshListView list = list(people);
        assertEquals("王工", rows(list).get(0).get(0));
        assertEquals("李娜", rows(list).get(1).get(0));

        tapRow(list, 1);
        TextView button = followButton();
        waitFor("level and title from the points service", () -> dialogTexts().contains("LV.2"));
        assertTrue(dialogTexts().containsAll(Arrays.asList("李娜", "煤炭贸易", " 煤炭学徒")));
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_iv)).getDrawable());
        waitFor("the follow status", button::hasOnClickListeners);
        assertEquals("关注", button.getText().toString());
        button.performClick();
        waitFor("the follow to land", () -> "取消关注".equals(button.getText().toString()));
        assertEquals("1", status(wang.id, li.id));

        // a new dialog offers unfollow from the server's status
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_tv_close).performClick();
        tapRow(list, 1);
        TextView again = followButton();
        waitFor("unfollow offered", () -> "取消关注".equals(again.getText().toString()));
        again.performClick();
        waitFor("the unfollow to land", () -> "关注".equals(again.getText().toString()));
        assertEquals("0", status(wang.id, li.id));

        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_tv_close).performClick();
        tapRow(list, 0);
        assertEquals("不能关注自己", toast());
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void myFollowsAndFollowersOpenChatWithTheTappedPersonAfterPullUp() throws Exception {
        Login wang = login("wang_gong", "123456");
        String[] ids = new String[13];
        for (int i = 1; i <= 12; i++) {
            ids[i] = JSON.parseObject(get("user_register_url?loginName=mei" + i + "&pwd=123456&email=mei" + i
                    + "%40mail.cn&location=")).getJSONObject("item").getString("id");
            get("attention_url?createByid=" + wang.id + "&followerid=" + ids[i]);
            if (i > 1) {
                get("attention_url?createByid=" + ids[i] + "&followerid=" + wang.id);
            }
        }

        // newest first: mei12 ... mei1; all but mei1 follow back
        MyAttentionActivity follows = open(MyAttentionActivity.class);
        ChatActivity chat = chatWithLastRow(follows, 12);
        assertEquals(Arrays.asList("已关注", "mei1"), rows(list(follows)).get(11));
        assertEquals(Arrays.asList("互相关注", "mei2"), rows(list(follows)).get(10));
        assertEquals("mei1", chatTitle(chat));
        assertEquals(ids[1], chatPeer(chat));

        // followers newest first: mei12 ... mei2
        MyAttentionMyActivity fans = open(MyAttentionMyActivity.class);
        chat = chatWithLastRow(fans, 11);
        assertEquals(Arrays.asList("mei2"), rows(list(fans)).get(10));
        assertEquals("mei2", chatTitle(chat));
        assertEquals(ids[2], chatPeer(chat));
    }

    @Test
    public void unfollowFromMyFollowsAsksFirst() throws Exception {
        Login li = login("li_na", "123456");
        Login wang = login("wang_gong", "123456");
        get("attention_url?createByid=" + wang.id + "&followerid=" + li.id);
        MyAttentionActivity follows = open(MyAttentionActivity.class);
        waitFor("the follows", () -> list(follows) != null && rows(list(follows)).size() == 1);
        assertEquals(Arrays.asList("已关注", "李娜", "煤炭贸易"), rows(list(follows)).get(0));

        ListView lv = list(follows).getRefreshableView();
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        TextView label = (TextView) row.findViewById(R.id.tv_my_attention_item_attention);
        label.performClick();
        assertTrue(dialogTexts().contains("您确定要取消他的关注吗？"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog to close", () -> !confirm.isShowing());
        assertEquals("1", status(wang.id, li.id));
        label.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the label to change", () -> "已取消".equals(label.getText().toString()));
        assertEquals("0", status(wang.id, li.id));
    }

    @Test
    public void addFriendListsPeopleToFollowAndOpensTheFollowDialog() throws Exception {
        login("wang_gong", "123456");
        AddFriendActivity add = fromMyTab(R.id.iv_add_friend, AddFriendActivity.class);
        waitFor("people to follow", () -> list(add) != null && rows(list(add)).size() == 2);
        assertEquals(Arrays.asList("煤炭资讯编辑", "煤炭经济"), rows(list(add)).get(0));
        assertEquals(Arrays.asList("李娜", "煤炭贸易"), rows(list(add)).get(1));

        tapRow(list(add), 1);
        TextView button = followButton();
        waitFor("the follow status", button::hasOnClickListeners);
        assertTrue(dialogTexts().containsAll(Arrays.asList("李娜", "煤炭贸易", "关注")));
    }

    @Test
    public void chatSendsAndPrivateLettersListTheConversation() throws Exception {
        Login wang = account("wang_gong", "123456").item;
        Login li = loginOnScreen("li_na", "123456");
        ChatActivity chat = open(ChatActivity.class, new Intent(app(), ChatActivity.class)
                .putExtra("chatid", wang.id).putExtra("name", "王工"));
        View root = chat.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("chat_input")).setText("你好，煤样到了吗");
        root.findViewWithTag("chat_send").performClick();
        ListView messages = (ListView) root.findViewWithTag("chat_list");
        int last = messages.getAdapter().getCount() - 1;
        assertEquals(Arrays.asList("你好，煤样到了吗"), texts(messages.getAdapter().getView(last, null, messages), true));
        assertEquals("", ((EditText) root.findViewWithTag("chat_input")).getText().toString());

        UserInfoUtils.loginOut(app()); // as the settings screen logs out
        loginOnScreen("wang_gong", "123456");
        PrivateLetterActivity letters = open(PrivateLetterActivity.class);
        waitFor("the conversation list", () -> letters.getWindow().getDecorView().findViewWithTag("conversation_list") != null);
        ListView conversations = (ListView) letters.getWindow().getDecorView().findViewWithTag("conversation_list");
        waitFor("the nickname from the server", () -> texts(conversations.getAdapter().getView(0, null, conversations), true)
                .equals(Arrays.asList("李娜", "你好，煤样到了吗")));

        conversations.performItemClick(null, 0, 0);
        waitFor("the chat to open", () -> shadowOf(letters).peekNextStartedActivity() != null);
        ChatActivity again = next(letters, ChatActivity.class);
        assertEquals(li.id, again.getIntent().getStringExtra("chatid"));
        assertEquals("李娜", again.getIntent().getStringExtra("name"));
        assertEquals(li.smallBase64, again.getIntent().getStringExtra("image"));
        assertEquals("李娜", chatTitle(again));
    }

    @Test
    public void settingsPushCacheHelpAndAbout() throws Exception {
        login("wang_gong", "123456");
        open(MyAttentionActivity.class);
        ACache cache = ACache.get(app());
        waitFor("a cached list", () -> cache.getAsString(GlobalContants.MY_ATTENTION_URL) != null);

        MySettingActivity settings = open(MySettingActivity.class);
        settings.findViewById(R.id.switchs).performClick();
        assertTrue(JPushInterface.isPushStopped(app()));
        settings.findViewById(R.id.switchs).performClick();
        assertFalse(JPushInterface.isPushStopped(app()));

        settings.findViewById(R.id.my_rl_setting_cache).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog to close", () -> !confirm.isShowing());
        assertNotNull(cache.getAsString(GlobalContants.MY_ATTENTION_URL));
        settings.findViewById(R.id.my_rl_setting_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the cache to be emptied", () -> cache.getAsString(GlobalContants.MY_ATTENTION_URL) == null);

        settings.findViewById(R.id.my_rl_setting_help).performClick();
        SettingHelpActivity help = next(settings, SettingHelpActivity.class);
        ((EditText) help.findViewById(R.id.et_setting_help_yijian)).setText("   ");
        help.findViewById(R.id.tv_setting_help_commit).performClick();
        assertEquals("还没有输入内容", toast());
        settle();
        assertFalse(help.isFinishing());
        String tooLong = "煤".repeat(201);
        ((EditText) help.findViewById(R.id.et_setting_help_yijian)).setText(tooLong);
        help.findViewById(R.id.tv_setting_help_commit).performClick();
        waitFor("the server's refusal", () -> "反馈内容不能超过200字".equals(toast()));
        assertFalse(help.isFinishing());
        assertEquals(tooLong, ((EditText) help.findViewById(R.id.et_setting_help_yijian)).getText().toString());
        ((EditText) help.findViewById(R.id.et_setting_help_yijian)).setText("希望增加煤价走势图");
        help.findViewById(R.id.tv_setting_help_commit).performClick();
        waitFor("the server's reply to close help", help::isFinishing);

        settings.findViewById(R.id.my_rl_setting_about).performClick();
        SettingAboutActivity about = next(settings, SettingAboutActivity.class);
        assertTrue(texts(about).containsAll(Arrays.asList("煤炭专家", "版本 1.0")));
    }

    @Test
    public void unlinkedScreensOpenWithTheirLayouts() throws Exception {
        assertTrue(texts(open(BlendingActivity.class)).contains("配煤"));
        assertTrue(texts(open(BoundaryListActivity.class)).contains("界限列表"));
        assertTrue(texts(open(CoalListActivity.class)).contains("煤种列表"));
        SeekActivity seek = open(SeekActivity.class);
        assertNotNull(seek.findViewById(R.id.et_seek));
        assertNotNull(seek.findViewById(R.id.lv_specialist));
    }

    // ---- helpers ----

    /** The follow dialog's button, once the dialog shows. */
    private static TextView followButton() throws Exception {
        waitFor("the follow dialog", () -> !dialogTexts().isEmpty());
        Dialog d = ShadowDialog.getLatestDialog();
        return (TextView) d.findViewById(R.id.my_dialog_bt);
    }

    private static String status(String subject, String target) throws Exception {
        return get("if_attention_url?subject=" + subject + "&target=" + target);
    }

    /** Loads the list's first page, pulls up for the rest, taps the last row: the chat it opens. */
    private static ChatActivity chatWithLastRow(Activity screen, int count) throws Exception {
        waitFor("the first page", () -> list(screen) != null && rows(list(screen)).size() == 10);
        pull(list(screen), true);
        waitFor("the second page", () -> rows(list(screen)).size() == count);
        tapRow(list(screen), count - 1);
        return next(screen, ChatActivity.class);
    }

    /** The title the chat screen shows. */
    private static String chatTitle(ChatActivity chat) {
        View fragment = chat.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        return ((TextView) ((ViewGroup) fragment).getChildAt(0)).getText().toString();
    }

    /** The user the chat screen talks to. */
    private static String chatPeer(ChatActivity chat) {
        return chat.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getString("userId");
    }
}
