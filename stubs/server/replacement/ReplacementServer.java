// Stand-in for the app's server, which cannot be had: a small HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver) answering every path the app's GlobalContants and strings name. host_url is
// http://127.0.0.1:<port>/ and every path resource equals its own name; hosts_url is
// http://127.0.0.1:<port>/points/. This file is the HTTP side (requests, multipart, routing);
// Store holds the state, seeded from /replacement/seed.json at every start, and computes the answers.
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplacementServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private ReplacementServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /** Binds 127.0.0.1:port with fresh state from the seed; base URL http://127.0.0.1:port/. */
    public static ReplacementServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Store store = new Store("http://127.0.0.1:" + port + "/");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        final ReplacementServer server = new ReplacementServer(http, pool, store);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = read(exchange);
            Store.StaticFile reply;
            try {
                // One request at a time touches the state.
                synchronized (store) {
                    reply = route(req);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = json(Store.env(Store.FAIL, "服务器错误"));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(200, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** Path (without the leading '/') to the endpoint; GET and POST of the points path differ. */
    private Store.StaticFile route(Req req) {
        String path = req.path;
        switch (path) {
            // points
            case "points/get_integral_url":
                return "GET".equals(req.method) ? json(store.integralGet(req)) : json(store.integralPost(req));
            // accounts and profile
            case "user_register_url": return json(store.register(req));
            case "user_login_url": return json(store.login(req));
            case "user_login_wx_url": return json(store.loginWx(req));
            case "user_name_url": return json(store.updateUser(req));
            case "user_image_url": return json(store.uploadAvatar(req));
            case "set_revamp_password": return json(store.changePassword(req));
            case "user_feedback": return json(store.feedback(req));
            case "request_user_image": return json(store.userById(req));
            // articles, favourites, comments
            case "classify_list_url": return json(store.articleCategories());
            case "article_list_url": return json(store.articleList(req));
            case "article_hottest": return json(store.hottest(req));
            case "article_item_url": return json(store.articleItem(req));
            case "if_myfavored": return text(store.isFavoured(req));
            case "like_myfavored": return json(store.favour(req));
            case "cancel_like_myfavored": return json(store.unfavour(req));
            case "myarticle_myfavored": return json(store.myFavourites(req));
            case "wo_publish_article": return json(store.myArticles(req));
            case "comment_list_url": return json(store.comments(req));
            case "publish_comment_list_url": return json(store.publishComment(req));
            // questions and answers
            case "get_question_classfiy_url": return json(store.questionCategories());
            case "get_question_commit_url": return json(store.askQuestion(req));
            case "get_question_url": return json(store.questions(req));
            case "question_particulars_url": return json(store.questionDetail(req));
            case "if_attention_particulars_person_url": return text(store.isFollowingQuestion(req));
            case "attention_question_url": return json(store.followQuestion(req));
            case "cancel_attention_particulars_url": return json(store.unfollowQuestion(req));
            case "attention_particulars_person_url": return json(store.questionFollowers(req));
            case "attention_question": return json(store.followedQuestions(req));
            case "my_question_url": return json(store.myQuestions(req));
            case "answers_question_url": return json(store.answers(req));
            case "add_answer_url": return json(store.addAnswer(req));
            case "my_dynamic_url": return json(store.dynamics(req));
            case "my_answer_url": return json(store.myAnswers(req));
            case "if_like_url": return text(store.isLiked(req));
            case "like_url": return json(store.like(req));
            case "cancel_like_url": return json(store.unlike(req));
            // following users
            case "if_attention_url": return text(store.followStatus(req));
            case "attention_url": return json(store.follow(req));
            case "cancel_attention_url": return json(store.unfollow(req));
            case "my_attention_url": return json(store.following(req, false));
            case "attention_my_url": return json(store.following(req, true));
            case "friend_attention_url": return json(store.friendSuggestions(req));
            // profile choices
            case "major_list_url": return json(store.choices(store.majors));
            case "interest_list_url": return json(store.choices(store.interests));
            case "profession_list_url": return json(store.choices(store.professions));
            case "support_list_url": return json(store.choices(store.titles));
            case "setting_list_url": return json(store.saveChoices(req));
            default:
                // article pages, banner images, uploaded pictures
                Store.StaticFile file = store.file(path);
                return file != null ? file : json(Store.env(Store.FAIL, "接口不存在"));
        }
    }

    // ---- replies ----

    private static Store.StaticFile json(JsonElement e) {
        return new Store.StaticFile("application/json; charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** Raw text such as 0, 1, 2, true, false: no quotes, no newline. */
    private static Store.StaticFile text(String s) {
        return new Store.StaticFile("text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    // ---- requests ----

    /** One multipart part: text parts have no file name. */
    static final class Part {
        String name = "";
        String filename;
        byte[] data;
    }

    /** A request: query parameters, a form body, a JSON body (any other Content-Type), or multipart parts. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> query = new HashMap<String, String>();
        JsonObject json = new JsonObject();
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        final List<Part> files = new ArrayList<Part>();

        /** A parameter from the query, a form or multipart text part or the top level of the JSON body; "" if absent. */
        String p(String key) {
            if (query.containsKey(key)) {
                return query.get(key);
            }
            if (fields.containsKey(key)) {
                return fields.get(key);
            }
            return Store.s(json, key);
        }

        /** A nested object of the JSON body, or an empty one. */
        JsonObject o(String key) {
            return Store.o(json, key);
        }
    }

    private static Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath();
        req.path = path.startsWith("/") ? path.substring(1) : path;
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            parseForm(rawQuery, req.query);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, boundary(contentType), req);
        } else if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.fields);
        } else if (body.length > 0) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    req.json = e.getAsJsonObject();
                }
            } catch (RuntimeException notJson) {
                // not a JSON object: no body parameters
            }
        }
        return req;
    }

    /** "a=1&b=2", URL-encoded, as a query or a form body. */
    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase().startsWith("boundary=")) {
                String b = t.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return "";
    }

    /** multipart/form-data: parts separated by CRLF "--boundary", each with headers, a blank line and data. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        if (boundary.isEmpty()) {
            return;
        }
        // With a CRLF in front, every delimiter (the first one included) reads CRLF--boundary.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break; // closing delimiter
            }
            int headersStart = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 2;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersStart < 2 || headersEnd < 0) {
                break;
            }
            int next = indexOf(data, delimiter, headersEnd + 4);
            if (next < 0) {
                next = data.length;
            }
            Part part = new Part();
            String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                }
            }
            part.data = new byte[next - (headersEnd + 4)];
            System.arraycopy(data, headersEnd + 4, part.data, 0, part.data.length);
            if (part.filename == null) {
                req.fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            } else {
                req.files.add(part);
            }
            pos = next < data.length ? next : -1;
        }
    }

    /** The value of name="..." in a Content-Disposition line, or null. */
    private static String attribute(String line, String name) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(name + "=")) {
                String v = t.substring(name.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
