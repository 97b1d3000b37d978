/*
 * Exercises the article side of the app against the replacement server: the home tab's category
 * pager and paged lists, the rolling banner, the article screen with its favourite and share
 * actions, and the comment screens. Lists are read by building each adapter row by hand through
 * rows(), and pages are reached through the tags the pager gives its fragments, since the lists
 * made in code have no ids. Pull gestures call the list's refresh listener directly, and results
 * posted from background threads are awaited with waitFor. Several tests read the server's state
 * over HTTP with get() to check what the screens caused.
 */
package com.ixtania.coalexpert;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.ui.activity.ArticleItemActivity;
import com.ixtania.coalexpert.ui.activity.AutoRollLayout;
import com.ixtania.coalexpert.ui.activity.CommentActivity;
import com.ixtania.coalexpert.ui.activity.MainActivity;
import com.ixtania.coalexpert.ui.activity.WriteCommentActivity;
import com.ixtania.coalexpert.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Article jobs: categories and their lists, banner, reading, favourites, share, comments.
 */
public class ArticleJobsTest extends JobTest {

    @Test
    public void browseShowsEachCategoryTenAPage() throws Exception {
        login("wang_gong", "123456");
        MainActivity main = open(MainActivity.class);
        // One tab per category, in the server's order, once the categories have loaded.
        waitFor("one tab per category", () -> tabs(main).equals(Arrays.asList("行业资讯", "市场行情", "技术交流")));
        // page() is null until the pager has built the fragment and titles() is then empty, so the
        // size check doubles as waiting for the list to exist.
        waitFor("the first page", () -> titles(page(main, 0)).size() == 10);
        PullToRefreshListView plv = page(main, 0);
        assertEquals("安全生产月活动启动", titles(plv).get(0));

        // true calls the listener's pull-up, which fetches the next page; twelve rows means the
        // second page added two to the first ten.
        pull(plv, true);
        waitFor("the next page", () -> titles(plv).size() == 12);
        assertEquals("煤矿用电安全提示", titles(plv).get(11));
        // A further pull-up past the last page brings the end-of-data toast instead of rows.
        pull(plv, true);
        waitFor("the end of the list", () -> " 没有数据了.. ".equals(toast()));
        // Pulling down reloads from the first page, so the list shrinks back to ten.
        pull(plv, false);
        waitFor("the first page again", () -> titles(plv).size() == 10);

        ViewPager pager = (ViewPager) main.findViewById(R.id.activity_main_articlelist_vp);
        // Each tab loads its category's list into its own fragment, found by position.
        pager.setCurrentItem(1);
        waitFor("the second category", () -> titles(page(main, 1)).equals(Arrays.asList("炼焦煤采购要点", "动力煤市场周评")));
        pager.setCurrentItem(2);
        waitFor("the third category", () -> titles(page(main, 2)).equals(Arrays.asList("煤样制备的常见误差", "重介质选煤工艺简介")));
        pager.setCurrentItem(0);
        // Coming back to the first tab shows its first page again, headed by the same title.
        waitFor("the first category again", () -> titles(page(main, 0)).size() == 10);
        assertEquals("安全生产月活动启动", titles(page(main, 0)).get(0));
    }

    @Test
    public void bannerShowsHottestAndOpensIt() throws Exception {
        login("wang_gong", "123456");
        MainActivity main = open(MainActivity.class);
        waitFor("the list", () -> page(main, 0) != null);
        // The banner is looked up by type inside the first list, since it has no id.
        AutoRollLayout arl = find(page(main, 0), AutoRollLayout.class);
        waitFor("the banner title", () -> texts(arl).contains("煤矿智能化建设稳步推进"));
        ImageView iv = find(arl, ImageView.class);
        // The image arrives asynchronously and counts as loaded once the view holds a
        // BitmapDrawable, here 320 pixels wide as served.
        waitFor("the banner image", () -> iv.getDrawable() instanceof BitmapDrawable);
        assertEquals(320, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());

        // Tapping the banner image opens the page of the banner's article.
        iv.performClick();
        ArticleItemActivity item = next(main, ArticleItemActivity.class);
        waitFor("the article page", () -> (HOST + "articles/101.html").equals(url(item)));
    }

