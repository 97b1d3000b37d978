package com.ixtania.coalexpert.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.ixtania.coalexpert.tools.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches one resource: a GET of url?params whose body parserJson turns into T. getData answers
 * from loadLocal when it has a copy and asks the server otherwise. Blocking; call it off the
 * UI thread.
 */
public abstract class BaseProtocol<T> {
    private String url;
    private Map<String, String> urlParam;
    // key of the running getData, which names the local copy
    protected String key;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlParam(Map<String, String> urlParam) {
        this.urlParam = urlParam;
    }

    /**
     * The cached body for key if still fresh, else the server's (then cached). Null when neither
     * gives a body or it cannot be parsed.
     */
    public T getData(String key, Context context) {
        this.key = key;
        String json = loadLocal();
        if (TextUtils.isEmpty(json)) {
            json = loadServer();
            if (!TextUtils.isEmpty(json)) {
                saveLocal(json);
            }
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return parserJson(json);
    }

    /**
     * GET url with the parameters as query string; the raw body, or null when the request fails.
     */
    public String loadServer() {
        HttpURLConnection connection = null;
        try {
            StringBuilder sb = new StringBuilder(url);
            if (urlParam != null && !urlParam.isEmpty()) {
                String separator = url.contains("?") ? "&" : "?";
                for (Map.Entry<String, String> entry : urlParam.entrySet()) {
                    sb.append(separator)
                            .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    separator = "&";
                }
            }
            connection = (HttpURLConnection) new URL(sb.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            InputStream in = connection.getInputStream();
            String result = StringUtils.getTextFromStream(in);
            in.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * No local copy by default, so every getData asks the server. ArticleListProtocol and
     * QuestionsProtocol keep their own.
     */
    protected String loadLocal() {
        return null;
    }

    protected void saveLocal(String str) {
    }

    protected abstract T parserJson(String str);
}
