package com.ixtania.coalexpert.tools;

import com.ixtania.coalexpert.manager.ThreadManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传: sends one file with text fields as a multipart/form-data POST on a background
 * thread and reports size, progress and the reply to the listener (from that thread).
 */
public class UploadUtil {
    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * Returns at once. The file goes out as part fileKey, each params entry (but null) as a text part.
     * initUpload gets the file size, onUploadProcess the bytes sent so far, onUploadDone the
     * response code and body. A failed upload is only logged.
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
                           final Map<String, String> params) {
        final OnUploadProcessListener listener = onUploadProcessListener;
        ThreadManager.getInstance().createLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    String boundary = UUID.randomUUID().toString();
                    HttpURLConnection conn = HttpFileUpTool.open(requestURL, boundary);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    HttpFileUpTool.writeFields(out, boundary, params);
                    HttpFileUpTool.writeFileHead(out, boundary, fileKey, file);
                    if (listener != null) {
                        listener.initUpload((int) file.length());
                    }
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    int uploadSize = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        uploadSize += len;
                        if (listener != null) {
                            listener.onUploadProcess(uploadSize);
                        }
                    }
                    in.close();
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    int responseCode = conn.getResponseCode();
                    InputStream input = conn.getInputStream();
                    String result = StringUtils.getTextFromStream(input);
                    input.close();
                    conn.disconnect();
                    if (listener != null) {
                        listener.onUploadDone(responseCode, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface OnUploadProcessListener {
        /**
         * 上传完成: the HTTP response code and the reply body.
         */
        void onUploadDone(int responseCode, String message);

        /**
         * 上传中: bytes of the file sent so far.
         */
        void onUploadProcess(int uploadSize);

        /**
         * 准备上传: the file size in bytes.
         */
        void initUpload(int fileSize);
    }
}
