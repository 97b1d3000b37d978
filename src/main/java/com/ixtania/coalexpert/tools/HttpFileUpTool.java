package com.ixtania.coalexpert.tools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 表单上传: a multipart/form-data POST with text fields and files. Blocking.
 */
public class HttpFileUpTool {

    /**
     * One text part per params entry (null values are left out) and one file part per files
     * entry, each part named by its map key. Returns the reply body.
     */
    public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = open(url, boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        writeFields(out, boundary, params);
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                writeFileHead(out, boundary, entry.getKey(), file);
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
        out.close();
        InputStream in = conn.getInputStream();
        String result = StringUtils.getTextFromStream(in);
        in.close();
        conn.disconnect();
        return result;
    }

    /** A multipart/form-data POST to url whose parts are separated by boundary; also for UploadUtil. */
    static HttpURLConnection open(String url, String boundary) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        return conn;
    }

    /** One text part per params entry; null values are left out. */
    static void writeFields(DataOutputStream out, String boundary, Map<String, String> params) throws IOException {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
    }

    /** The head of the file part named key; the file's bytes follow it. */
    static void writeFileHead(DataOutputStream out, String boundary, String key, File file) throws IOException {
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + key
                + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
    }
}