    @Test
    public void bannerRollsOnlyWhileShown() throws Exception {
        login("wang_gong", "123456");
        // A controller is kept so the screen can later be paused, stopped and destroyed.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the list", () -> page(screen.get(), 0) != null);
        AutoRollLayout arl = find(page(screen.get(), 0), AutoRollLayout.class);
        // While attached, the banner rolls by itself from index 0 to 1.
        waitFor("the banner's roll", () -> arl.getCurrentIndex() == 1);
        ViewGroup parent = (ViewGroup) arl.getParent();
        // Detached from its parent, the banner must hold index 1 for five seconds of looper time.
        parent.removeView(arl);
        stays(arl, 1);
        parent.addView(arl);
        // Re-attached, it rolls on again, next landing on index 0.
        waitFor("the roll again once shown", () -> arl.getCurrentIndex() == 0);
        // Once the screen is destroyed the banner no longer rolls.
        screen.pause().stop().destroy();
        stays(arl, 0);
    }

    @Test
    public void homeWithTheServerDownSaysSoAndPullsUpLater() throws Exception {
        login("wang_gong", "123456");
        // The categories are fetched while the server is up, so they can be put in the cache after
        // it goes down.
        String categories = post("classify_list_url", "{\"loginName\":\"sample_user\"}");
        // stopServer is the @After method; calling it here makes the first visit fail to reach the
        // server.
        stopServer();
        open(MainActivity.class);
        // With no server and nothing cached, opening the home tab shows the connection failure
        // toast.
        waitFor("the server's failure", () -> "连接服务器失败，请稍后再试".equals(toast()));

        // with the categories a visit kept, the first list shows empty; the server is back for its pull-up
        ACache.get(app()).put(GlobalContants.CLASSIFY_LIST_URL, categories);
        // The cached categories let the home tab build its pager with the server still down, so
        // the first list exists but is empty.
        MainActivity main = open(MainActivity.class);
        waitFor("the empty first tab", () -> page(main, 0) != null);
        // startServer is the @Before method, so a fresh server and the gallery provider are back
        // before the pull-up.
        startServer();
        pull(page(main, 0), true);
        // The pull-up now reaches the server and ends with the end-of-data toast.
        waitFor("the end of the list", () -> " 没有数据了.. ".equals(toast()));
    }

    @Test
    public void readingOpensArticleAndAwardsPoints() throws Exception {
        // A fresh user is used so that one reading shows as a total of exactly one point.
        Login me = newUser("reader5");
        MainActivity main = open(MainActivity.class);
        waitFor("the list", () -> titles(page(main, 0)).size() == 10);
        // Row 1 after the headers is expected to open article 101.
        tapRow(page(main, 0), 1);
        ArticleItemActivity item = next(main, ArticleItemActivity.class);
        waitFor("the article page", () -> (HOST + "articles/101.html").equals(url(item)));
        // The points are awarded in the background, so the server's total is polled until it shows
        // the reading.
        waitFor("the reading points", () -> get("points/get_integral_url?UserSourceId=" + me.id).contains("\"TotalIntegral\":\"1\""));
    }

    @Test
    public void favouriteTogglesOnTheServerAndTheIcon() throws Exception {
        Login me = login("wang_gong", "123456");
        ArticleItemActivity item = article("201", "2", null);
        waitFor("the article", () -> item.findViewById(R.id.iv_myfavored) != null);
        ImageView iv = (ImageView) item.findViewById(R.id.iv_myfavored);
        // The layout's own icon state is read from a fresh inflation, so a change of drawable
        // state shows the app has applied the favourite state from the server.
        Drawable.ConstantState layoutIcon = layoutIcon(item);
        waitFor("the favourite state", () -> iv.getDrawable().getConstantState() != layoutIcon);
        // The grey icon means the article starts unfavoured for this user.
        assertEquals(R.drawable.gray_iconfont, icon(item));
        // Server query that answers "true" or "false" for this user and article.
        String state = "if_myfavored?userid=" + me.id + "&articleid=201";

        item.findViewById(R.id.tv_myfavored).performClick();
        // Both the server state and the icon must flip before the wait ends.
        waitFor("the favour", () -> "true".equals(get(state)) && icon(item) == R.mipmap.iconfont);
        // A new visit reads the favourite from the server, so it also shows the filled icon.
        ArticleItemActivity again = article("201", "2", null);
        waitFor("the favoured state on a new visit", () -> icon(again) == R.mipmap.iconfont);
        item.findViewById(R.id.tv_myfavored).performClick();
        // Tapping again removes the favourite on both the server and the icon.
        waitFor("the unfavour", () -> "false".equals(get(state)) && icon(item) == R.drawable.gray_iconfont);
    }

