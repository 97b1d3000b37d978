/*
 * Shows one followed user in an item_my_attention row and lets the user stop following them.
 * refreshView records the follower id in a field and sets the nickname, subtitle, decoded avatar
 * and a follow-state label, whose tap starts cancel. cancel asks for confirmation, then on a
 * background thread posts the logged-in user's id and the follower id to the cancel URL. It sends
 * the parsed outcome to handler, which updates the label only while the row still shows the same
 * follower id.
 */
package com.ixtania.coalexpert.ui.holder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ErrorInfo;
import com.ixtania.coalexpert.domaim.MyAttentionInfos;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.activity.MyAttentionActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionHolder extends BaseHolder<MyAttentionInfos> {
    /**
     * Created without a Looper argument, this Handler delivers messages on the thread that built
     * the holder, so the label is changed there and not on the worker thread in cancel.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This value must match the what set in cancel. It sets the label to the text in
                // obj, on the row only while it still shows that follower.
                case 201233:
                    // For example, a tap cancels follower "a", the row is then reused for "b", and
                    // the reply for "a" arrives. The ids differ, so the label for "b" is left
                    // alone.
                    if (msg.getData().getString("followerid").equals(followerid)) {
                        tv_my_attention_item_attention.setText((String) msg.obj);
                    }
                    break;
            }
        }
    };
    private RelativeLayout rl_item_my_attention;
    private ImageView iv_my_attention_item_photo;
    private TextView tv_my_attention_item_big_title;
    private TextView tv_my_attention_item_small;
    private TextView tv_my_attention_item_attention;
    private MyAttentionActivity myAttentionActivity;
    /**
     * Holds the id of the follower the row currently shows. It is rewritten on each non-null bind
     * and read by handler to match replies to rows.
     */
    private String followerid;

    public MyAttentionHolder(MyAttentionActivity myAttentionActivity) {
        this.myAttentionActivity = myAttentionActivity;
    }

    @Override
    protected View initView() {
        View view = UiUtils.inflate(R.layout.item_my_attention);
        rl_item_my_attention = (RelativeLayout) view.findViewById(R.id.rl_item_my_attention);
        iv_my_attention_item_photo = (ImageView) view.findViewById(R.id.iv_my_attention_item_photo);
        tv_my_attention_item_big_title = (TextView) view.findViewById(R.id.tv_my_attention_item_big_title);
        tv_my_attention_item_small = (TextView) view.findViewById(R.id.tv_my_attention_item_small);
        tv_my_attention_item_attention = (TextView) view.findViewById(R.id.tv_my_attention_item_attention);

        return view;
    }

    @Override
    protected void refreshView(final MyAttentionInfos attentionInfos) {
        // A null item changes nothing, so the row keeps what the previous bind showed.
        if (attentionInfos != null) {
            rl_item_my_attention.setVisibility(View.VISIBLE);
            followerid = attentionInfos.getFollowerid();

            tv_my_attention_item_big_title.setText(attentionInfos.getFollowerNickName());
            String refollow = attentionInfos.getRefollow();
            // getRefollow must be non-null. After trimming, only "true" gives "互相关注"; any other
            // value gives "已关注".
            if (refollow.trim().equals("true")) {
                tv_my_attention_item_attention.setText("互相关注");
            } else {
                tv_my_attention_item_attention.setText("已关注");
            }
            Bitmap bitmap = stringtoBitmap(attentionInfos.getFollowerBase64());
            iv_my_attention_item_photo.setImageBitmap(bitmap);
            tv_my_attention_item_small.setText(attentionInfos.getFollowerSubtitle());
            tv_my_attention_item_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the captured item at tap time and passed into cancel, so
                    // the reply carries the id that was tapped even if the field changes later.
                    cancel(attentionInfos.getFollowerid());
                }
            });
        }
    }

    private void cancel(final String followerid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(myAttentionActivity);
        // The request is tied to the negative button labelled "确定". The positive button "取消" has
        // no listener and only closes the dialog.
        builder.setTitle("您确定要取消他的关注吗？")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            private String retMessage;

                            @Override
                            public void run() {
                                try {
                                    String url = UiUtils.getResources().getString(R.string.host_url)
                                            + UiUtils.getResources().getString(R.string.cancel_attention_url);
                                    JSONObject obj = new JSONObject();
                                    // The body names the logged-in user as createByid and the
                                    // row's user as followerid, so UserInfoUtils.getLogin must
                                    // return a user here.
                                    obj.put("createByid", UserInfoUtils.getLogin(myAttentionActivity).id);
                                    obj.put("followerid", followerid);
                                    String request = UrlUtils.Request(url, obj);
                                    // No reply leaves the label as it is.
                                    if (TextUtils.isEmpty(request)) {
                                        return;
                                    }
                                    Gson gson = new Gson();
                                    // The reply is parsed as ErrorInfo. The label shows "已取消"
                                    // once the server answers retCode "1", else its retMessage.
                                    ErrorInfo errorInfo = gson.fromJson(request, ErrorInfo.class);
                                    retMessage = errorInfo.retMessage;
                                    Message message = new Message();
                                    message.what = 201233;
                                    message.obj = "1".equals(errorInfo.retCode) ? "已取消" : retMessage;
                                    message.getData().putString("followerid", followerid);
                                    handler.sendMessage(message);
                                } catch (JSONException | JsonParseException e) {
                                }
                            }
                        }).start();
                        // The dialog closes at once while the thread runs on its own, and its
                        // result reaches the row only through handler.
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        // Touching outside the dialog does not dismiss it, so a stray tap cannot close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
