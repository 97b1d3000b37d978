/*
 * Robolectric tests for the profile and "my" screens, run against the server that the JobTest base
 * class talks to through helpers such as login, newUser, get, post, ask, answer and stopServer.
 * Each test first sets up data on the server, then opens an activity, waits with waitFor for a
 * described condition, and checks both the rendered texts and what the server now stores. The
 * private helpers at the end hold the repeated steps: picking entries from list dialogs, round
 * trips through one-field editors, finding a pager fragment's list once it has a given row count,
 * and checking which article an intent opens.
 */
package com.ixtania.coalexpert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.activity.AnswerActivity;
import com.ixtania.coalexpert.ui.activity.AnswerDetailsActivity;
import com.ixtania.coalexpert.ui.activity.ArticleItemActivity;
import com.ixtania.coalexpert.ui.activity.AttentionQuestionActivity;
import com.ixtania.coalexpert.ui.activity.MainActivity;
import com.ixtania.coalexpert.ui.activity.MyCollectActivity;
import com.ixtania.coalexpert.ui.activity.MyDynaicActivity;
import com.ixtania.coalexpert.ui.activity.MyEssayActivity;
import com.ixtania.coalexpert.ui.activity.UserActivity;
import com.ixtania.coalexpert.ui.activity.UserNameActivity;
import com.ixtania.coalexpert.ui.activity.UserRegionexActivity;
import com.ixtania.coalexpert.ui.activity.UserRelationActivity;
import com.ixtania.coalexpert.ui.activity.UserUnitActivity;
import com.ixtania.coalexpert.ui.fragment.AnswerFragment;
import com.ixtania.coalexpert.ui.fragment.CalculationFragment;
import com.ixtania.coalexpert.ui.fragment.DunaicFragment;
import com.ixtania.coalexpert.ui.fragment.PerfectMessageFragment;
import com.ixtania.coalexpert.ui.fragment.QuizFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile and "my" jobs: profile choices, profile edits and avatar, my dynamics, questions and
 * answers, my articles, favourites and followed questions.
 */
public class ProfileJobsTest extends JobTest {

    @Test
    public void profileChoicesAreSavedAndTheQuestionTabThenOpensOnTheQuestions() throws Exception {
        Login me = newUser("煤友小张");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tv_main_question).performClick();
        // The form counts as loaded only once the support row exists and has a click listener,
        // because tapping it any earlier would do nothing.
        waitFor("the form", () -> main.findViewById(R.id.rl_support) != null && main.findViewById(R.id.rl_support).hasOnClickListeners());
        assertTrue(questionTab(main) instanceof PerfectMessageFragment);

        assertEquals("矿物加工工程", pick(main, R.id.rl_major, 1));
        // The entries are applied in order, so the net choice is index 2 alone. The two assertions
        // after the dialog closes check exactly that.
        pick(main, R.id.rl_interest, 3, 2, 3); // 煤质化验, 洗选技术, 煤质化验 unticked
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("技术员", pick(main, R.id.rl_profession, 0));
        assertEquals("高级工程师", pick(main, R.id.rl_support, 2));
        List<String> shown = texts(main);
        assertTrue(shown.containsAll(Arrays.asList("矿物加工工程", "技术员", "高级工程师")));
        assertTrue(((TextView) main.findViewById(R.id.tv_interest)).getText().toString().endsWith(" 洗选技术"));
        assertFalse(((TextView) main.findViewById(R.id.tv_interest)).getText().toString().contains("煤质化验"));
        String interests = ((TextView) main.findViewById(R.id.tv_interest)).getText().toString();
        // Ticking an already chosen interest in a fresh dialog must not add it twice, so the label
        // has to stay equal to the saved text.
        pick(main, R.id.rl_interest, 2); // 洗选技术 ticked again in a new dialog
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(interests, ((TextView) main.findViewById(R.id.tv_interest)).getText().toString());

        main.findViewById(R.id.tv_perfect_message).performClick();
        // Saving does two things: the server's success toast appears, and the question tab swaps
        // the form for the calculation fragment.
        waitFor("the server's message and the questions", () -> "保存成功".equals(toast()) && questionTab(main) instanceof CalculationFragment);
        // The subtitle joins the major and the support level with a space, and the profession is
        // left out. The server stores "3" for the single remaining interest.
        assertEquals("矿物加工工程 高级工程师", userOnServer(me).getString("subtitle"));
        assertEquals("3", userOnServer(me).getString("interest"));