    @Test
    public void shareSendsThePageThroughWeChat() throws Exception {
        login("wang_gong", "123456");
        ArticleItemActivity item = article("201", "2", null);
        waitFor("the article", () -> item.findViewById(R.id.tv_articleitem_share) != null);
        item.findViewById(R.id.tv_articleitem_share).performClick();
        // The share starts WXEntryActivity through the application, so its intent is taken from
        // the application's shadow; opening it reports success.
        open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor("the answer", () -> "分享成功".equals(toast()));
    }

    @Test
    public void commentsAndRepliesShowUnderTheArticle() throws Exception {
        // The first login only serves to learn this user's id as the article's author; the second
        // login replaces the stored one.
        String author = login("li_na", "123456").id;
        login("wang_gong", "123456");
        ArticleItemActivity item = article("201", "2", author);
        waitFor("the article", () -> item.findViewById(R.id.ll_articleitem_comment) != null);
        item.findViewById(R.id.ll_articleitem_comment).performClick();
        // With no comments yet, the comment screen shows its empty-state text.
        CommentActivity none = next(item, CommentActivity.class);
        waitFor("no comments yet", () -> texts(none).contains("暂无数据"));

        none.findViewById(R.id.ll_articleitem_write_comment).performClick();
        // send writes, publishes and follows to the refreshed comment list.
        CommentActivity comments = send(next(none, WriteCommentActivity.class), "灰分指标写得很清楚");
        // The author id passed to the article screen is carried on to the comment list.
        assertEquals(author, comments.getIntent().getStringExtra("articleuserids"));
        waitFor("the comment", () -> list(comments) != null && rows(list(comments)).size() == 1);
        // The first text of a row is the commenter's display name for the logged-in user.
        assertEquals("王工", rows(list(comments)).get(0).get(0));
        assertTrue(rows(list(comments)).get(0).contains("灰分指标写得很清楚"));

        ListView lv = list(comments).getRefreshableView();
        // The row is built outside the list through the adapter, as the list would build it, and
        // its reply link is tapped.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_user_reply).performClick();
        WriteCommentActivity reply = next(comments, WriteCommentActivity.class);
        // The reply screen receives the same author id under its own extra key.
        assertEquals(author, reply.getIntent().getStringExtra("articleuseridss"));
        CommentActivity replied = send(reply, "同意");
        waitFor("the reply under the comment", () -> list(replied) != null && replies(list(replied), 0, null).equals(Arrays.asList("王工：", "同意")));
        // A reply shows inside its comment's row and adds no row of its own.
        assertEquals(1, rows(list(replied)).size());

        replied.findViewById(R.id.ll_articleitem_write_comment).performClick();
        CommentActivity two = send(next(replied, WriteCommentActivity.class), "数据很新");
        waitFor("both comments", () -> list(two) != null && rows(list(two)).size() == 2);
        ListView lv2 = list(two).getRefreshableView();
        // The newer comment comes first, so the replied one sits at position 1; its filled row is
        // kept to hand back as a recycled view.
        View withReply = lv2.getAdapter().getView(lv2.getHeaderViewsCount() + 1, null, lv2);
        assertEquals(Arrays.asList("王工：", "同意"), replies(list(two), 1, null));
        // the row handed back for the new comment, as scrolling does, shows none of the old one's replies
        assertEquals(Arrays.asList(), replies(list(two), 0, withReply));

        // a volume key leaves the comment screens open; back closes them together
        two.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Neither comment screen starts finishing on a key other than back.
        assertFalse(two.isFinishing() || none.isFinishing());
        two.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(two.isFinishing() && none.isFinishing());
    }

    @Test
    public void emptyCommentAndMissingArticleAreRefused() throws Exception {
        Login me = login("wang_gong", "123456");
        // An unknown article id leaves the article screen on its empty state.
        ArticleItemActivity gone = article("999", "2", null);
        waitFor("the empty screen", () -> texts(gone).contains("暂无数据"));

        // The write screen is opened directly with the extras the comment screen passes.
        Intent intent = new Intent(app(), WriteCommentActivity.class);
        intent.putExtra("id", "201");
        intent.putExtra("classfiyIds", "2");
        // The user's points before the attempt, to show the refused comment awards none.
        String points = get("points/get_integral_url?UserSourceId=" + me.id);
        WriteCommentActivity write = open(WriteCommentActivity.class, intent);
        // A comment of spaces only is still sent, and the server refuses it with a toast.
        fill(write, R.id.et_write_comment, "   ");
        write.findViewById(R.id.tv_write_comment).performClick();
        waitFor("the server's refusal", () -> "评论内容不能为空".equals(toast()));
        // settle gives any follow-up work time to run before checking that nothing happened.
        settle();
        // no comment, no points, no comment list: the screen stays for another try
        assertEquals("[]", get("comment_list_url?contentID=201&pageNo=1&pageSize=10"));
        assertEquals(points, get("points/get_integral_url?UserSourceId=" + me.id));
        assertNull(shadowOf(write).getNextStartedActivity());
        assertFalse(write.isFinishing());
    }

