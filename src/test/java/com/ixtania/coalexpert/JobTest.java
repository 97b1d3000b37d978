package com.ixtania.coalexpert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.domaim.UserInfo;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.tools.HttpFileUpTool;
import com.ixtania.coalexpert.ui.activity.LoginActivity;
import com.ixtania.coalexpert.ui.activity.MainActivity;
import com.ixtania.coalexpert.ui.activity.AnswerDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import replacement.ReplacementServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the replacement server runs on the port of host_url for each test, and
 * the helpers wait for what the app's background threads post to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static final String HOST = "http://127.0.0.1:18089/";
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(18089);
        Robolectric.setupContentProvider(Gallery.class, "gallery");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending work run for a while, for checks that something did not happen. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Builds the activity that the given one started last, from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return open(type, intent);
    }

    protected static String get(String path) throws Exception {
        try (InputStream in = new URL(HOST + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** POSTs a JSON body to the server, as the app's UrlUtils.Request does. */
    protected static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The server's login reply for these credentials, without logging in. */
    protected static UserInfo account(String name, String pwd) throws Exception {
        return JSON.parseObject(get("user_login_url?loginName=" + enc(name) + "&pwd=" + enc(pwd)), UserInfo.class);
    }

    /** Logs in as the app does: the server's own reply is stored with UserInfoUtils.saveLogin. */
    protected static Login login(String name, String pwd) throws Exception {
        UserInfo info = account(name, pwd);
        UserInfoUtils.saveLogin(info.item, app());
        return info.item;
    }

    /** Opens the main screen's "my" tab and taps the given row. */
    protected static <T extends Activity> T fromMyTab(int row, Class<T> type) throws Exception {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tv_main_my).performClick();
        waitFor("the my tab", () -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        return next(main, type);
    }

    /** Logs in through LoginActivity, as a user does, and waits until the chat service has the user too. */
    protected static Login loginOnScreen(String name, String pwd) throws Exception {
        LoginActivity screen = open(LoginActivity.class);
        fill(screen, R.id.et_login_name, name);
        fill(screen, R.id.et_login_password, pwd);
        screen.findViewById(R.id.bt_login).performClick();
        waitFor("the login and chat login", () -> name.equals(UserInfoUtils.getLogin(app()).loginName)
                && UserInfoUtils.getLogin(app()).id.equals(EMClient.getInstance().getCurrentUser()));
        return UserInfoUtils.getLogin(app());
    }

    protected static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Registers a new user on the server and logs in as it. */
    protected static Login newUser(String name) throws Exception {
        register(name);
        return login(name, "123456");
    }

    /** Registers name on the server with the password 123456; its id. */
    protected static String register(String name) throws Exception {
        return JSON.parseObject(get("user_register_url?loginName=" + enc(name) + "&pwd=123456&email="
                + enc(name + "@mail.cn") + "&location=")).getJSONObject("item").getString("id");
    }

    /** Runs the steps and lets the looper settle; what background threads threw meanwhile. */
    protected static List<Throwable> crashes(Steps steps) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            steps.run();
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    protected interface Steps {
        void run() throws Exception;
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static List<String> texts(View root) {
        return texts(root, false);
    }

    /** detached: the view is not in a window, so visibility alone tells what shows. */
    protected static List<String> texts(View root, boolean detached) {
        List<String> out = new ArrayList<String>();
        collect(root, out, detached);
        return out;
    }

    private static void collect(View v, List<String> out, boolean detached) {
        if (detached ? v.getVisibility() != View.VISIBLE : !v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out, detached);
            }
        }
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The tab titles of the home tab, or none while its categories are still loading. */
    protected static List<String> tabs(Activity main) {
        View strip = main.findViewById(R.id.activity_main_tab_ps);
        return strip == null ? new ArrayList<String>() : texts(strip);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog shown last, or an empty list when none is showing. */
    protected static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
    }

    /** The first view of the given type under root (the lists built in code have no id). */
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V v = find(g.getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static PullToRefreshListView list(Activity a) {
        return find(a.getWindow().getDecorView(), PullToRefreshListView.class);
    }

    /** The texts of each adapter row (headers left out), built as the list would build them. */
    protected static List<List<String>> rows(PullToRefreshListView plv) {
        ListView lv = plv.getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        List<List<String>> out = new ArrayList<List<String>>();
        for (int i = lv.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, lv);
            out.add(texts(row, true));
        }
        return out;
    }

    /** Taps adapter row i (headers left out), as a finger on the list would. */
    protected static void tapRow(PullToRefreshListView plv, int i) {
        ListView lv = plv.getRefreshableView();
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
    }

    /** Pulls the list down (reload) or up (next page), as the finger gesture does. */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshListView plv, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(plv);
        if (up) {
            listener.onPullUpToRefresh(plv);
        } else {
            listener.onPullDownToRefresh(plv);
        }
    }

    /** Logs in to the chat service as the app does (password "123"): the user on success, else the error. */
    protected static String chatLogin(String id) throws Exception {
        AtomicReference<String> result = new AtomicReference<String>();
        EMClient.getInstance().login(id, "123", new EMCallBack() {
            @Override
            public void onSuccess() {
                result.set(EMClient.getInstance().getCurrentUser());
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                result.set(message);
            }
        });
        waitFor("the chat login", () -> result.get() != null);
        return result.get();
    }

    /** Asks through the server's multipart endpoint; returns the question id. */
    protected static String ask(String userId, String title, File... pictures) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("typeid", "1");
        params.put("title", title);
        params.put("p", title + "？");
        String reply = HttpFileUpTool.post(HOST + "get_question_commit_url", params, files(pictures));
        return JsonParser.parseString(reply).getAsJsonObject().get("item").getAsString();
    }

    /** Follows the question as its 关注 does. */
    protected static void followQuestion(String userId, String questionId) throws Exception {
        post("attention_question_url", "{\"createBy\":{\"id\":\"" + userId + "\"},\"questionid\":\"" + questionId + "\"}");
    }

    /** Answers through the server's multipart endpoint, as AddAnswerActivity does. */
    protected static void answer(String userId, String questionId, String content, File... pictures) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("questionid", questionId);
        params.put("content", content);
        HttpFileUpTool.post(HOST + "add_answer_url", params, files(pictures));
    }

    private static Map<String, File> files(File... pictures) {
        Map<String, File> files = new LinkedHashMap<String, File>();
        for (File f : pictures) {
            files.put(f.getName(), f);
        }
        return files;
    }

    /** The picture grid of an answer's detail, once it shows n pictures. */
    protected static GridView pictures(AnswerDetailsActivity detail, int n) throws Exception {
        GridView grid = (GridView) detail.findViewById(R.id.gv_answer_imageView);
        waitFor(n + " pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == n);
        return grid;
    }

    /** A w x h picture of one colour, as a PNG file (a real one only under NATIVE graphics). */
    protected static File png(int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app().getCacheDir(), w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** What the gallery hands back for a picture, once Gallery is set up under "gallery". */
    protected static Intent picked(File picture) {
        return new Intent().setData(Uri.parse("content://gallery" + picture.getPath()));
    }

    /** The gallery: a picture's URI path is its file, read through the DATA column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {uri.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