        // A fresh MainActivity must skip the form now that the profile is complete.
        MainActivity again = open(MainActivity.class);
        again.findViewById(R.id.tv_main_question).performClick();
        waitFor("the questions at once", () -> questionTab(again) instanceof CalculationFragment);
    }

    @Test
    public void profileShowsTheStoredUserAndItsEditsReachTheServer() throws Exception {
        Login me = login("wang_gong", "123456");
        UserActivity user = fromMyTab(R.id.my_rl_account, UserActivity.class);
        assertTrue(texts(user).containsAll(Arrays.asList("王工", "男", "晋北洗煤厂", "13800000001", "山西省大同市平城区")));
        assertTrue(((ImageView) user.findViewById(R.id.iv_user_photo)).getDrawable() != null);
        // The level and title arrive after the stored fields, so they are waited for rather than
        // asserted at once. The leading space is part of the rendered title.
        waitFor("level and title", () -> texts(user).containsAll(Arrays.asList("LV.1", " 煤炭新人")));

        edit(user, R.id.rl_user_name, UserNameActivity.class, "王高工");
        edit(user, R.id.rl_user_unit, UserUnitActivity.class, "大同选煤厂");
        edit(user, R.id.rl_user_relation, UserRelationActivity.class, "13900000002");

        user.findViewById(R.id.rl_user_sex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("女", ((TextView) user.findViewById(R.id.tv_user_sex)).getText().toString());
        waitFor("the sex on the server", () -> "1".equals(userOnServer(me).getString("sex")));

        user.findViewById(R.id.rl_user_region).performClick();
        UserRegionexActivity region = next(user, UserRegionexActivity.class);
        ListView places = (ListView) region.findViewById(R.id.lv_user_regionex);
        // Three taps on the first row of the region list give the region asserted below.
        for (int i = 0; i < 3; i++) {
            places.performItemClick(null, 0, 0);
        }
        returnFrom(user, region);

        assertTrue(texts(user).containsAll(Arrays.asList("王高工", "女", "大同选煤厂", "13900000002", "山西省太原市小店区")));
        JSONObject stored = userOnServer(me);
        assertEquals(Arrays.asList("王高工", "1", "大同选煤厂", "13900000002", "山西省太原市小店区"), Arrays.asList(stored.getString("nickname"),
                stored.getString("sex"), stored.getString("company"), stored.getString("phone"), stored.getString("region")));
        // A newly opened profile must show the edits, not the values from before them.
        assertTrue(texts(open(UserActivity.class)).containsAll(Arrays.asList("王高工", "女", "山西省太原市小店区")));
    }

    @Test
    public void aBlankNameOrPhoneIsRefusedWithTheServerMessageAndTheLoginKept() throws Exception {
        login("wang_gong", "123456");
        // Both editors share the same EditText and save button ids, so one loop covers the name
        // and the phone.
        for (Class<? extends Activity> type : Arrays.asList(UserNameActivity.class, UserRelationActivity.class)) {
            Activity editor = open(type);
            ((EditText) editor.findViewById(R.id.et_modification_name)).setText("");
            editor.findViewById(R.id.tv_modification_save).performClick();
            waitFor("the server's refusal", () -> "昵称和手机号不能为空".equals(toast()));
            // The toast is reset so that the wait in the next pass needs a new refusal and cannot
            // pass on this one.
            ShadowToast.reset();
            assertFalse(editor.isFinishing());
        }
        Login stored = UserInfoUtils.getLogin(app());
        // The locally stored login must keep its old name and phone after both refusals.
        assertEquals(Arrays.asList("王工", "13800000001"), Arrays.asList(stored.nickname, stored.phone));
    }

    /**
     * Native graphics mode makes bitmaps carry real pixel sizes, which the size assertion at the
     * end depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarPickedFromTheGalleryIsUploadedAndShownNextTime() throws Exception {
        Login me = newUser("tou_xiang");
        File picture = png(200, 100, Color.RED);

        UserActivity user = open(UserActivity.class);
        user.findViewById(R.id.iv_user_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The old thumbnail is read first, so the wait below can tell when the upload has replaced
        // it.
        String before = userOnServer(me).getString("smallBase64");
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))); // no gallery path
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, picked(picture));
        // The wait also needs the latest dialog to be dismissed, so the upload has fully finished
        // before the next screen opens.
        waitFor("the upload", () -> !before.equals(userOnServer(me).getString("smallBase64")) && !ShadowDialog.getLatestDialog().isShowing());

        UserActivity again = open(UserActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.iv_user_photo)).getDrawable()).getBitmap();
        // the server's 64 px thumbnail of the 200 x 100 picture, not the 48 x 48 default
        assertEquals(Arrays.asList(64, 32), Arrays.asList(shown.getWidth(), shown.getHeight()));
    }

    @Test
    public void myDynamicsQuestionsAndAnswersListWhatTheUserAndThoseFollowedDid() throws Exception {
        Login li = login("li_na", "123456");
        Login me = newUser("dong_tai");
        get("attention_url?createByid=" + me.id + "&followerid=" + li.id);
        String hers = ask(li.id, "灰分怎么测");
        String mine = ask(me.id, "硫分偏高怎么办");
        answer(me.id, hers, "按国标做灰分", png(30, 20, Color.RED), png(10, 40, Color.BLUE));

        MyDynaicActivity dyn = fromMyTab(R.id.my_rl_dynamic, MyDynaicActivity.class);
        // The four rows come newest first: the answer, the user's question, her question, then the
        // follow, which was set up first.
        PullToRefreshListView feed = page(dyn, DunaicFragment.class, 4);
        List<List<String>> rows = rows(feed);
        assertTrue(rows.get(0).containsAll(Arrays.asList("我", "回答了问题", "灰分怎么测", "按国标做灰分")));
        assertTrue(rows.get(1).containsAll(Arrays.asList("我", "提出了问题", "硫分偏高怎么办")));
        assertTrue(rows.get(2).containsAll(Arrays.asList("李娜", "提出了问题", "灰分怎么测")));
        assertTrue(rows.get(3).containsAll(Arrays.asList("我", "关注了", "李娜")));
        ListView lv = feed.getRefreshableView();
        View followRow = lv.getAdapter().getView(lv.getHeaderViewsCount() + 3, null, lv); // no content line
        // The follow row's view is passed in as convertView for row 0. Reusing it must give the
        // same texts as a fresh row 0, so the content line has to come back on a recycled view.
        assertEquals(rows.get(0), texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), followRow, lv), true));
        tapRow(feed, 2);
        opens(dyn, AnswerActivity.class, "灰分怎么测");
        tapRow(feed, 0);
        AnswerDetailsActivity fromFeed = opens(dyn, AnswerDetailsActivity.class, "按国标做灰分");
        assertEquals(me.id, fromFeed.getIntent().getStringExtra("answeruserid"));
        // The answer details must show the two pictures that were uploaded with the answer.
        pictures(fromFeed, 2);

        PullToRefreshListView quiz = page(dyn, QuizFragment.class, 1);
        assertTrue(rows(quiz).get(0).containsAll(Arrays.asList("硫分偏高怎么办", "煤质化验")));
        tapRow(quiz, 0);
        opens(dyn, AnswerActivity.class, "硫分偏高怎么办");

        ((ViewPager) dyn.findViewById(R.id.my_dynaic_vp)).setCurrentItem(2);
        // The answers page is only looked up after the pager has moved to item 2.
        PullToRefreshListView answers = page(dyn, AnswerFragment.class, 1);
        assertTrue(rows(answers).get(0).containsAll(Arrays.asList("按国标做灰分", "回答了该问题")));
        tapRow(answers, 0);
        AnswerDetailsActivity fromAnswers = opens(dyn, AnswerDetailsActivity.class, "按国标做灰分");
        assertEquals(me.id, fromAnswers.getIntent().getStringExtra("answeruserid"));
        pictures(fromAnswers, 2);
    }

    @Test
    public void myArticlesListWhatTheUserWroteAndOpenTheArticle() throws Exception {
        Login me = login("wang_gong", "123456");
        MyEssayActivity essays = fromMyTab(R.id.my_rl_essay, MyEssayActivity.class);
        waitFor("the user's articles", () -> list(essays) != null && rows(list(essays)).size() == 2);
        assertTrue(rows(list(essays)).get(0).containsAll(Arrays.asList("煤样制备的常见误差", "技术交流")));
        tapRow(list(essays), 1);
        // Row 1 must open article "301" in category "3", written by the logged-in user.
        assertOpensArticle(essays, "301", "3", me.id);
    }

    @Test
    public void myFavouritesListTheFavouredArticlesAndOpenTheArticle() throws Exception {
        Login me = newUser("shou_cang");
        favour(me, "201");
        favour(me, "301");
        MyCollectActivity collect = fromMyTab(R.id.my_rl_collect, MyCollectActivity.class);
        waitFor("the favourites", () -> list(collect) != null && rows(list(collect)).size() == 2);
        assertTrue(rows(list(collect)).get(0).containsAll(Arrays.asList("重介质选煤工艺简介", "王工")));
        assertTrue(rows(list(collect)).get(1).containsAll(Arrays.asList("动力煤市场周评", "李娜")));
        tapRow(list(collect), 1);
        // The author id of article 201 is read from the server's article record instead of being
        // written into the test.
        String author = JSON.parseObject(get("article_item_url?id=201")).getJSONObject("createBy").getString("id");
        assertOpensArticle(collect, "201", "2", author);
    }

    @Test
    public void followedQuestionsListTheQuestionWithItsAnswerAndOpenIt() throws Exception {
        Login wang = login("wang_gong", "123456");
        Login li = login("li_na", "123456");
        Login me = newUser("guan_zhu");
        String q = ask(li.id, "末煤怎么筛分");
        // This answer has no pictures and is the one the followed question row must show.
        answer(wang.id, q, "用香蕉筛");
        followQuestion(me.id, q);

        AttentionQuestionActivity followed = fromMyTab(R.id.my_rl_attention_question, AttentionQuestionActivity.class);
        waitFor("the followed question", () -> list(followed) != null && rows(list(followed)).size() == 1);
        // The row shows the question, the asker's name, the category and the answer text.
        assertTrue(rows(list(followed)).get(0).containsAll(Arrays.asList("末煤怎么筛分", "李娜", "煤质化验", "用香蕉筛")));
        tapRow(list(followed), 0);
        opens(followed, AnswerActivity.class, "末煤怎么筛分");
    }

    @Test
    public void eachListShowsItsEmptyStateForAUserWithNothingInIt() throws Exception {
        newUser("kong_bai");
        for (Class<? extends Activity> type : Arrays.asList(MyEssayActivity.class, MyCollectActivity.class, AttentionQuestionActivity.class)) {
            Activity a = open(type);
            waitFor("the empty state of " + type.getSimpleName(), () -> texts(a).contains("暂无数据"));
        }
        MyDynaicActivity dyn = open(MyDynaicActivity.class);
        // A count of 0 means the fragment's list was found and holds no rows.
        page(dyn, DunaicFragment.class, 0);
        page(dyn, QuizFragment.class, 0);
        ((ViewPager) dyn.findViewById(R.id.my_dynaic_vp)).setCurrentItem(2);
        page(dyn, AnswerFragment.class, 0);
    }

    @Test
    public void myQuestionsComeTenAPageUntilTheEndAndReloadFromTheFirst() throws Exception {
        Login me = newUser("fen_ye");
        // With 12 questions and pages of 10, the first page ends with 问题3. The second pull adds
        // 问题2 and 问题1, and the third pull finds nothing more.
        for (int i = 1; i <= 12; i++) {
            ask(me.id, "问题" + i);
        }
        MyDynaicActivity dyn = open(MyDynaicActivity.class);
        PullToRefreshListView quiz = page(dyn, QuizFragment.class, 10);
        assertTrue(rows(quiz).get(0).contains("问题12"));
        pull(quiz, true);
        waitFor("the second page", () -> rows(quiz).size() == 12 && rows(quiz).get(11).contains("问题1"));
        pull(quiz, true);
        waitFor("the end of the list", () -> " 没有数据了.. ".equals(toast()));
        assertEquals(12, rows(quiz).size());

        ask(me.id, "问题13");
        // A pull down reloads from the first page, so the new 问题13 leads ten rows. Paging up after
        // that adds the remaining three, for 13 in all.
        pull(quiz, false);
        waitFor("the first page again", () -> rows(quiz).size() == 10 && rows(quiz).get(0).contains("问题13"));
        pull(quiz, true);
        waitFor("page two after the reload", () -> rows(quiz).size() == 13);
    }

    @Test
    public void myAnswersAndFollowedQuestionsKeepTheirRowsWhenTheServerIsDown() throws Exception {
        Login me = newUser("duan_wang");
        String q = ask(me.id, "煤堆怎么防自燃");
        answer(me.id, q, "压实覆盖");
        followQuestion(me.id, q);
        AttentionQuestionActivity followed = open(AttentionQuestionActivity.class);
        waitFor("the followed question", () -> list(followed) != null && rows(list(followed)).size() == 1);
        MyDynaicActivity dyn = open(MyDynaicActivity.class);
        ((ViewPager) dyn.findViewById(R.id.my_dynaic_vp)).setCurrentItem(2);
        PullToRefreshListView answers = page(dyn, AnswerFragment.class, 1);
        // Both lists have exactly one row before the server goes down. A failed pull in either
        // direction must show the end-of-data toast and keep that row.
        stopServer();
        for (PullToRefreshListView plv : Arrays.asList(answers, list(followed))) {
            for (boolean up : new boolean[] {true, false}) {
                ShadowToast.reset();
                pull(plv, up);
                waitFor("no data told", () -> " 没有数据了.. ".equals(toast()));
                assertEquals(1, rows(plv).size());
            }
        }
    }

    // ---- helpers ----

    private static Fragment questionTab(MainActivity main) {
        // The fragment in this container tells whether the question tab is showing the profile
        // form or the calculations.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_other_ll);
    }

    /** Taps a form row, waits for its list from the server and taps the given entries; returns the first entry's name. */
    private static String pick(Activity a, int row, int... entries) throws Exception {
        // The previous dialog is kept so that the wait needs a new dialog and is not satisfied by
        // one still left over from an earlier pick.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(row).performClick();
        waitFor("the list dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i : entries) {
            list.performItemClick(null, i, i);
        }
        // At least one entry must be passed, otherwise indexing entries[0] throws.
        return list.getAdapter().getItem(entries[0]).toString();
    }

    /** Opens a one-field editor from the profile, saves the text and hands its result back. */
    private static void edit(UserActivity user, int row, Class<? extends Activity> type, String text) throws Exception {
        user.findViewById(row).performClick();
        Activity editor = next(user, type);
        ((EditText) editor.findViewById(R.id.et_modification_name)).setText(text);
        editor.findViewById(R.id.tv_modification_save).performClick();
        returnFrom(user, editor);
        // The profile must show the saved text after the editor's result has been handed back.
        assertTrue(texts(user).contains(text));
    }

    private static void returnFrom(Activity parent, Activity child) throws Exception {
        waitFor("the server's answer", () -> child.isFinishing() && "修改成功".equals(toast()));
        // Robolectric does not deliver a finished child's result on its own, so the child's result
        // code and intent are passed to the parent's onActivityResult here.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The page's list once the fragment of that type shows the given number of rows. */
    private static PullToRefreshListView page(MyDynaicActivity dyn, Class<? extends Fragment> type, int count) throws Exception {
        // A one-element array lets the lambda store the list it finds, since a local variable
        // captured by a lambda cannot be reassigned.
        PullToRefreshListView[] found = new PullToRefreshListView[1];
        waitFor(count + " rows on " + type.getSimpleName(), () -> {
            for (Fragment f : dyn.getSupportFragmentManager().getFragments()) {
                // Fragments whose view is not yet created are skipped. If more than one fragment
                // matches, the last one found wins.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = find(f.getView(), PullToRefreshListView.class);
                }
            }
            return found[0] != null && rows(found[0]).size() == count;
        });
        return found[0];
    }

    private static <T extends Activity> T opens(Activity from, Class<T> type, String text) throws Exception {
        T a = next(from, type);
        // The target activity counts as loaded once the expected text appears among its views.
        waitFor(text + " on " + type.getSimpleName(), () -> texts(a).contains(text));
        return a;
    }

    private static void assertOpensArticle(Activity from, String article, String category, String author) {
        // This takes the next started intent, so the tap to be checked must be the last one that
        // started an activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ArticleItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(article, category, author), Arrays.asList(intent.getStringExtra("articleid"),
                intent.getStringExtra("classfiyid"), intent.getStringExtra("articleuserid")));
    }

    private static JSONObject userOnServer(Login user) throws Exception {
        // The user's stored fields are read from the "item" object of the server's reply for that
        // id.
        return JSON.parseObject(get("request_user_image?id=" + user.id)).getJSONObject("item");
    }

    private static void favour(Login user, String article) throws Exception {
        // The favourite is sent as a JSON body holding the article id and the user's id nested
        // under createBy.
        post("like_myfavored", "{\"articleid\":\"" + article + "\",\"createBy\":{\"id\":\"" + user.id + "\"}}");
    }
}