    // ---- helpers ----

    /** Checks that the banner stays on the page through five seconds of the main looper's clock. */
    private static void stays(AutoRollLayout arl, int page) {
        // Ten steps of 500 ms make five seconds of looper clock, checked after each step so a roll
        // at any point is caught.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(page, arl.getCurrentIndex());
        }
    }

    /** Writes the text, publishes it and follows to the comment list the screen opens. */
    private static CommentActivity send(WriteCommentActivity write, String text) throws Exception {
        ((EditText) write.findViewById(R.id.et_write_comment)).setText(text);
        write.findViewById(R.id.tv_write_comment).performClick();
        // peek leaves the intent in place for next to take, and waiting on it covers the publish
        // round trip.
        waitFor("the comment list", () -> shadowOf(write).peekNextStartedActivity() != null);
        return next(write, CommentActivity.class);
    }

    /** The texts of the replies under the comment at that place, its row built from convert as the list does. */
    private static List<String> replies(PullToRefreshListView plv, int comment, View convert) {
        ListView lv = plv.getRefreshableView();
        // convert is passed as the list does when recycling a row; null builds a new one.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + comment, convert, lv);
        ListAdapter replies = ((ListView) row.findViewById(R.id.lv_user_comment_replys)).getAdapter();
        List<String> out = new ArrayList<String>();
        // A null adapter, as before any replies are set, yields an empty list.
        for (int i = 0; replies != null && i < replies.getCount(); i++) {
            // detached is true because these rows are not in a window, so only visibility decides
            // what counts.
            out.addAll(texts(replies.getView(i, null, lv), true));
        }
        return out;
    }

    /** The article screen as the list opens it. */
    private static ArticleItemActivity article(String id, String category, String author) {
        Intent intent = new Intent(app(), ArticleItemActivity.class);
        intent.putExtra("articleid", id);
        intent.putExtra("classfiyid", category);
        intent.putExtra("articleuserid", author);
        return open(ArticleItemActivity.class, intent);
    }

    /** The favourite icon as the screen's layout shows it before the app sets one. */
    private static Drawable.ConstantState layoutIcon(ArticleItemActivity item) {
        // Inflating a fresh copy gives the layout's own drawable, untouched by what the app set on
        // the live screen.
        View layout = View.inflate(item, R.layout.activity_articleitem, null);
        return ((ImageView) layout.findViewById(R.id.iv_myfavored)).getDrawable().getConstantState();
    }

    /** The resource the favourite icon's picture was decoded from; 0 before the screen shows. */
    private static int icon(ArticleItemActivity item) {
        ImageView iv = (ImageView) item.findViewById(R.id.iv_myfavored);
        // A missing view, or a drawable that is not a BitmapDrawable, also yields 0.
        if (iv == null || !(iv.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        // Robolectric's shadow keeps the resource a bitmap was decoded from, which tells the two
        // icons apart.
        return shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /** The article list of tab i of the home tab, or null while it is not built. */
    private static PullToRefreshListView page(MainActivity main, int i) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_home);
        // The pager's adapter tags each fragment "android:switcher:" plus the pager id and
        // position, so position 1 ends in ":1".
        Fragment f = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_main_articlelist_vp + ":" + i);
        // A fragment whose view is not yet created counts as not built.
        return f == null || f.getView() == null ? null : find(f.getView(), PullToRefreshListView.class);
    }

    /**
     * Titles are the first text of each row; a null list gives an empty list, so waits can start
     * before the list exists.
     */
    private static List<String> titles(PullToRefreshListView plv) {
        List<String> out = new ArrayList<String>();
        if (plv != null) {
            for (List<String> row : rows(plv)) {
                out.add(row.get(0));
            }
        }
        return out;
    }

    private static String url(ArticleItemActivity item) {
        WebView wv = find(item.getWindow().getDecorView(), WebView.class);
        // Null until the article screen has created its WebView, otherwise the last URL the shadow
        // saw loaded.
        return wv == null ? null : shadowOf(wv).getLastLoadedUrl();
    }
}
