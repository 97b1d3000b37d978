/*
 * Lets the user write an answer to the question whose id comes in the "questionid" extra, attach
 * gallery pictures and send both. The grid's first cell opens the gallery. onActivityResult scales
 * the chosen picture to the screen and saves it as a JPEG in the cache directory. It then records
 * the picture in imageItem, which the grid shows, and in fileMap, which is uploaded, both under
 * the same path. The send button checks the text and the network. sendAnswer then posts on a
 * worker thread, stores retCode and retMessage in fields and passes the outcome to handler by
 * message code, which shows the toast on the main thread.
 */
package com.ixtania.coalexpert.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ErrorInfo;
import com.ixtania.coalexpert.tools.HttpFileUpTool;
import com.ixtania.coalexpert.tools.ImageCompress;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回答问题
 */
public class AddAnswerActivity extends BaseActivity {

    private TextView iv_add_answer_back;
    private TextView tv_add_answer_send;
    private EditText et_add_answer;
    private String questionid;
    private String content;
    /**
     * Written by the worker thread in sendAnswer before it sends message 2017201, then read by
     * handler.
     */
    private String retCode;
    private String retMessage;
    /**
     * Request code for the gallery pick; onActivityResult ignores results with any other code.
     */
    private static final int PICTURE = 200;
    private GridView gv_pictures;
    /**
     * Backing list of the grid: entry 0 is the add-picture tile with only "itemImage"; each later
     * entry also has "path", the key of its file in fileMap.
     */
    private ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter simpleAdapter;
    /**
     * Cached picture files to upload, keyed by path; the insertion order of the LinkedHashMap is
     * the order of the file parts, and HttpFileUpTool.post uses each key, the path, as the part
     * name.
     */
    private Map<String, File> fileMap = new LinkedHashMap<String, File>();

    /**
     * Created with the activity, so it handles messages on the main thread; the worker thread and
     * the send button report through it by the three message codes below.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2017201://服务器返回结果
                    Toast.makeText(AddAnswerActivity.this, retMessage, Toast.LENGTH_LONG).show();
                    // Only retCode "1" closes the screen; any other code just shows the server's
                    // message.
                    if ("1".equals(retCode)) {
                        finish();
                    }
                    break;
                // Sent when the reply is empty or the upload throws an IOException.
                case 2017202://服务器没有返回
                    Toast.makeText(AddAnswerActivity.this, UiUtils.getResources().getString(R.string.servicer_tv), Toast.LENGTH_SHORT).show();
                    break;
                case 2017203://无网络
                    Toast.makeText(AddAnswerActivity.this, UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void inits() {
        questionid = getIntent().getStringExtra("questionid");
        setContentView(R.layout.activity_add_answer);
        iv_add_answer_back = (TextView) findViewById(R.id.iv_add_answer_back);
        tv_add_answer_send = (TextView) findViewById(R.id.tv_add_answer_send);
        et_add_answer = (EditText) findViewById(R.id.et_add_answer);
        gv_pictures = (GridView) findViewById(R.id.imageView1);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Index 0 is the add tile; it has no "path", so it never maps to a file.
        map.put("itemImage", BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic)); // 第一格添加图片
        imageItem.add(map);
        simpleAdapter = new SimpleAdapter(this, imageItem, R.layout.griditem_addpics,
                new String[]{"itemImage"}, new int[]{R.id.iv_problem_describe});
        // SimpleAdapter's default binding does not set a Bitmap on an ImageView, so bitmaps are
        // set here; returning false leaves any other value to the default binding.
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (data instanceof Bitmap) {
                    ((ImageView) view).setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
        gv_pictures.setAdapter(simpleAdapter);
        gv_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Cell 0 opens the gallery; any other cell asks to remove that picture.
                if (position == 0) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICTURE);
                } else {
                    new AlertDialog.Builder(AddAnswerActivity.this).setTitle("提示").setMessage("确认移除已添加图片吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the grid entry and uses its "path" to drop the same
                                    // file from fileMap, so both collections stay in step.
                                    fileMap.remove(imageItem.remove(position).get("path"));// 删除当前, 不再上传
                                    simpleAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });

        iv_add_answer_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_add_answer_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because the worker thread in sendAnswer reads it.
                content = et_add_answer.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(AddAnswerActivity.this, "回答内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (!isNetworkAvailable(AddAnswerActivity.this)) {
                    // Goes through handler like the worker-thread results, so the no-network toast
                    // is shown by handleMessage.
                    Message message = new Message();
                    message.what = 2017203;
                    handler.sendMessage(message);
                } else {
                    sendAnswer();
                }
            }
        });
    }

    /**
     * 图库选中的图片: 压缩后存入缓存, 加进网格, 随回答上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a missing result.
        if (requestCode != PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Looks up the file path of the picked image through its DATA column.
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            ImageCompress.CompressOptions opts = new ImageCompress.CompressOptions();
            // The screen size bounds the decode: a 4000x3000 photo on a 1080x1920 screen tries
            // sample sizes 1 and 2 (4000 and 2000 wide, both above 1080), then stops at 4, giving
            // about 1000x750.
            opts.maxWidth = getWindowManager().getDefaultDisplay().getWidth();
            opts.maxHeight = getWindowManager().getDefaultDisplay().getHeight();
            Bitmap bitmap = new ImageCompress().compressFromFile(this, opts, cursor.getString(0));
            cursor.close();
            // createTempFile picks a new name each time, so every pick gets its own fileMap key,
            // even when the same picture is chosen twice.
            File file = File.createTempFile("answer", ".JPEG", getCacheDir());
            FileOutputStream fos = new FileOutputStream(file);
            // The scaled bitmap is re-encoded as JPEG at quality 100 and is also kept in the grid
            // entry for display.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", bitmap);
            map.put("path", file.getPath());
            imageItem.add(map);
            fileMap.put(file.getPath(), file);
            simpleAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 multipart: questionid, content, userid 与每张图片
     */
    private void sendAnswer() {
        // The upload blocks, so it runs on a new thread and reports back only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.add_answer_url);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("questionid", questionid);
                    params.put("content", content);
                    params.put("userid", UserInfoUtils.getLogin(AddAnswerActivity.this).id);
                    // Sends questionid, content and userid as text parts and each file in fileMap
                    // as a file part.
                    String result = HttpFileUpTool.post(url, params, fileMap);
                    Message message = new Message();
                    // An empty reply counts as no answer from the server (2017202).
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        ErrorInfo errorInfo = gson.fromJson(result, ErrorInfo.class);
                        // Set before sendMessage so that handler sees them when it handles
                        // 2017201.
                        retCode = errorInfo.retCode;
                        retMessage = errorInfo.retMessage;
                        message.what = 2017201;
                    } else {
                        message.what = 2017202;
                    }
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Connection, timeout and other IO failures show the same toast as an empty
                    // reply.
                    handler.sendEmptyMessage(2017202);
                }
            }
        }).start();
    }
}
