/*
 * Shows a dialog with another user's nickname, avatar, subtitle, level and title, and lets the
 * logged-in user follow or unfollow that user. guanzhu() builds the dialog and starts two lookups
 * in parallel, one for level and title and one for follow status. Replies are stored in the fields
 * result and item and announced to handler with a message code, and handler updates the dialog
 * views on its own thread. This code sets the button's click action only from handler, by calling
 * offerFollow() or offerUnfollow() after each status change, so the button has no click action
 * from this code until the first status reply arrives. The fields context, id and the dialog views
 * are shared by every step, and calling guanzhu() again on the same instance replaces them.
 */
package com.ixtania.coalexpert.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ErrorInfo;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.domaim.Logins;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注请求网络
 */
public class GuanZhu {
    /**
     * Set by guanzhu() and read later by the worker threads and by the click actions.
     */
    private Context context;
    private String id;
    /**
     * Raw body of the follow-status reply, written in the request callback and read by handler for
     * HANDLER_FOLLOW_STATUS.
     */
    private String result;
    /**
     * Level and title from the points lookup, read by handler for INTEGRAL.
     */
    private Login item;
    private String retMessage;
    private TextView my_dialog_bt,tv_dialog_grade, tv_dialog_grade_name;
    /**
     * nickname, smallBase64 and subtitle only fill the dialog, while id names the user shown and
     * is kept for every later request.
     */
    public void guanzhu(Context context, String nickname, String smallBase64, String subtitle, final String id) {
        this.id = id;
        this.context = context;
        // The stored login id is "" when nobody is logged in, so it matches only an empty id; a
        // match ends here with a toast and no dialog.
        if (UserInfoUtils.getLogin(context).id.equals(id)){
            Toast.makeText(context, "不能关注自己", Toast.LENGTH_LONG).show();
        }else {
            // Without a network, no dialog is opened and no request is made; a short toast is the
            // only result.
            if (NetWorkUtils.isNetworkAvailable(context)) {
                final AlertDialog myDialog = new AlertDialog.Builder(context).create();
                myDialog.show();
                myDialog.setCanceledOnTouchOutside(false);
                // The custom layout is installed after show(), so the views looked up below come
                // from mydialog and not from the default alert layout.
                myDialog.getWindow().setContentView(R.layout.mydialog);
                myDialog.getWindow().findViewById(R.id.my_dialog_tv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only closes the dialog; requests already started keep running.
                        myDialog.dismiss();
                    }
                });
                TextView my_dialog_tv_major = (TextView) myDialog.getWindow().findViewById(R.id.my_dialog_tv_major);
                ImageView my_dialog_iv = (ImageView) myDialog.getWindow().findViewById(R.id.my_dialog_iv);
                tv_dialog_grade = (TextView) myDialog.getWindow().findViewById(R.id.tv_dialog_grade);
                tv_dialog_grade_name = (TextView) myDialog.getWindow().findViewById(R.id.tv_dialog_grade_name);
                TextView my_dialog_tv_name = (TextView) myDialog.getWindow().findViewById(R.id.my_dialog_tv_name);
                // Kept as a field because offerFollow() and offerUnfollow() swap its click listener
                // each time the follow state changes.
                my_dialog_bt = (TextView) myDialog.getWindow().findViewById(R.id.my_dialog_bt);
                my_dialog_tv_name.setText(nickname);
                // stringtoBitmap returns null for text it can't decode, and a null bitmap leaves
                // the image view empty.
                Bitmap bitmap = GuanZhu.this.stringtoBitmap(smallBase64);
                my_dialog_iv.setImageBitmap(bitmap);
                my_dialog_tv_major.setText(subtitle);
                // The points lookup starts before the status query, but the two replies can arrive
                // in either order because each one updates different views.
                getIntegral();
                /**
                 * 查询是否已关注
                 */
                new Thread(new Runnable() {
                    private HttpUtils mHttpUtils;
                    @Override
                    public void run() {
                        mHttpUtils = new HttpUtils();
                        // A cache expiry of 0 keeps a repeated status query from being answered
                        // from the cache.
                        mHttpUtils.configCurrentHttpCacheExpiry(0);
                        RequestParams params = new RequestParams();
                        // subject is the logged-in user and target is the user shown in the
                        // dialog.
                        params.addQueryStringParameter("subject", UserInfoUtils.getLogin(context).id);
                        params.addQueryStringParameter("target", id);
                        mHttpUtils.send(HttpRequest.HttpMethod.GET, UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.if_attention_url), params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Only status 200 is handled; any other status leaves the button
                                // label and click action as they were.
                                switch (responseInfo.statusCode) {
                                    case 200:
                                        // The body is stored as it arrives, and handler compares
                                        // it with "0", "1" and "2".
                                        result = responseInfo.result;
                                        Message message = new Message();
                                        message.what = GuanZhu.HANDLER_FOLLOW_STATUS;
                                        message.obj = context;
                                        handler.sendMessage(message);
                                        break;
                                }
                            }
                            @Override
                            public void onFailure(HttpException e, String s) {
                                // A failed query is only logged under the tag text.
                                Log.i("text", "" + s);
                            }
                        });
                    }
                }).start();
            } else {
                Toast.makeText(context, UiUtils.getResources().getString(R.string.net_tvs), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 是我的关注请求网络
     */
    private void offerUnfollow() {
        // Replaces the button's click action: each click sends the user pair to the
        // cancel-attention address on a new thread and, on a non-empty reply that parses, switches
        // the button back to follow.
        my_dialog_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String Http_URL = UiUtils.getResources().getString(R.string.host_url)+ UiUtils.getResources().getString(R.string.cancel_attention_url);
                            JSONObject object = new JSONObject();
                            // createByid is the logged-in user and followerid is the user shown in
                            // the dialog.
                            object.put("createByid", UserInfoUtils.getLogin(context).id);
                            object.put("followerid", id);
                            String response = UrlUtils.Request(Http_URL,object);
                            // No reply leaves the button as it is.
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            Log.i("text",response);
                            // A reply that doesn't parse ends in the empty catch, so the button
                            // stays as it is.
                            Gson gson =new Gson();
                            ErrorInfo info = gson.fromJson(response, ErrorInfo.class);
                            retMessage = info.retMessage;
                            Message message = new Message();
                            // Sent from the worker thread; handler moves the view change onto its
                            // own thread.
                            message.what = GuanZhu.HANDLER_UNFOLLOWED;
                            message.obj = id;
                            handler.sendMessage(message);
                        } catch (JSONException | JsonParseException e) {
                        }
                    }
                }).start();
            }
        });
    }
    /**
     * 不是我的关注请求网络
     */
    private void offerFollow() {
        // Same steps as offerUnfollow() but with the attention address, and a parsed reply
        // switches the button to the unfollow action.
        my_dialog_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String Http_URL = UiUtils.getResources().getString(R.string.host_url)+ UiUtils.getResources().getString(R.string.attention_url);
                            JSONObject object = new JSONObject();
                            object.put("createByid", UserInfoUtils.getLogin(context).id);
                            object.put("followerid", id);
                            // Like the unfollow request, the reply's content doesn't decide the
                            // outcome; a non-empty body that parses is enough to flip the button.
                            String response = UrlUtils.Request(Http_URL,object);
                            // No reply leaves the button as it is.
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            Log.i("text",response);
                            Gson gson =new Gson();
                            ErrorInfo info = gson.fromJson(response, ErrorInfo.class);
                            retMessage = info.retMessage;
                            Message message = new Message();
                            message.what = GuanZhu.HANDLER_FOLLOWED;
                            message.obj = id;
                            handler.sendMessage(message);
                        } catch (JSONException | JsonParseException e) {
                        }
                    }
                }).start();
            }
        });
    }
    /**
     * 查询积分
     */
    private void getIntegral() {
        // Looks up the level and title of the user shown (id), not of the logged-in user.
        new Thread(new Runnable() {
            private HttpUtils mHttpUtils;
            @Override
            public void run() {
                // Uses hosts_url, a different base address from the one used by the follow
                // requests.
                String Http_URL = UiUtils.getResources().getString(R.string.hosts_url) + UiUtils.getResources().getString(R.string.get_integral_url);
                if (NetWorkUtils.isNetworkAvailable(context)){
                    mHttpUtils = new HttpUtils();
                    mHttpUtils.configDefaultHttpCacheExpiry(0);
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("UserSourceId", id);
                    mHttpUtils.send(HttpRequest.HttpMethod.GET, Http_URL, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            switch (responseInfo.statusCode) {
                                case 200:
                                    // This local result hides the field result, so the points
                                    // reply never changes the follow status.
                                    String result = responseInfo.result;
                                    Gson gson = new Gson();
                                    Logins info = gson.fromJson(result, Logins.class);
                                    // An empty reply or one without item leaves level and title
                                    // as they are.
                                    if (info == null || info.item == null) {
                                        break;
                                    }
                                    // Stored before the message is sent, so handler reads the new
                                    // item.
                                    item = info.item;
                                    Message message =new Message();
                                    message.what=GuanZhu.INTEGRAL;
                                    handler.sendMessage(message);
                                    break;
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                        }
                    });
                }else{
                    // Toast 必须在主线程显示
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * 小图片
     */
    public Bitmap stringtoBitmap(String string) {
        // Decodes Base64 text into bytes and then into a Bitmap. It returns null when string is
        // null or not valid Base64 (the exception is caught), or when the bytes are not an image
        // format BitmapFactory knows.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Message codes that tell handler which reply arrived; only their being distinct matters.
     */
    private static final int HANDLER_FOLLOW_STATUS = 20122;
    private static final int HANDLER_UNFOLLOWED = 20123;
    private static final int INTEGRAL = 20845;
    private static final int HANDLER_FOLLOWED = 201233;
    /**
     * 消息机制
     */
    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds this object, so
        // GuanZhu must be created on the main thread for these view updates to be legal.
        public void handleMessage(Message msg) {
            // The only place that changes the button label and, through offerFollow() and
            // offerUnfollow(), its click action.
            switch (msg.what) {
                case HANDLER_FOLLOW_STATUS:
                    // Codes "1" and "2" both mean the user is already followed, and "0" means not
                    // followed; any other reply sets no label and no click action.
                    if (result.equals("0")) {
                        my_dialog_bt.setText("关注");
                        offerFollow();
                    }
                    if (result.equals("1")) {
                        my_dialog_bt.setText("取消关注");
                        offerUnfollow();
                    }
                    if (result.equals("2")) {
                        my_dialog_bt.setText("取消关注");
                        offerUnfollow();
                    }
                    break;
                case HANDLER_UNFOLLOWED:
                    my_dialog_bt.setText("关注");
                    offerFollow();
                    break;
                case INTEGRAL:
                    // Example: Level 3 and Title Expert show as "LV.3" and " Expert", and the
                    // leading space separates the title from the level text.
                    tv_dialog_grade.setText("LV." + item.Level);
                    tv_dialog_grade_name.setText(" " + item.Title);
                    break;
                case HANDLER_FOLLOWED:
                    my_dialog_bt.setText("取消关注");
                    offerUnfollow();
                    break;
            }
        }
    };
}
