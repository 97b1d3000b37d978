// Stand-in for the app's server: its state, kept in memory and seeded from /replacement/seed.json,
// and the answer of every endpoint, computed from that state (shapes as the app's domaim classes
// read them). Every seeded user also gets an account in the chat stand-in, as registering makes one.
// ReplacementServer does the HTTP side and calls one method here per path.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {

    static final String OK = "1";
    static final String FAIL = "-1";

    // ---- records ----

    /** What every record with an id shares, so one look-up serves them all. */
    static class Rec {
        String id;
    }

    static final class User extends Rec {
        String loginName, pwd = "", email = "", nickname = "", sex = "", company = "", phone = "",
                region = "", subtitle = "", smallBase64, openid = "", unionid = "", country = "",
                province = "", city = "", headimgurl = "", language = "", createDate, updateDate;
        int points;
        int majorid, titleid;
        Set<Integer> interests = new LinkedHashSet<Integer>();
    }

    static final class Category extends Rec {
        String name, sort;
    }

    static final class Article extends Rec {
        String categoryId, authorId, title, description, keywords, link, image = "", createDate;
        boolean hottest;
        int hits;
    }

    static final class Comment extends Rec {
        String articleId, categoryId, authorId, content, parentId, createDate;
    }

    static final class QuestionCategory extends Rec {
        String name, image;
    }

    static final class Question extends Rec {
        String askerId, typeid, title, content, picSrc, expert, createDate;
    }

    static final class Answer extends Rec {
        String questionId, authorId, content, picSrc, createDate;
    }

    /** A user's mark on something: a favourite article, a followed question, a liked answer, a followed user. */
    static final class Mark {
        String id, userId, subjectId, createDate;
    }

    /** What someone did, for the dynamics: "question", "answer" or "follow". */
    static final class Event {
        String tag, actorId, targetId, questionId, answerId, createDate;
    }

    static final class Choice {
        int id;
        String name;
    }

    /** A file served as is; also every reply ReplacementServer sends. */
    static final class StaticFile {
        final String type;
        final byte[] bytes;

        StaticFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    // ---- state ----

    private final String base;
    // static: ids stay unique across restarts in one process, where the chat stand-in keeps the
    // accounts it made for them
    private static int nextId = 10001;
    private final String defaultAvatar;

    private final List<User> users = new ArrayList<User>();
    private final List<Category> categories = new ArrayList<Category>();
    private final List<Article> articles = new ArrayList<Article>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<QuestionCategory> questionCategories = new ArrayList<QuestionCategory>();
    private final List<Question> questions = new ArrayList<Question>();
    private final List<Answer> answers = new ArrayList<Answer>();
    private final List<Mark> favourites = new ArrayList<Mark>();
    private final List<Mark> questionFollows = new ArrayList<Mark>();
    private final List<Mark> answerLikes = new ArrayList<Mark>();
    private final List<Mark> follows = new ArrayList<Mark>(); // userId follows subjectId
    private final List<Event> events = new ArrayList<Event>();
    private final List<String[]> feedbacks = new ArrayList<String[]>(); // {userId, content, date}
    private final Set<String> reads = new HashSet<String>(); // "user|article" already rewarded
    private final Map<String, StaticFile> files = new HashMap<String, StaticFile>();

    final List<Choice> majors, interests, professions, titles;
    private final Map<Integer, Integer> pointsPerBehaviour = new HashMap<Integer, Integer>();
    private final List<Integer> levelPoints = new ArrayList<Integer>();
    private final List<String> levelTitles = new ArrayList<String>();

    Store(String base) throws IOException {
        this.base = base;
        JsonObject seed;
        InputStream in = Store.class.getResourceAsStream("/replacement/seed.json");
        try {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        defaultAvatar = base64(solidPng(48, 48, s(seed, "avatarColor")));
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(s(u, "loginName"), s(u, "pwd"), s(u, "email"));
            user.nickname = s(u, "nickname");
            user.sex = s(u, "sex");
            user.company = s(u, "company");
            user.phone = s(u, "phone");
            user.region = s(u, "region");
            user.subtitle = s(u, "subtitle");
            try {
                EMClient.getInstance().createAccount(user.id, "123");
            } catch (HyphenateException ex) {
                throw new IOException(ex);
            }
        }
        int sort = 1;
        for (JsonElement e : seed.getAsJsonArray("articleCategories")) {
            Category c = new Category();
            c.id = s(e.getAsJsonObject(), "id");
            c.name = s(e.getAsJsonObject(), "name");
            c.sort = String.valueOf(sort++);
            categories.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            Article article = new Article();
            article.id = s(a, "id");
            article.categoryId = s(a, "category");
            article.authorId = userByName(s(a, "author")).id;
            article.title = s(a, "title");
            article.description = s(a, "description");
            article.keywords = s(a, "keywords");
            article.createDate = s(a, "createDate");
            article.hottest = a.has("hottest") && a.get("hottest").getAsBoolean();
            article.link = "articles/" + article.id + ".html";
            files.put(article.link, new StaticFile("text/html; charset=UTF-8",
                    articlePage(article, a.getAsJsonArray("body")).getBytes(StandardCharsets.UTF_8)));
            if (article.hottest) {
                article.image = "images/banner_" + article.id + ".png";
                files.put(article.image, new StaticFile("image/png", solidPng(320, 120, s(a, "color"))));
            }
            articles.add(article);
        }
        for (JsonElement e : seed.getAsJsonArray("questionCategories")) {
            QuestionCategory c = new QuestionCategory();
            c.id = s(e.getAsJsonObject(), "id");
            c.name = s(e.getAsJsonObject(), "name");
            c.image = base64(solidPng(48, 48, s(e.getAsJsonObject(), "color")));
            questionCategories.add(c);
        }
        majors = choiceList(seed, "majors");
        interests = choiceList(seed, "interests");
        professions = choiceList(seed, "professions");
        titles = choiceList(seed, "titles");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("points").entrySet()) {
            pointsPerBehaviour.put(Integer.valueOf(e.getKey()), e.getValue().getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("levels")) {
            levelPoints.add(e.getAsJsonObject().get("points").getAsInt());
            levelTitles.add(s(e.getAsJsonObject(), "title"));
        }
    }

    private static List<Choice> choiceList(JsonObject seed, String key) {
        List<Choice> list = new ArrayList<Choice>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            Choice c = new Choice();
            c.id = e.getAsJsonObject().get("id").getAsInt();
            c.name = s(e.getAsJsonObject(), "name");
            list.add(c);
        }
        return list;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private User newUser(String loginName, String pwd, String email) {
        User u = new User();
        u.id = id();
        u.loginName = loginName;
        u.pwd = pwd;
        u.email = email;
        u.nickname = loginName;
        u.smallBase64 = defaultAvatar;
        u.createDate = now();
        u.updateDate = u.createDate;
        users.add(u);
        return u;
    }

    // ---- look-ups ----

    private static <T extends Rec> T byId(List<T> list, String id) {
        for (T r : list) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private User user(String id) {
        return byId(users, id);
    }

    private User userByName(String loginName) {
        for (User u : users) {
            if (u.loginName.equals(loginName)) {
                return u;
            }
        }
        return null;
    }

    private Category category(String id) {
        return byId(categories, id);
    }

    private Article article(String id) {
        return byId(articles, id);
    }

    private Comment comment(String id) {
        return byId(comments, id);
    }

    private Question question(String id) {
        return byId(questions, id);
    }

    private Answer answer(String id) {
        return byId(answers, id);
    }

    private String typeName(String typeid) {
        QuestionCategory c = byId(questionCategories, typeid);
        return c == null ? "" : c.name;
    }

    private static Mark mark(List<Mark> marks, String userId, String subjectId) {
        for (Mark m : marks) {
            if (m.userId.equals(userId) && m.subjectId.equals(subjectId)) {
                return m;
            }
        }
        return null;
    }

    private static int count(List<Mark> marks, String subjectId) {
        int n = 0;
        for (Mark m : marks) {
            if (m.subjectId.equals(subjectId)) {
                n++;
            }
        }
        return n;
    }

    /** Adds the mark unless it is there already; returns whether it is new. */
    private boolean addMark(List<Mark> marks, String userId, String subjectId) {
        if (mark(marks, userId, subjectId) != null) {
            return false;
        }
        Mark m = new Mark();
        m.id = id();
        m.userId = userId;
        m.subjectId = subjectId;
        m.createDate = now();
        marks.add(m);
        return true;
    }

    /** The marks of the user id (bySubject: on the subject id), newest first. */
    private static List<Mark> marksOf(List<Mark> marks, boolean bySubject, String id) {
        List<Mark> found = new ArrayList<Mark>();
        for (Mark m : newestFirst(marks)) {
            if ((bySubject ? m.subjectId : m.userId).equals(id)) {
                found.add(m);
            }
        }
        return found;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<T>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** One page (pageNo from 1); an empty list past the end. */
    private static <T> List<T> page(List<T> all, ReplacementServer.Req req) {
        int pageNo = Math.max(1, toInt(req.p("pageNo"), 1));
        int pageSize = toInt(req.p("pageSize"), 10);
        if (pageSize < 1) {
            pageSize = 10;
        }
        long from = (long) (pageNo - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + pageSize));
    }

    private static String paramId(ReplacementServer.Req req) {
        return s(req.o("param"), "id");
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject o(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static int toInt(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static JsonObject env(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retMessage", message);
        return o;
    }

    private static JsonObject env(String code, String message, JsonElement item) {
        JsonObject o = env(code, message);
        o.add("item", item);
        return o;
    }

    private static JsonObject list(JsonArray items, int total) {
        JsonObject o = env(OK, "");
        o.addProperty("totalCount", String.valueOf(total));
        o.add("items", items);
        return o;
    }

    // ---- shapes ----

    private int level(int points) {
        int level = 1;
        for (int i = 0; i < levelPoints.size(); i++) {
            if (points >= levelPoints.get(i)) {
                level = i + 1;
            }
        }
        return level;
    }

    private void addPoints(JsonObject o, int points) {
        int level = level(points);
        o.addProperty("Level", String.valueOf(level));
        o.addProperty("Title", levelTitles.get(level - 1));
        o.addProperty("TotalIntegral", String.valueOf(points));
        o.addProperty("CurrentIntegral", String.valueOf(points));
    }

    /** The Login shape: the 15 keys the client stores, the WeChat keys, the saved interest ids and the points. */
    private JsonObject fullUser(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("loginName", u.loginName);
        o.addProperty("email", u.email);
        o.addProperty("nickname", u.nickname);
        o.addProperty("sex", u.sex);
        o.addProperty("company", u.company);
        o.addProperty("phone", u.phone);
        o.addProperty("region", u.region);
        o.addProperty("subtitle", u.subtitle);
        o.addProperty("smallBase64", u.smallBase64);
        o.addProperty("createDate", u.createDate);
        o.addProperty("updateDate", u.updateDate);
        o.addProperty("loginFlag", "1");
        o.addProperty("admin", "false");
        o.addProperty("roleNames", "");
        o.addProperty("isNewRecord", "false");
        o.addProperty("openid", u.openid);
        o.addProperty("unionid", u.unionid);
        o.addProperty("country", u.country);
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("headimgurl", u.headimgurl);
        o.addProperty("language", u.language);
        o.add("privilege", new JsonArray());
        o.addProperty("interest", u.interests.stream().map(String::valueOf).collect(Collectors.joining(",")));
        addPoints(o, u.points);
        return o;
    }

    /** The CreateBy shape, nested as createBy everywhere. */
    private JsonObject createBy(String userId) {
        User u = user(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("name", u.nickname);
        o.addProperty("loginName", u.loginName);
        o.addProperty("nickname", u.nickname);
        o.addProperty("subtitle", u.subtitle);
        o.addProperty("sex", u.sex);
        o.addProperty("smallBase64", u.smallBase64);
        o.addProperty("admin", "false");
        o.addProperty("roleNames", "");
        o.addProperty("isNewRecord", "false");
        o.addProperty("delFlag", "0");
        o.addProperty("loginFlag", "1");
        return o;
    }

    private JsonObject categoryJson(String id) {
        Category c = category(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", c == null ? "" : c.name);
        o.addProperty("sort", c == null ? "" : c.sort);
        return o;
    }

    /** The Article shape (also HottestInfos and the article detail). */
    private JsonObject articleJson(Article a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("description", a.description);
        o.addProperty("image", a.image);
        o.addProperty("link", a.link);
        o.add("createBy", createBy(a.authorId));
        o.addProperty("createDate", a.createDate);
        o.addProperty("updateDate", a.createDate);
        o.addProperty("hits", String.valueOf(a.hits));
        o.add("category", categoryJson(a.categoryId));
        o.addProperty("keywords", a.keywords);
        o.addProperty("weight", "0");
        return o;
    }

    private JsonObject commentJson(Comment c) {
        User author = user(c.authorId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", author.nickname);
        o.addProperty("userimg", author.smallBase64);
        o.addProperty("createDate", c.createDate);
        o.addProperty("content", c.content);
        o.addProperty("contentId", c.articleId);
        o.addProperty("categoryID", c.categoryId);
        o.add("createBy", createBy(c.authorId));
        JsonArray replies = new JsonArray();
        for (Comment r : comments) {
            if (c.id.equals(r.parentId)) {
                replies.add(commentJson(r));
            }
        }
        o.add("forComment", replies);
        return o;
    }

    /** The question detail shape (also QuestionJSON without bestAnswer). */
    private JsonObject questionJson(Question q) {
        JsonObject o = new JsonObject();
        o.addProperty("id", q.id);
        o.addProperty("title", q.title);
        o.addProperty("content", q.content);
        o.addProperty("picSrc", q.picSrc);
        o.addProperty("favorCount", String.valueOf(count(questionFollows, q.id)));
        o.addProperty("typeid", q.typeid);
        o.addProperty("typeName", typeName(q.typeid));
        o.addProperty("createDate", q.createDate);
        o.addProperty("expertQuestion", q.expert);
        o.addProperty("closed", "false");
        o.add("createBy", createBy(q.askerId));
        return o;
    }

    /** The answer shown with a question in lists: the most liked, the earliest of equals; null if none. */
    private Answer bestAnswer(Question q) {
        Answer best = null;
        for (Answer a : answers) {
            if (a.questionId.equals(q.id)
                    && (best == null || count(answerLikes, a.id) > count(answerLikes, best.id))) {
                best = a;
            }
        }
        return best;
    }

    /** o with the question's best answer added as bestAnswer, if it has one. */
    private JsonObject withBest(JsonObject o, Question q) {
        Answer best = bestAnswer(q);
        if (best != null) {
            o.add("bestAnswer", answerJson(best));
        }
        return o;
    }

    /** AnswerJSON: fits AnswerQuestionInfos, MyAnswerInfos, BestAnswer, Answer and QuestionInfos. */
    private JsonObject answerJson(Answer a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("questionid", a.questionId);
        o.addProperty("questionTitle", question(a.questionId).title);
        o.addProperty("content", a.content);
        o.addProperty("picSrc", a.picSrc);
        o.addProperty("createDate", a.createDate);
        o.addProperty("favorCount", String.valueOf(count(answerLikes, a.id)));
        o.addProperty("bestAnswer", "false");
        o.addProperty("askerUnread", "false");
        o.addProperty("newCommentsCount", "0");
        o.addProperty("isNewRecord", "false");
        o.add("createBy", createBy(a.authorId));
        return o;
    }

    /** The person of a dynamics row; a nickname "" stands for the viewer as the target of a follow. */
    private JsonObject person(String userId, boolean blankName) {
        User u = user(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("nickname", blankName ? "" : u.nickname);
        o.addProperty("smallBase64", u.smallBase64);
        o.addProperty("subtitle", u.subtitle);
        return o;
    }

    /** One follow edge (MyAttentionInfos); the fan's subtitle when listing fans. */
    private JsonObject edgeJson(Mark m, boolean fansList) {
        User fan = user(m.userId);
        User followed = user(m.subjectId);
        Mark back = mark(follows, m.subjectId, m.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("createByid", fan.id);
        o.addProperty("createByNickName", fan.nickname);
        o.addProperty("createByBase64", fan.smallBase64);
        o.addProperty("followerid", followed.id);
        o.addProperty("followerNickName", followed.nickname);
        o.addProperty("followerBase64", followed.smallBase64);
        o.addProperty("followerSubtitle", fansList ? fan.subtitle : followed.subtitle);
        o.addProperty("followtime", m.createDate);
        o.addProperty("refollow", back != null ? "true" : "false");
        o.addProperty("refollowtime", back != null ? back.createDate : "");
        o.addProperty("isNewRecord", "false");
        return o;
    }

    // ---- accounts and profile ----

    JsonObject register(ReplacementServer.Req req) {
        String loginName = req.p("loginName").trim();
        String pwd = req.p("pwd");
        if (loginName.isEmpty() || pwd.isEmpty()) {
            return env(FAIL, "用户名和密码不能为空");
        }
        if (userByName(loginName) != null) {
            return env(FAIL, "该用户名已被注册");
        }
        User u = newUser(loginName, pwd, req.p("email").trim());
        return env(OK, "注册成功", fullUser(u));
    }

    JsonObject login(ReplacementServer.Req req) {
        User u = userByName(req.p("loginName").trim());
        if (u == null || u.pwd.isEmpty() || !u.pwd.equals(req.p("pwd"))) {
            return env(FAIL, "用户名或密码错误");
        }
        return env(OK, "登录成功", fullUser(u));
    }

    /** WeChat sign-in: the user with this unionid (else openid), created on first sign-in. */
    JsonObject loginWx(ReplacementServer.Req req) {
        String unionid = req.p("unionid");
        String openid = req.p("openid");
        if (unionid.isEmpty() && openid.isEmpty()) {
            return env(FAIL, "微信授权信息缺失");
        }
        for (User u : users) {
            if (!unionid.isEmpty() ? unionid.equals(u.unionid) : openid.equals(u.openid)) {
                return env(OK, "登录成功", fullUser(u));
            }
        }
        // No password: this user signs in with WeChat only.
        User u = newUser("", "", "");
        u.loginName = "wx_" + u.id;
        u.nickname = req.p("nickname");
        String sex = req.p("sex");
        u.sex = "1".equals(sex) ? "0" : "2".equals(sex) ? "1" : "";
        u.openid = openid;
        u.unionid = unionid;
        u.country = req.p("country");
        u.province = req.p("province");
        u.city = req.p("city");
        u.region = u.province + u.city;
        u.headimgurl = req.p("headimgurl");
        u.language = req.p("language");
        return env(OK, "登录成功", fullUser(u));
    }

    /** Updates only the profile keys present in the body; a blank nickname or phone is refused. */
    JsonObject updateUser(ReplacementServer.Req req) {
        User u = user(req.p("id"));
        if (u == null) {
            return env(FAIL, "用户不存在");
        }
        JsonObject b = req.json;
        if (b.has("nickname") && s(b, "nickname").trim().isEmpty() || b.has("phone") && s(b, "phone").trim().isEmpty()) {
            return env(FAIL, "昵称和手机号不能为空");
        }
        if (b.has("nickname")) {
            u.nickname = s(b, "nickname");
        }
        if (b.has("company")) {
            u.company = s(b, "company");
        }
        if (b.has("phone")) {
            u.phone = s(b, "phone");
        }
        if (b.has("sex")) {
            u.sex = String.valueOf(toInt(s(b, "sex"), 0));
        }
        if (b.has("region")) {
            u.region = s(b, "region");
        }
        u.updateDate = now();
        return env(OK, "修改成功", fullUser(u));
    }

    /** Avatar upload: the file part "photo" becomes a small PNG thumbnail in smallBase64. */
    JsonObject uploadAvatar(ReplacementServer.Req req) {
        User u = user(req.p("id"));
        if (u == null) {
            return env(FAIL, "用户不存在");
        }
        ReplacementServer.Part photo = null;
        for (ReplacementServer.Part part : req.files) {
            if (photo == null || "photo".equals(part.name)) {
                photo = part;
            }
        }
        String thumbnail = photo == null ? null : thumbnail(photo.data, 64);
        if (thumbnail == null) {
            return env(FAIL, "图片无法识别，请重新选择", fullUser(u));
        }
        u.smallBase64 = thumbnail;
        u.updateDate = now();
        return env(OK, "头像上传成功", fullUser(u));
    }

    JsonObject changePassword(ReplacementServer.Req req) {
        User u = userByName(req.p("loginName"));
        if (u == null || u.pwd.isEmpty() || !u.pwd.equals(req.p("oldPwd"))) {
            return env(FAIL, "原密码错误");
        }
        if (req.p("newPwd").isEmpty()) {
            return env(FAIL, "新密码不能为空");
        }
        u.pwd = req.p("newPwd");
        u.updateDate = now();
        return env(OK, "密码修改成功，请重新登录", fullUser(u));
    }

    JsonObject feedback(ReplacementServer.Req req) {
        if (req.p("content").length() > 200) {
            return env(FAIL, "反馈内容不能超过200字");
        }
        feedbacks.add(new String[] {s(req.o("createBy"), "id"), req.p("content"), now()});
        return env(OK, "感谢您的反馈");
    }

    /** A user's name and avatar by id; a placeholder with the id for an unknown one. */
    JsonObject userById(ReplacementServer.Req req) {
        User u = user(req.p("id"));
        if (u == null) {
            JsonObject placeholder = new JsonObject();
            placeholder.addProperty("id", req.p("id"));
            placeholder.addProperty("nickname", "");
            placeholder.addProperty("smallBase64", defaultAvatar);
            return env(FAIL, "用户不存在", placeholder);
        }
        return env(OK, "", fullUser(u));
    }

    // ---- points ----

    JsonObject integralGet(ReplacementServer.Req req) {
        User u = user(req.p("UserSourceId"));
        JsonObject item = new JsonObject();
        item.addProperty("id", req.p("UserSourceId"));
        addPoints(item, u == null ? 0 : u.points);
        return env(OK, "", item);
    }

    /**
     * Records a behaviour: 2 comment, 4 like, 5 read (rewarded once per user and article). The
     * user and the content's author (SubjectUserSourceId) earn its points.
     */
    JsonObject integralPost(ReplacementServer.Req req) {
        User u = user(req.p("UserSourceId"));
        if (u == null) {
            return env(FAIL, "用户不存在");
        }
        int type = toInt(req.p("BehaviorType"), 0);
        if (type == 5 && !reads.add(u.id + "|" + req.p("SubjectSourceId"))) {
            return env(OK, "已阅读过，不重复加分");
        }
        int points = pointsPerBehaviour.getOrDefault(type, 0);
        u.points += points;
        User author = user(req.p("SubjectUserSourceId"));
        if (author != null && author != u) {
            author.points += points;
        }
        return env(OK, "积分+" + points);
    }

    // ---- articles ----

    JsonArray articleCategories() {
        JsonArray a = new JsonArray();
        for (Category c : categories) {
            a.add(categoryJson(c.id));
        }
        return a;
    }

    private List<Article> articlesNewestFirst() {
        List<Article> list = new ArrayList<Article>(articles);
        Collections.sort(list, new java.util.Comparator<Article>() {
            @Override
            public int compare(Article x, Article y) {
                return y.createDate.compareTo(x.createDate);
            }
        });
        return list;
    }

    JsonArray articleList(ReplacementServer.Req req) {
        List<Article> inCategory = new ArrayList<Article>();
        for (Article a : articlesNewestFirst()) {
            if (a.categoryId.equals(req.p("id"))) {
                inCategory.add(a);
            }
        }
        JsonArray items = new JsonArray();
        for (Article a : page(inCategory, req)) {
            items.add(articleJson(a));
        }
        return items;
    }

    JsonObject hottest(ReplacementServer.Req req) {
        JsonArray items = new JsonArray();
        for (Article a : articlesNewestFirst()) {
            if (a.categoryId.equals(req.p("id")) && a.hottest && !a.image.isEmpty()) {
                items.add(articleJson(a));
            }
        }
        return list(items, items.size());
    }

    /** The article as a bare object (the JSON null for an unknown id); counts a hit. */
    JsonElement articleItem(ReplacementServer.Req req) {
        Article a = article(req.p("id"));
        if (a == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        a.hits++;
        return articleJson(a);
    }

    String isFavoured(ReplacementServer.Req req) {
        return mark(favourites, req.p("userid"), req.p("articleid")) != null ? "true" : "false";
    }

    private JsonObject favouriteJson(Mark m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("articleid", m.subjectId);
        o.add("createBy", createBy(m.userId));
        o.addProperty("createDate", m.createDate);
        return o;
    }

    JsonObject favour(ReplacementServer.Req req) {
        String userId = s(req.o("createBy"), "id");
        if (user(userId) == null || article(req.p("articleid")) == null) {
            return env(FAIL, "用户或文章不存在");
        }
        boolean added = addMark(favourites, userId, req.p("articleid"));
        return env(OK, added ? "收藏成功" : "已收藏", favouriteJson(mark(favourites, userId, req.p("articleid"))));
    }

    JsonObject unfavour(ReplacementServer.Req req) {
        Mark m = mark(favourites, s(req.o("createBy"), "id"), req.p("articleid"));
        favourites.remove(m);
        return env(OK, "已取消收藏");
    }

    JsonObject myFavourites(ReplacementServer.Req req) {
        List<Mark> mine = marksOf(favourites, false, paramId(req));
        JsonArray items = new JsonArray();
        for (Mark m : page(mine, req)) {
            JsonObject o = favouriteJson(m);
            o.add("article", articleJson(article(m.subjectId)));
            items.add(o);
        }
        return list(items, mine.size());
    }

    JsonObject myArticles(ReplacementServer.Req req) {
        List<Article> mine = new ArrayList<Article>();
        for (Article a : articlesNewestFirst()) {
            if (a.authorId.equals(paramId(req))) {
                mine.add(a);
            }
        }
        JsonArray items = new JsonArray();
        for (Article a : page(mine, req)) {
            items.add(articleJson(a));
        }
        return list(items, mine.size());
    }

    // ---- comments ----

    /** Top-level comments of an article, newest first, replies nested in forComment. */
    JsonArray comments(ReplacementServer.Req req) {
        List<Comment> top = new ArrayList<Comment>();
        for (Comment c : newestFirst(comments)) {
            if (c.articleId.equals(req.p("contentID")) && c.parentId == null) {
                top.add(c);
            }
        }
        JsonArray items = new JsonArray();
        for (Comment c : page(top, req)) {
            items.add(commentJson(c));
        }
        return items;
    }

    JsonObject publishComment(ReplacementServer.Req req) {
        JsonObject c = req.o("comment");
        Article a = article(s(c, "contentId"));
        String parentId = s(c, "forCommentID");
        if (user(req.p("id")) == null || a == null) {
            return env(FAIL, "用户或文章不存在");
        }
        if (s(c, "content").trim().isEmpty()) {
            return env(FAIL, "评论内容不能为空");
        }
        if (!parentId.isEmpty() && comment(parentId) == null) {
            return env(FAIL, "回复的评论不存在");
        }
        Comment comment = new Comment();
        comment.id = id();
        comment.articleId = a.id;
        comment.categoryId = a.categoryId;
        comment.authorId = req.p("id");
        comment.content = s(c, "content");
        comment.parentId = parentId.isEmpty() ? null : parentId;
        comment.createDate = now();
        comments.add(comment);
        return env(OK, "评论成功");
    }

    // ---- questions ----

    JsonObject questionCategories() {
        JsonArray items = new JsonArray();
        int order = 1;
        for (QuestionCategory c : questionCategories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("image", c.image);
            o.addProperty("groupid", "1");
            o.addProperty("itemorder", String.valueOf(order++));
            o.addProperty("isNewRecord", "false");
            items.add(o);
        }
        JsonObject o = env(OK, "");
        o.add("items", items);
        return o;
    }

    /** A question from the multipart form; every file part is saved and listed in picSrc. */
    JsonObject askQuestion(ReplacementServer.Req req) {
        if (user(req.p("userid")) == null) {
            return env(FAIL, "用户不存在");
        }
        if (req.p("title").trim().isEmpty()) {
            return env(FAIL, "问题标题不能为空");
        }
        Question q = new Question();
        q.id = id();
        q.askerId = req.p("userid");
        q.typeid = req.p("typeid");
        q.title = req.p("title").trim();
        q.content = req.p("p");
        q.expert = "true".equals(req.p("isExpertQuestion")) ? "true" : "false";
        q.createDate = now();
        q.picSrc = pictures(req);
        questions.add(q);
        event("question", q.askerId, q.askerId, q.id, null);
        JsonObject o = env(OK, "提问成功");
        o.addProperty("item", q.id);
        return o;
    }

    /** Saves every file part of the form as an uploaded picture; their URLs comma-joined, as picSrc. */
    private String pictures(ReplacementServer.Req req) {
        StringBuilder picSrc = new StringBuilder();
        for (ReplacementServer.Part part : req.files) {
            String name = part.filename.toLowerCase();
            String ext = name.endsWith(".png") ? "png" : name.endsWith(".gif") ? "gif" : "jpg";
            String path = "uploads/" + id() + "." + ext;
            files.put(path, new StaticFile("png".equals(ext) ? "image/png" : "gif".equals(ext) ? "image/gif" : "image/jpeg", part.data));
            picSrc.append(picSrc.length() == 0 ? "" : ",").append(base).append(path);
        }
        return picSrc.toString();
    }

    /** All questions, newest first (ErrorInfo with QuestionJSON items). */
    JsonObject questions(ReplacementServer.Req req) {
        JsonArray items = new JsonArray();
        for (Question q : page(newestFirst(questions), req)) {
            items.add(withBest(questionJson(q), q));
        }
        return list(items, questions.size());
    }

    JsonObject questionDetail(ReplacementServer.Req req) {
        Question q = question(req.p("id"));
        if (q == null) {
            return env(FAIL, "问题不存在");
        }
        return env(OK, "", questionJson(q));
    }

    String isFollowingQuestion(ReplacementServer.Req req) {
        return mark(questionFollows, req.p("userid"), req.p("questionid")) != null ? "1" : "0";
    }

    JsonObject followQuestion(ReplacementServer.Req req) {
        String userId = s(req.o("createBy"), "id");
        Question q = question(req.p("questionid"));
        if (user(userId) == null || q == null) {
            return env(FAIL, "用户或问题不存在");
        }
        return env(OK, addMark(questionFollows, userId, q.id) ? "关注成功" : "已关注", questionJson(q));
    }

    JsonObject unfollowQuestion(ReplacementServer.Req req) {
        Question q = question(req.p("questionid"));
        if (q == null) {
            return env(FAIL, "问题不存在");
        }
        questionFollows.remove(mark(questionFollows, s(req.o("createBy"), "id"), q.id));
        return env(OK, "已取消关注", questionJson(q));
    }

    /** The users following a question. */
    JsonObject questionFollowers(ReplacementServer.Req req) {
        List<Mark> marks = marksOf(questionFollows, true, paramId(req));
        JsonArray items = new JsonArray();
        for (Mark m : page(marks, req)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("questionid", m.subjectId);
            o.addProperty("createDate", m.createDate);
            o.add("createBy", createBy(m.userId));
            items.add(o);
        }
        return list(items, marks.size());
    }

    /** The questions a user follows, with asker and shown answer. */
    JsonObject followedQuestions(ReplacementServer.Req req) {
        List<Mark> marks = marksOf(questionFollows, false, paramId(req));
        JsonArray items = new JsonArray();
        for (Mark m : page(marks, req)) {
            Question q = question(m.subjectId);
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("questionid", q.id);
            o.addProperty("title", q.title);
            o.add("question", questionJson(q));
            withBest(o, q);
            o.addProperty("createDate", m.createDate);
            items.add(o);
        }
        return list(items, marks.size());
    }

    JsonObject myQuestions(ReplacementServer.Req req) {
        List<Question> mine = new ArrayList<Question>();
        for (Question q : newestFirst(questions)) {
            if (q.askerId.equals(paramId(req))) {
                mine.add(q);
            }
        }
        JsonArray items = new JsonArray();
        for (Question q : page(mine, req)) {
            items.add(questionJson(q));
        }
        return list(items, mine.size());
    }

    // ---- answers ----

    /** The answers of a question, most liked first, earliest first among equals. */
    JsonObject answers(ReplacementServer.Req req) {
        List<Answer> list = new ArrayList<Answer>();
        for (Answer a : answers) {
            if (a.questionId.equals(paramId(req))) {
                list.add(a);
            }
        }
        Collections.sort(list, new java.util.Comparator<Answer>() {
            @Override
            public int compare(Answer x, Answer y) {
                return count(answerLikes, y.id) - count(answerLikes, x.id);
            }
        });
        JsonArray items = new JsonArray();
        for (Answer a : page(list, req)) {
            items.add(answerJson(a));
        }
        return list(items, list.size());
    }

    /** An answer: a JSON body with createBy.id, or a multipart form with userid whose file parts are its pictures. */
    JsonObject addAnswer(ReplacementServer.Req req) {
        String userId = req.p("userid").isEmpty() ? s(req.o("createBy"), "id") : req.p("userid");
        Question q = question(req.p("questionid"));
        if (user(userId) == null) {
            return env(FAIL, "用户不存在");
        }
        if (q == null) {
            return env(FAIL, "问题不存在");
        }
        if (req.p("content").trim().isEmpty()) {
            return env(FAIL, "回答内容不能为空");
        }
        Answer a = new Answer();
        a.id = id();
        a.questionId = q.id;
        a.authorId = userId;
        a.content = req.p("content").trim();
        a.picSrc = pictures(req);
        a.createDate = now();
        answers.add(a);
        event("answer", userId, userId, q.id, a.id);
        return env(OK, "回答成功");
    }

    JsonObject myAnswers(ReplacementServer.Req req) {
        List<Answer> mine = new ArrayList<Answer>();
        for (Answer a : newestFirst(answers)) {
            if (a.authorId.equals(paramId(req))) {
                mine.add(a);
            }
        }
        JsonArray items = new JsonArray();
        for (Answer a : page(mine, req)) {
            items.add(answerJson(a));
        }
        return list(items, mine.size());
    }

    String isLiked(ReplacementServer.Req req) {
        return mark(answerLikes, req.p("userid"), req.p("answerid")) != null ? "1" : "0";
    }

    JsonObject like(ReplacementServer.Req req) {
        String userId = s(req.o("createBy"), "id");
        if (user(userId) == null || answer(req.p("answerid")) == null) {
            return env(FAIL, "用户或回答不存在");
        }
        return env(OK, addMark(answerLikes, userId, req.p("answerid")) ? "点赞成功" : "已点赞");
    }

    JsonObject unlike(ReplacementServer.Req req) {
        answerLikes.remove(mark(answerLikes, s(req.o("createBy"), "id"), req.p("answerid")));
        return env(OK, "已取消点赞");
    }

    // ---- dynamics ----

    private void event(String tag, String actorId, String targetId, String questionId, String answerId) {
        Event e = new Event();
        e.tag = tag;
        e.actorId = actorId;
        e.targetId = targetId;
        e.questionId = questionId;
        e.answerId = answerId;
        e.createDate = now();
        events.add(e);
    }

    /** What the user and those they follow did, and who followed the user; newest first. */
    JsonObject dynamics(ReplacementServer.Req req) {
        String me = paramId(req);
        List<Event> mine = new ArrayList<Event>();
        for (Event e : newestFirst(events)) {
            if (e.actorId.equals(me) || mark(follows, me, e.actorId) != null
                    || ("follow".equals(e.tag) && e.targetId.equals(me))) {
                mine.add(e);
            }
        }
        JsonArray items = new JsonArray();
        for (Event e : page(mine, req)) {
            JsonObject o = new JsonObject();
            o.addProperty("tag", e.tag);
            o.addProperty("time", e.createDate);
            o.addProperty("me", e.actorId.equals(me) ? "true" : "false");
            o.add("subject", person(e.actorId, false));
            o.add("target", person(e.targetId, "follow".equals(e.tag) && e.targetId.equals(me)));
            if ("follow".equals(e.tag)) {
                o.addProperty("title", user(e.targetId).nickname);
                o.addProperty("content", "");
                o.addProperty("verb", "关注了");
            } else {
                Question q = question(e.questionId);
                o.addProperty("title", q.title);
                o.addProperty("relatedid", q.id);
                if ("question".equals(e.tag)) {
                    o.addProperty("content", q.content);
                    o.addProperty("verb", "提出了问题");
                } else {
                    Answer a = answer(e.answerId);
                    o.addProperty("content", a.content);
                    o.addProperty("verb", "回答了问题");
                    o.add("answer", answerJson(a));
                }
            }
            items.add(o);
        }
        return list(items, mine.size());
    }

    // ---- following users ----

    /** 0 not following, 1 following, 2 following each other. */
    String followStatus(ReplacementServer.Req req) {
        String me = req.p("subject");
        String other = req.p("target");
        if (mark(follows, me, other) == null) {
            return "0";
        }
        return mark(follows, other, me) != null ? "2" : "1";
    }

    JsonObject follow(ReplacementServer.Req req) {
        String me = req.p("createByid");
        String other = req.p("followerid");
        if (user(me) == null || user(other) == null) {
            return env(FAIL, "用户不存在");
        }
        if (me.equals(other)) {
            return env(FAIL, "不能关注自己");
        }
        boolean added = addMark(follows, me, other);
        if (added) {
            event("follow", me, other, null, null);
        }
        return env(OK, added ? "关注成功" : "已关注");
    }

    JsonObject unfollow(ReplacementServer.Req req) {
        follows.remove(mark(follows, req.p("createByid"), req.p("followerid")));
        return env(OK, "已取消关注");
    }

    /** The users the user follows, or with fansList the users following the user. */
    JsonObject following(ReplacementServer.Req req, boolean fansList) {
        List<Mark> marks = marksOf(follows, fansList, paramId(req));
        JsonArray items = new JsonArray();
        for (Mark m : page(marks, req)) {
            items.add(edgeJson(m, fansList));
        }
        return list(items, marks.size());
    }

    /** The users the user does not follow yet, the user excluded (AddFriendInfo). */
    JsonObject friendSuggestions(ReplacementServer.Req req) {
        String me = paramId(req);
        List<User> others = new ArrayList<User>();
        for (User u : users) {
            if (!u.id.equals(me) && mark(follows, me, u.id) == null) {
                others.add(u);
            }
        }
        JsonArray items = new JsonArray();
        for (User u : page(others, req)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("loginName", u.loginName);
            o.addProperty("nickname", u.nickname);
            o.addProperty("sex", u.sex);
            o.addProperty("subtitle", u.subtitle);
            o.addProperty("smallBase64", u.smallBase64);
            o.addProperty("createDate", u.createDate);
            o.addProperty("updateDate", u.updateDate);
            items.add(o);
        }
        return list(items, others.size());
    }

    // ---- profile choices ----

    JsonObject choices(List<Choice> choices) {
        JsonArray items = new JsonArray();
        int order = 1;
        for (Choice c : choices) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("groupid", "1");
            o.addProperty("itemorder", String.valueOf(order++));
            o.addProperty("isNewRecord", "false");
            o.addProperty("isChecked", "false");
            items.add(o);
        }
        JsonObject o = env(OK, "");
        o.add("items", items);
        return o;
    }

    private static String choiceName(List<Choice> choices, int id) {
        for (Choice c : choices) {
            if (c.id == id) {
                return c.name;
            }
        }
        return "";
    }

    /** Saves the user's major, job, title and interests (keyed by loginName) and updates the subtitle. */
    JsonObject saveChoices(ReplacementServer.Req req) {
        User u = userByName(req.p("userid"));
        if (u == null) {
            return env(FAIL, "用户不存在");
        }
        u.majorid = toInt(req.p("majorid"), 0);
        u.titleid = toInt(req.p("titleid"), 0);
        u.interests.clear();
        JsonElement list = req.json.get("interests");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                int id = toInt(s(e.isJsonObject() ? e.getAsJsonObject() : null, "id"), 0);
                if (!choiceName(interests, id).isEmpty()) {
                    u.interests.add(id);
                }
            }
        }
        String subtitle = (choiceName(majors, u.majorid) + " " + choiceName(titles, u.titleid)).trim();
        if (!subtitle.isEmpty()) {
            u.subtitle = subtitle;
        }
        u.updateDate = now();
        return env(OK, "保存成功");
    }

    // ---- files and images ----

    StaticFile file(String path) {
        return files.get(path);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String articlePage(Article a, JsonArray body) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(escape(a.title)).append("</title></head><body>")
                .append("<h2>").append(escape(a.title)).append("</h2>")
                .append("<p style=\"color:#888\">").append(escape(user(a.authorId).nickname))
                .append(" ").append(escape(a.createDate)).append("</p>");
        for (JsonElement p : body) {
            html.append("<p>").append(escape(p.getAsString())).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] solidPng(int width, int height, String color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    /** The image scaled to fit size x size, as Base64 PNG; null if the bytes are no image. */
    private static String thumbnail(byte[] bytes, int size) {
        BufferedImage source;
        try {
            source = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            source = null;
        }
        if (source == null) {
            return null;
        }
        double scale = Math.min(1.0, (double) size / Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(source.getHeight() * scale));
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, w, h, null);
        g.dispose();
        return base64(png(small));
    }
}
