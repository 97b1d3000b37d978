/*
 * Drives the question-and-answer screens end to end under Robolectric against the test server.
 * Each test seeds questions, answers, follows or likes through server URLs, then opens activities,
 * clicks views and polls with waitFor until the UI or a toast shows the server's result. The
 * private helpers chain together: qaTab opens MainActivity's Q&A tab, questions finds that tab's
 * pull-to-refresh list, question taps its top row to reach AnswerActivity, and pick feeds a
 * picture back as a gallery result. Several tests call stopServer partway through to check that a
 * failed request leaves the screen, its rows and its labels as they were.
 */
package com.ixtania.coalexpert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.activity.AddAnswerActivity;
import com.ixtania.coalexpert.ui.activity.AnswerActivity;
import com.ixtania.coalexpert.ui.activity.AnswerDetailsActivity;
import com.ixtania.coalexpert.ui.activity.AttentionPersonActivity;
import com.ixtania.coalexpert.ui.activity.ImportContentActivity;
import com.ixtania.coalexpert.ui.activity.MainActivity;
import com.ixtania.coalexpert.ui.activity.ProblemDescribeActivity;
import com.ixtania.coalexpert.ui.activity.SeekHelp2Activity;
import com.ixtania.coalexpert.ui.activity.SeekHelpActivity;
import com.ixtania.coalexpert.ui.activity.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Question-and-answer jobs: list, ask, detail, follow, pictures, answer, like.
 */
public class QuestionJobsTest extends JobTest {

    @Test
    public void questionsListTenAPagePullUpForMorePullDownReloads() throws Exception {
        Login me = login("wang_gong", "123456");
        // Twelve questions fill a first page of 10 and leave 2 for page two, so both a partial
        // page and the empty third page get exercised.
        for (int i = 1; i <= 12; i++) {
            ask(me.id, "问题" + i);
        }
        MainActivity main = qaTab(me);
        waitFor("the first page", () -> rows(questions(main)).size() == 10);
        // Rows are newest first, so row 0 holds the last question asked, with its author and
        // category.
        assertTrue(rows(questions(main)).get(0).containsAll(Arrays.asList("问题12", "王工", "煤质化验")));

        pull(questions(main), true);
        waitFor("the second page below", () -> rows(questions(main)).size() == 12);
        assertTrue(rows(questions(main)).get(11).contains("问题1"));
        // No rows exist beyond the 12 already shown, so this pull up must end with the
        // no-more-data toast instead of new rows.
        pull(questions(main), true);
        waitFor("the end of the list", () -> " 没有数据了.. ".equals(toast()));

        ask(me.id, "问题13");
        // A pull down starts again from page one, so the list holds 10 rows with the newest on
        // top, even though 13 questions now exist.
        pull(questions(main), false);
        waitFor("the reloaded first page", () -> rows(questions(main)).get(0).contains("问题13"));
        assertEquals(10, rows(questions(main)).size());
    }

