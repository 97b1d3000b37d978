/*
 * Drives the social and settings screens under Robolectric against the test server: following
 * people, the two follow lists, adding friends, private letters and chat, settings, and screens
 * opened directly by class. Setup mostly calls server URLs such as attention_url, the points
 * service and question commit before a screen opens, and checks afterwards read the server's
 * follow state back through status. The follow dialog is reached by tapping a row and read through
 * followButton and dialogTexts, while pulled reports a list's rows once a pull has produced either
 * new rows or a toast. The chat tests sign in to the Hyphenate client and read the chat screen's
 * fragment through chatTitle and chatPeer.
 */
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
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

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
        // Two awards of behavior type 2 are what the dialog later shows as level LV.2 and its
        // matching title.
        post("points/get_integral_url?UserSourceId=" + li.id + "&BehaviorType=2", "{}");
        // The question is created with a plain GET whose JSON reply carries the new question's id
        // under "item".
        String question = JSON.parseObject(get("get_question_commit_url?typeid=1&title=" + enc("洗煤厂煤泥怎么处理")
                + "&p=&userid=" + wang.id)).getString("item");
        followQuestion(li.id, question);
        // The asker follows after the second user, so with newest first the asker is row 0 and the
        // second user is row 1.
        followQuestion(wang.id, question);

        AttentionPersonActivity people = open(AttentionPersonActivity.class,
                new Intent(app(), AttentionPersonActivity.class).putExtra("questionid", question));
        waitFor("the question's followers", () -> list(people) != null && rows(list(people)).size() == 2);
        PullToRefreshListView list = list(people);
        assertEquals("王工", rows(list).get(0).get(0));
        assertEquals("李娜", rows(list).get(1).get(0));

        tapRow(list, 1);
        TextView button = followButton();
        // Level and title come from the points service and may arrive after the dialog opens, so
        // they are awaited separately.
        waitFor("level and title from the points service", () -> dialogTexts().contains("LV.2"));
        assertTrue(dialogTexts().containsAll(Arrays.asList("李娜", "煤炭贸易", " 煤炭学徒")));
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_iv)).getDrawable());
        // The dialog's button gets a listener only after the follow status is known; clicking
        // earlier would not be tested.
        waitFor("the follow status", button::hasOnClickListeners);
        assertEquals("关注", button.getText().toString());
        button.performClick();
        waitFor("the follow to land", () -> "取消关注".equals(button.getText().toString()));
        // status answers "1" when the first id follows the second.
        assertEquals("1", status(wang.id, li.id));

        // a new dialog offers unfollow from the server's status
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_tv_close).performClick();
        // A new dialog reads the follow status again from the server, so its label must already
        // offer to unfollow.
        tapRow(list, 1);
        TextView again = followButton();
        waitFor("unfollow offered", () -> "取消关注".equals(again.getText().toString()));
        again.performClick();
        waitFor("the unfollow to land", () -> "关注".equals(again.getText().toString()));
        assertEquals("0", status(wang.id, li.id));

        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_tv_close).performClick();
        tapRow(list, 0);
        // Row 0 is the logged-in user, who is refused with a toast and gets no follow dialog.
        assertEquals("不能关注自己", toast());
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void myFollowsAndFollowersOpenChatWithTheTappedPersonAfterPullUp() throws Exception {
        Login wang = login("wang_gong", "123456");
        String[] ids = new String[13];
        // Index 0 of ids stays unused so that ids[i] matches the name ending in i.
        for (int i = 1; i <= 12; i++) {
            ids[i] = register("mei" + i);
            get("attention_url?createByid=" + wang.id + "&followerid=" + ids[i]);
            // Every user except the first follows back, so one row stays one-way and the rest are
            // mutual.
            if (i > 1) {
                get("attention_url?createByid=" + ids[i] + "&followerid=" + wang.id);
            }
        }

        // newest first: mei12 ... mei1; all but mei1 follow back
        MyAttentionActivity follows = open(MyAttentionActivity.class);
        // Twelve follows make a page of 10 plus 2; the last row is the earliest, the only one who
        // did not follow back.
        ChatActivity chat = chatWithLastRow(follows, 12);
        assertEquals(Arrays.asList("已关注", "mei1"), rows(list(follows)).get(11));
        assertEquals(Arrays.asList("互相关注", "mei2"), rows(list(follows)).get(10));
        assertEquals("mei1", chatTitle(chat));
        assertEquals(ids[1], chatPeer(chat));

        // followers newest first: mei12 ... mei2
        MyAttentionMyActivity fans = open(MyAttentionMyActivity.class);
        // Only eleven users follow back, so the followers list ends at the second user registered.
        chat = chatWithLastRow(fans, 11);
        assertEquals(Arrays.asList("mei2"), rows(list(fans)).get(10));
        assertEquals("mei2", chatTitle(chat));
        assertEquals(ids[2], chatPeer(chat));
    }

    @Test
    public void followsFollowersAndQuestionFollowersPageOnOnlyWhenAPageArrives() throws Exception {
        Login wang = login("wang_gong", "123456");
        String question = ask(wang.id, "煤泥水怎么澄清");
        for (int i = 1; i <= 10; i++) {
            // Each friend follows the user and the question and is followed back, so all three
            // lists grow by one per call.
            befriend(wang.id, question, "pei" + i);
        }
        List<Activity> screens = Arrays.asList(open(MyAttentionActivity.class), open(MyAttentionMyActivity.class),
                open(AttentionPersonActivity.class, new Intent(app(), AttentionPersonActivity.class).putExtra("questionid", question)));
        for (Activity screen : screens) {
            waitFor("the first page", () -> list(screen) != null && rows(list(screen)).size() == 10);
            // With exactly 10 entries, a pull up finds no page two and answers with a toast,
            // leaving 10 rows.
            assertEquals(10, pulled(list(screen), true).size());
        }
        befriend(wang.id, question, "pei11");
        for (Activity screen : screens) {
            // page 2 now holds the oldest, pushed down by the newest
            List<List<String>> rows = pulled(list(screen), true);
            // Getting 11 shows the earlier empty pull did not move paging past page two.
            assertEquals(11, rows.size());
            assertTrue(rows.get(10).contains("pei1"));
        }
        stopServer();
        for (Activity screen : screens) {
            // With the server down, pulls in both directions keep the 11 rows instead of clearing
            // them.
            assertEquals(11, pulled(list(screen), true).size());
            assertEquals(11, pulled(list(screen), false).size());
        }
    }

    @Test
    public void unfollowFromMyFollowsAsksFirst() throws Exception {
        Login li = login("li_na", "123456");
        Login wang = login("wang_gong", "123456");
        TextView label = followsLabel(wang, li);
        label.performClick();
        assertTrue(dialogTexts().contains("您确定要取消他的关注吗？"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // On this dialog the positive button keeps the follow, so status stays "1".
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog to close", () -> !confirm.isShowing());
        assertEquals("1", status(wang.id, li.id));
        label.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the label to change", () -> "已取消".equals(label.getText().toString()));
        assertEquals("0", status(wang.id, li.id));
    }

    @Test
    public void withTheServerDownFollowAndUnfollowKeepTheirLabelsAndNothingCrashes() throws Exception {
        Login li = login("li_na", "123456");
        TextView label = followsLabel(login("wang_gong", "123456"), li);
        AddFriendActivity add = fromMyTab(R.id.iv_add_friend, AddFriendActivity.class);
        // The user already follows the other account, so only one person is left to follow.
        waitFor("people to follow", () -> list(add) != null && rows(list(add)).size() == 1);
        tapRow(list(add), 0);
        TextView button = followButton();
        waitFor("the follow status", button::hasOnClickListeners);

        // Both requests fail with the server down; crashes must stay empty, and neither label may
        // change.
        assertEquals("[]", crashes(() -> {
            stopServer();
            button.performClick();
            label.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }).toString());
        assertEquals("关注", button.getText().toString());
        assertEquals("已关注", label.getText().toString());
    }

    @Test
    public void addFriendListsPeopleToFollowAndOpensTheFollowDialog() throws Exception {
        login("wang_gong", "123456");
        AddFriendActivity add = fromMyTab(R.id.iv_add_friend, AddFriendActivity.class);
        waitFor("people to follow", () -> list(add) != null && rows(list(add)).size() == 2);
        // Each row shows a name and then a field, listed in the order the server returns them.
        assertEquals(Arrays.asList("煤炭资讯编辑", "煤炭经济"), rows(list(add)).get(0));
        assertEquals(Arrays.asList("李娜", "煤炭贸易"), rows(list(add)).get(1));

        tapRow(list(add), 1);
        TextView button = followButton();
        waitFor("the follow status", button::hasOnClickListeners);
        assertTrue(dialogTexts().containsAll(Arrays.asList("李娜", "煤炭贸易", "关注")));
    }

    @Test
    public void chatSendsAndPrivateLettersListTheConversation() throws Exception {
        // account fetches the other user's login without signing that user in, so only its id is
        // used.
        Login wang = account("wang_gong", "123456").item;
        Login li = loginOnScreen("li_na", "123456");
        ChatActivity chat = open(ChatActivity.class, new Intent(app(), ChatActivity.class)
                .putExtra("chatid", wang.id).putExtra("name", "王工"));
        View root = chat.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("chat_input")).setText("你好，煤样到了吗");
        root.findViewWithTag("chat_send").performClick();
        ListView messages = (ListView) root.findViewWithTag("chat_list");
        // The sent message is the last adapter row, and rendering it must show only the text.
        int last = messages.getAdapter().getCount() - 1;
        assertEquals(Arrays.asList("你好，煤样到了吗"), texts(messages.getAdapter().getView(last, null, messages), true));
        // The input is cleared once the message is sent.
        assertEquals("", ((EditText) root.findViewWithTag("chat_input")).getText().toString());

        UserInfoUtils.loginOut(app()); // as the settings screen logs out
        loginOnScreen("wang_gong", "123456");
        PrivateLetterActivity letters = open(PrivateLetterActivity.class);
        waitFor("the conversation list", () -> letters.getWindow().getDecorView().findViewWithTag("conversation_list") != null);
        ListView conversations = (ListView) letters.getWindow().getDecorView().findViewWithTag("conversation_list");
        // The conversation row first lacks the peer's name, which arrives from the server later,
        // so the wait checks both name and last message.
        waitFor("the nickname from the server", () -> texts(conversations.getAdapter().getView(0, null, conversations), true)
                .equals(Arrays.asList("李娜", "你好，煤样到了吗")));

        conversations.performItemClick(null, 0, 0);
        waitFor("the chat to open", () -> shadowOf(letters).peekNextStartedActivity() != null);
        ChatActivity again = next(letters, ChatActivity.class);
        assertEquals(li.id, again.getIntent().getStringExtra("chatid"));
        assertEquals("李娜", again.getIntent().getStringExtra("name"));
        // The chat intent carries the peer's small base64 image from their login along with id and
        // name.
        assertEquals(li.smallBase64, again.getIntent().getStringExtra("image"));
        assertEquals("李娜", chatTitle(again));
    }

    @Test
    public void aConversationTappedWhileAnotherProfileArrivesOpensItsOwnChat() throws Exception {
        Login li = account("li_na", "123456").item;
        Login bian = account("meitan_bianji", "123456").item;
        chatLogin(login("wang_gong", "123456").id);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("煤样到了吗", li.id));
        // The screen is built with a controller so it can be paused and resumed later.
        ActivityController<PrivateLetterActivity> screen = Robolectric.buildActivity(PrivateLetterActivity.class).setup();
        View root = screen.get().getWindow().getDecorView();
        waitFor("the conversation list", () -> root.findViewWithTag("conversation_list") != null);
        ListView conversations = (ListView) root.findViewWithTag("conversation_list");
        waitFor("li_na's profile", () -> conversationAt(conversations, "李娜") >= 0);

        // back on the screen with a new conversation, whose profile is not fetched yet
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("报价单发您了", bian.id));
        // Pausing and resuming reloads the conversations, adding the new one before its profile is
        // fetched.
        screen.pause().resume();
        // The new conversation is found by its message text, since its name is not shown yet.
        conversations.performItemClick(null, conversationAt(conversations, "报价单发您了"), 0);
        // The one-second sleep leaves the first tap's profile reply queued on the main thread
        // while the second tap comes in.
        Thread.sleep(1000); // its profile's reply waits on the main thread
        conversations.performItemClick(null, conversationAt(conversations, "煤样到了吗"), 0);
        List<String> opened = new ArrayList<String>();
        // Started chats are collected until both arrive, since they may start in either order.
        waitFor("two chats", () -> {
            Intent chat = shadowOf(screen.get()).getNextStartedActivity();
            if (chat != null) {
                opened.add(chat.getStringExtra("chatid"));
            }
            return opened.size() == 2;
        });
        // A set comparison accepts either order but requires each tap to open its own peer's chat.
        assertEquals(new HashSet<String>(Arrays.asList(li.id, bian.id)), new HashSet<String>(opened));
    }

    @Test
    public void settingsPushCacheHelpAndAbout() throws Exception {
        login("wang_gong", "123456");
        open(MyAttentionActivity.class);
        ACache cache = ACache.get(app());
        // Opening the follows list caches its reply under its URL, which the cache-clearing step
        // later checks.
        waitFor("a cached list", () -> cache.getAsString(GlobalContants.MY_ATTENTION_URL) != null);

        MySettingActivity settings = open(MySettingActivity.class);
        settings.findViewById(R.id.switchs).performClick();
        assertTrue(JPushInterface.isPushStopped(app()));
        settings.findViewById(R.id.switchs).performClick();
        assertFalse(JPushInterface.isPushStopped(app()));

        settings.findViewById(R.id.my_rl_setting_cache).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button on this dialog keeps the cache, so the entry must still be there.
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
        // settle lets pending work run before checking that the refusal did not close help.
        settle();
        assertFalse(help.isFinishing());
        // 201 characters is one more than the server's limit of 200, so the server refuses with
        // its own message.
        String tooLong = "煤".repeat(201);
        ((EditText) help.findViewById(R.id.et_setting_help_yijian)).setText(tooLong);
        help.findViewById(R.id.tv_setting_help_commit).performClick();
        waitFor("the server's refusal", () -> "反馈内容不能超过200字".equals(toast()));
        assertFalse(help.isFinishing());
        // The refused text stays in the field, so nothing typed is lost.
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
        // The dialog is taken to be showing once any of its texts can be read.
        waitFor("the follow dialog", () -> !dialogTexts().isEmpty());
        Dialog d = ShadowDialog.getLatestDialog();
        return (TextView) d.findViewById(R.id.my_dialog_bt);
    }

    private static String status(String subject, String target) throws Exception {
        // Asks the server whether subject follows target, answering "1" or "0".
        return get("if_attention_url?subject=" + subject + "&target=" + target);
    }

    /** Loads the list's first page, pulls up for the rest, taps the last row: the chat it opens. */
    private static ChatActivity chatWithLastRow(Activity screen, int count) throws Exception {
        waitFor("the first page", () -> list(screen) != null && rows(list(screen)).size() == 10);
        pull(list(screen), true);
        // count is the total number of rows after page two, and the last of them is tapped at
        // count - 1.
        waitFor("the second page", () -> rows(list(screen)).size() == count);
        tapRow(list(screen), count - 1);
        return next(screen, ChatActivity.class);
    }

    /** Me following li_na, my follows' label on her row. */
    private static TextView followsLabel(Login me, Login li) throws Exception {
        get("attention_url?createByid=" + me.id + "&followerid=" + li.id);
        MyAttentionActivity follows = open(MyAttentionActivity.class);
        waitFor("the follows", () -> list(follows) != null && rows(list(follows)).size() == 1);
        assertEquals(Arrays.asList("已关注", "李娜", "煤炭贸易"), rows(list(follows)).get(0));
        ListView lv = list(follows).getRefreshableView();
        // Pull-to-refresh adds header views to the list, so the first data row sits at
        // getHeaderViewsCount(), not at 0.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        return (TextView) row.findViewById(R.id.tv_my_attention_item_attention);
    }

    /** Registers name, who follows me and the question and whom I follow. */
    private static void befriend(String me, String question, String name) throws Exception {
        String id = register(name);
        get("attention_url?createByid=" + me + "&followerid=" + id);
        get("attention_url?createByid=" + id + "&followerid=" + me);
        followQuestion(id, question);
    }

    /** Pulls the list and waits for the adapter's answer, new rows or a toast: the rows then. */
    private static List<List<String>> pulled(PullToRefreshListView list, boolean up) throws Exception {
        // Records the toast and row counts before the pull, so the wait can tell a reply that
        // changed nothing from no reply yet.
        int toasts = ShadowToast.shownToastCount();
        int count = rows(list).size();
        pull(list, up);
        // A pull that neither toasts nor changes the rows fails this wait, so each pull must
        // answer one way or the other.
        waitFor("the pull's answer", () -> ShadowToast.shownToastCount() > toasts || rows(list).size() != count);
        return rows(list);
    }

    /** The place of the conversation whose row shows text, -1 while there is none. */
    private static int conversationAt(ListView conversations, String text) {
        // Builds each row's view and searches its texts, so the position follows what is drawn
        // rather than the adapter's data.
        for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
            if (texts(conversations.getAdapter().getView(i, null, conversations), true).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The title the chat screen shows. */
    private static String chatTitle(ChatActivity chat) {
        // The chat fragment's root must be a ViewGroup whose first child is the title TextView.
        View fragment = chat.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        return ((TextView) ((ViewGroup) fragment).getChildAt(0)).getText().toString();
    }

    /** The user the chat screen talks to. */
    private static String chatPeer(ChatActivity chat) {
        // The peer is read from the fragment's "userId" argument, not from the activity's intent.
        return chat.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getString("userId");
    }
}