    @Test
    public void askWithAPictureClosesTheFlowAndListsTheQuestion() throws Exception {
        Login me = login("wang_gong", "123456");
        MainActivity main = qaTab(me);
        main.findViewById(R.id.iv_search_add).performClick();
        SeekHelp2Activity kind = next(main, SeekHelp2Activity.class);
        // Takes the common-help branch, which leads to the category list instead of an expert.
        kind.findViewById(R.id.rl_seek_help_common).performClick();
        SeekHelpActivity field = next(kind, SeekHelpActivity.class);
        ListView fields = (ListView) field.findViewById(R.id.lv_seek_help);
        waitFor("the question categories", () -> fields.getAdapter() != null && fields.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            View row = fields.getAdapter().getView(i, null, fields);
            assertEquals(Arrays.asList("煤质化验", "洗选加工", "煤炭贸易", "安全生产").get(i), texts(row, true).get(0));
            // Each category row must carry a decoded icon, checked by its bitmap width of 48.
            assertEquals(48, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_seek_help_difficulty)).getDrawable()).getBitmap().getWidth());
        }
        // Position 1 is the second category, and the server later reports it as the question's
        // typeName.
        fields.performItemClick(null, 1, 1);
        ImportContentActivity title = next(field, ImportContentActivity.class);
        title.findViewById(R.id.tv_import_content_next).performClick();
        // An empty title is refused with a toast, and the flow does not move on to the next
        // screen.
        assertEquals("问题标题不能为空", toast());
        ((TextView) title.findViewById(R.id.et_import_content)).setText("煤泥水怎么澄清");
        title.findViewById(R.id.tv_import_content_next).performClick();
        ProblemDescribeActivity describe = next(title, ProblemDescribeActivity.class);

        describe.findViewById(R.id.tv_problem_describe).performClick();
        assertEquals("您还没有输入您想要提问的内容", toast());
        ((TextView) describe.findViewById(R.id.et_problem_describe)).setText("浓缩池溢流发黑");
        GridView pictures = (GridView) describe.findViewById(R.id.imageView1);
        pick(describe, png(40, 30, Color.RED));
        // Date.toString only resolves to whole seconds, so polling until that string changes puts
        // the two picks in different seconds.
        String first = new Date().toString(); // the second picture comes a moment later
        waitFor("a later second", () -> !first.equals(new Date().toString()));
        pick(describe, png(20, 60, Color.BLUE));
        // The grid holds the add cell at position 0 plus one cell per picture: 1 + 2 = 3.
        assertEquals(3, pictures.getAdapter().getCount());
        // Position 1 is the first (red, 40x30) picture, and confirming the dialog deletes it,
        // leaving the add cell and the blue picture.
        pictures.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the first picture removed", () -> pictures.getAdapter().getCount() == 2);
        describe.findViewById(R.id.tv_problem_describe).performClick();
        waitFor("the server's message", () -> "提问成功".equals(toast()));
        // A successful post finishes every screen of the asking flow, not only the last one.
        for (Activity a : new Activity[] {kind, field, title, describe}) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }

        // Reads the newest question back from the server to check what was actually stored.
        JsonObject q = JsonParser.parseString(get("get_question_url?pageNo=1&pageSize=10")).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("煤泥水怎么澄清|浓缩池溢流发黑|洗选加工|false", q.get("title").getAsString() + "|" + q.get("content").getAsString()
                + "|" + q.get("typeName").getAsString() + "|" + q.get("expertQuestion").getAsString());
        String[] urls = q.get("picSrc").getAsString().split(",");
        // Only one URL remains because the deleted picture is not uploaded; its 20x60 size
        // identifies it as the blue one.
        assertEquals(1, urls.length);
        try (InputStream in = new URL(urls[0]).openStream()) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertEquals("20x60", sent.getWidth() + "x" + sent.getHeight());
        }
        // The list does not change by itself, so it is pulled down to show the new question at the
        // top.
        pull(questions(main), false);
        waitFor("the new question in the list", () -> !rows(questions(main)).isEmpty()
                && rows(questions(main)).get(0).contains("煤泥水怎么澄清"));
    }

    @Test
    public void detailShowsPicturesFollowsAndOpensFollowersAndPicture() throws Exception {
        Login asker = login("wang_gong", "123456");
        String id = ask(asker.id, "煤泥怎么处理", png(30, 20, Color.RED), png(10, 40, Color.BLUE));
        // The asker's follow makes the starting count 1, so the viewer's follow should raise it to
        // 2.
        followQuestion(asker.id, id);
        Login me = login("li_na", "123456");
        AnswerActivity q = question(me);
        waitFor("title, content and followers", () -> texts(q).containsAll(Arrays.asList("煤泥怎么处理", "煤泥怎么处理？", "1人关注")));
        GridView grid = (GridView) q.findViewById(R.id.gv_answer_imageView1);
        waitFor("the two pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Grid items are maps whose "itemImage" entry holds the decoded bitmap, and their
            // order matches the order of upload.
            Bitmap b = (Bitmap) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("itemImage");
            assertEquals(i == 0 ? "30x20" : "10x40", b.getWidth() + "x" + b.getHeight());
        }

        TextView follow = (TextView) q.findViewById(R.id.tv_ttention_question);
        TextView count = (TextView) q.findViewById(R.id.tv_attention_person);
        String state = "if_attention_particulars_person_url?userid=" + me.id + "&questionid=" + id;
        // Clicks wait for a listener to be attached, which this test treats as the sign that the
        // follow state has loaded.
        waitFor("the follow state", follow::hasOnClickListeners);
        follow.performClick();
        waitFor("followed", () -> "取消关注".equals(follow.getText().toString()) && "2人关注".equals(count.getText().toString()));
        // The state URL answers "1" while the viewer follows the question and "0" when they do
        // not.
        assertEquals("1", get(state));
        follow.performClick();
        waitFor("unfollowed", () -> "关注".equals(follow.getText().toString()) && "1人关注".equals(count.getText().toString()));
        assertEquals("0", get(state));
        follow.performClick();
        // The third click checks that the toggle still works after one full follow and unfollow
        // cycle.
        waitFor("followed again", () -> "1".equals(get(state)) && "2人关注".equals(count.getText().toString()));

        count.performClick();
        AttentionPersonActivity people = next(q, AttentionPersonActivity.class);
        waitFor("the followers", () -> list(people) != null && rows(list(people)).size() == 2);
        // The viewer followed most recently, so they head the followers list ahead of the asker.
        assertTrue(rows(list(people)).get(0).contains("李娜"));

        grid.performItemClick(null, 1, 1);
        ViewPagerActivity viewer = next(q, ViewPagerActivity.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_viewpager);
        waitFor("the pictures", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the second picture opens the pager on item 1 of 2, not on the first picture.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void answerWithPicturesIsStoredListedAndShownEmptyAnswerRefused() throws Exception {
        ask(login("wang_gong", "123456").id, "末煤怎么脱水");
        AnswerActivity q = question(login("li_na", "123456"));
        waitFor("the question", () -> texts(q).contains("末煤怎么脱水"));
        q.findViewById(R.id.tv_add_question).performClick();
        AddAnswerActivity add = next(q, AddAnswerActivity.class);
        TextView answer = (TextView) add.findViewById(R.id.et_add_answer);
        // Whitespace alone counts as an empty answer and is refused with a toast.
        answer.setText("  ");
        add.findViewById(R.id.tv_add_answer_send).performClick();
        assertEquals("回答内容不能为空", toast());
        answer.setText("用离心机脱水");
        for (File picture : new File[] {png(40, 30, Color.RED), png(20, 60, Color.BLUE), png(10, 10, Color.GREEN)}) {
            pick(add, picture);
        }
        GridView adding = (GridView) add.findViewById(R.id.imageView1);
        // With the add cell at 0, position 3 is the third (green) picture, so removing it leaves 3
        // cells.
        adding.performItemClick(null, 3, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the third picture removed", () -> adding.getAdapter().getCount() == 3);
        add.findViewById(R.id.tv_add_answer_send).performClick();
        waitFor("the server's message", () -> "回答成功".equals(toast()) && add.isFinishing());

        pull(list(q), false);
        waitFor("the answer in the list", () -> rows(list(q)).size() == 1);
        assertTrue(rows(list(q)).get(0).containsAll(Arrays.asList("李娜", "用离心机脱水")));
        tapRow(list(q), 0);
        AnswerDetailsActivity detail = next(q, AnswerDetailsActivity.class);
        // Only two pictures reach the detail screen, in the order they were picked.
        GridView grid = pictures(detail, 2);
        for (int i = 0; i < 2; i++) {
            Bitmap b = (Bitmap) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("itemImage");
            assertEquals(i == 0 ? "40x30" : "20x60", b.getWidth() + "x" + b.getHeight());
        }
        grid.performItemClick(null, 1, 1);
        ViewPager pager = (ViewPager) next(detail, ViewPagerActivity.class).findViewById(R.id.vp_viewpager);
        waitFor("the second picture", () -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
    }

    @Test
    public void answerDetailShowsAuthorAndLikeState() throws Exception {
        Login asker = login("wang_gong", "123456");
        String id = ask(asker.id, "精煤灰分偏高");
        answer(asker.id, id, "加强分选密度控制");
        // Finds the seeded answer's id by asking the server for the question's answers and taking
        // the first item.
        String answerId = JsonParser.parseString(post("answers_question_url", "{\"param\":{\"id\":\"" + id + "\"}}"))
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        // The asker likes the answer first, so the count starts at 1 and the viewer's like makes
        // it 2.
        post("like_url", "{\"createBy\":{\"id\":\"" + asker.id + "\"},\"answerid\":\"" + answerId + "\"}");
        Login me = login("li_na", "123456");
        AnswerActivity q = question(me);
        waitFor("the answer", () -> list(q) != null && rows(list(q)).size() == 1);
        tapRow(list(q), 0);
        AnswerDetailsActivity detail = next(q, AnswerDetailsActivity.class);
        assertTrue(texts(detail).containsAll(Arrays.asList("王工", "专业 矿物加工工程 高级工程师", "加强分选密度控制")));
        // An answer without pictures hides its picture grid entirely instead of showing it empty.
        waitFor("no pictures shown", () -> detail.findViewById(R.id.gv_answer_imageView).getVisibility() == View.GONE);
        ImageView like = (ImageView) detail.findViewById(R.id.bt_like);
        TextView count = (TextView) detail.findViewById(R.id.tv_answer_details_number);
        waitFor("the like state", like::hasOnClickListeners);
        // The like state arrives with the listener; gray means the viewer has not liked the answer
        // yet.
        assertTrue(icon(like, R.mipmap.like_gray));
        String state = "if_like_url?userid=" + me.id + "&answerid=" + detail.getIntent().getStringExtra("answerid");
        like.performClick();
        waitFor("liked", () -> icon(like, R.mipmap.like_bule) && "2".equals(count.getText().toString()));
        assertEquals("1", get(state));

        // Pulling the answers list down must show the new like count, proving the like was stored
        // on the server.
        pull(list(q), false);
        waitFor("the new like count", () -> rows(list(q)).get(0).contains("2"));
        tapRow(list(q), 0);
        AnswerDetailsActivity again = next(q, AnswerDetailsActivity.class);
        ImageView like2 = (ImageView) again.findViewById(R.id.bt_like);
        TextView count2 = (TextView) again.findViewById(R.id.tv_answer_details_number);
        // A freshly opened detail screen reads the like state from the server, so it starts out
        // blue this time.
        waitFor("shown as liked", () -> like2.hasOnClickListeners() && icon(like2, R.mipmap.like_bule));
        like2.performClick();
        waitFor("unliked", () -> icon(like2, R.mipmap.like_gray) && "1".equals(count2.getText().toString()));
        assertEquals("0", get(state));
        like2.performClick();
        waitFor("liked again", () -> icon(like2, R.mipmap.like_bule) && "2".equals(count2.getText().toString()));
        pull(list(q), false);
        waitFor("the server's count", () -> rows(list(q)).get(0).contains("2"));
    }

    @Test
    public void followersPageOnAndATapOpensThatPerson() throws Exception {
        String id = ask(login("wang_gong", "123456").id, "入洗原煤怎么配");
        // Eleven followers fill a first page of 10 and put the earliest follower alone on page
        // two.
        for (int i = 1; i <= 11; i++) {
            followQuestion(newUser("fan" + i).id, id);
        }
        login("wang_gong", "123456");
        AttentionPersonActivity people = open(AttentionPersonActivity.class,
                new Intent(app(), AttentionPersonActivity.class).putExtra("questionid", id));
        waitFor("the first page", () -> list(people) != null && rows(list(people)).size() == 10);
        pull(list(people), true);
        waitFor("the second page", () -> rows(list(people)).size() == 11);
        // Row 10 is the earliest follower, reached only after the pull up, and tapping it opens a
        // dialog naming that person.
        tapRow(list(people), 10);
        assertTrue(dialogTexts().contains("fan1"));
    }

    @Test
    public void askWithTheServerDownSaysSoAndKeepsTheScreen() throws Exception {
        login("wang_gong", "123456");
        // Opens the description screen directly with the extras the title screen would pass, so
        // that only the failing post is tested.
        ProblemDescribeActivity describe = open(ProblemDescribeActivity.class, new Intent(app(), ProblemDescribeActivity.class)
                .putExtra("improtcontent", "煤泥水怎么澄清").putExtra("classfiyIdss", "1").putExtra("isExpertQuestionss", "false"));
        ((TextView) describe.findViewById(R.id.et_problem_describe)).setText("浓缩池溢流发黑");
        stopServer();
        describe.findViewById(R.id.tv_problem_describe).performClick();
        // After the failed post the progress dialog must be dismissed and the failure toast shown.
        waitFor("the failure told", () -> "连接服务器失败，请稍后再试".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
        // The screen stays open so that the typed question is not lost.
        assertFalse(describe.isFinishing());
    }

    @Test
    public void answersPageOnReloadFromTheFirstAndStayWhenTheServerIsDown() throws Exception {
        Login asker = login("wang_gong", "123456");
        String id = ask(asker.id, "原煤怎么破碎");
        // Twelve answers make a page of 10 plus a page of 2.
        for (int i = 1; i <= 12; i++) {
            answer(asker.id, id, "回答" + i);
        }
        AnswerActivity q = question(login("li_na", "123456"));
        waitFor("the first page", () -> list(q) != null && rows(list(q)).size() == 10);
        pull(list(q), true);
        waitFor("the second page", () -> rows(list(q)).size() == 12);
        pull(list(q), false);
        // A pull down reloads from page one, so the list drops from 12 rows back to 10.
        waitFor("the first page again", () -> rows(list(q)).size() == 10);
        pull(list(q), true);
        // Getting 12 again shows that the reload reset paging, so the next pull up asks for page
        // two rather than page three.
        waitFor("page two after the reload", () -> rows(list(q)).size() == 12);

        // Keys other than back must not close the answer screen.
        q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(q.isFinishing());
        stopServer();
        for (boolean up : new boolean[] {true, false}) {
            // Clears earlier toasts so the second pass cannot be satisfied by the toast from the
            // first pass.
            ShadowToast.reset();
            pull(list(q), up);
            waitFor("no data told", () -> " 没有数据了.. ".equals(toast()));
            // With the server down, neither direction may clear or change the 12 rows already
            // shown.
            assertEquals(12, rows(list(q)).size());
        }
        q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(q.isFinishing());
    }

    @Test
    public void followAndUnfollowWithTheServerDownLeaveTheLabel() throws Exception {
        ask(login("wang_gong", "123456").id, "洗煤水怎么回用");
        AnswerActivity q = question(login("li_na", "123456"));
        // A second screen on the same question loads its follow state before the first screen
        // follows, so its label still offers to follow.
        AnswerActivity other = open(AnswerActivity.class, q.getIntent());
        for (AnswerActivity a : new AnswerActivity[] {q, other}) {
            waitFor("the follow state", () -> a.findViewById(R.id.tv_ttention_question) != null
                    && a.findViewById(R.id.tv_ttention_question).hasOnClickListeners());
        }
        TextView follow = (TextView) q.findViewById(R.id.tv_ttention_question);
        TextView otherFollow = (TextView) other.findViewById(R.id.tv_ttention_question);
        follow.performClick();
        waitFor("followed", () -> "取消关注".equals(follow.getText().toString()));

        // crashes is expected to collect nothing: an unfollow on one screen and a follow on the
        // other, both with the server down, must not throw.
        assertEquals("[]", crashes(() -> {
            stopServer();
            follow.performClick();
            otherFollow.performClick();
        }).toString());
        // Each label keeps the state it had before the failed request.
        assertEquals("取消关注|关注", follow.getText() + "|" + otherFollow.getText());
    }

    // ---- helpers ----

    /** The Q&A tab of MainActivity for a user who has sent the profile choices. */
    private static MainActivity qaTab(Login me) throws Exception {
        // Saving this id marks the profile choices as sent for the user before MainActivity opens.
        UserInfoUtils.savePerfectMessageId(me.id, app());
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tv_main_question).performClick();
        // The tab's list exists only once its fragment's view is built, so the wait guards against
        // a null list.
        waitFor("the questions list", () -> questions(main) != null);
        return main;
    }

    private static PullToRefreshListView questions(MainActivity main) {
        // Searches only inside the tab's fragment container, so a list elsewhere in MainActivity
        // cannot match.
        return find(main.findViewById(R.id.fragment_other_ll), PullToRefreshListView.class);
    }

    /** The newest question, opened from the list. */
    private static AnswerActivity question(Login me) throws Exception {
        MainActivity main = qaTab(me);
        // Waits for at least one row, since tapping an empty list would open nothing.
        waitFor("a question", () -> !rows(questions(main)).isEmpty());
        tapRow(questions(main), 0);
        return next(main, AnswerActivity.class);
    }

    /** Adds a picture as a user does: first cell (on a question then 图库), the gallery answers with the picture. */
    private static void pick(Activity a, File picture) {
        ((GridView) a.findViewById(R.id.imageView1)).performItemClick(null, 0, 0);
        // Only the question description screen asks for a source first, and item 1 of its dialog
        // must be the gallery; the answer screen goes straight to the pick intent.
        if (a instanceof ProblemDescribeActivity) {
            AlertDialog from = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("图库", shadowOf(from).getItems()[1]);
            shadowOf(from).clickOnItem(1);
        }
        // Takes the intent the screen started for a result, checks that it is a pick, and answers
        // it with RESULT_OK and the picture's data as a gallery would.
        ShadowActivity.IntentForResult picking = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picking.intent.getAction());
        shadowOf(a).receiveResult(picking.intent, Activity.RESULT_OK,
                picked(picture));
    }

    private static boolean icon(ImageView v, int res) {
        // Compares the pixels of the shown bitmap with the decoded resource, so the check follows
        // the image actually drawn, not a stored resource id.
        return ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(app().getResources(), res));
    }
}
