/*
 * Binds a Comment into an item_comment row and wires up two taps. refreshView fills in the author
 * name, date, text and decoded avatar, then gives the embedded replies list its own
 * CommentReplyAdapter over the comment's nested replies. Tapping the reply label starts
 * WriteCommentActivity with ids taken from this comment and from the hosting activity's intent,
 * then finishes the hosting activity. Tapping the avatar passes the author's name, image, subtitle
 * and id to GuanZhu.guanzhu.
 */
package com.ixtania.coalexpert.ui.holder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.Comment;
import com.ixtania.coalexpert.tools.GuanZhu;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.activity.CommentActivity;
import com.ixtania.coalexpert.ui.activity.WriteCommentActivity;
import com.ixtania.coalexpert.ui.adapter.CommentReplyAdapter;
import com.ixtania.coalexpert.ui.view.MyListView;

import java.util.List;

public class CommentHolder extends BaseHolder<Comment> {
    /**
     * The hosting CommentActivity serves as the context for the reply adapter and the intent,
     * supplies its own intent extra, and is the activity finished after a reply tap.
     */
    CommentActivity activity;
    private ImageView head_iv;
    private TextView username_tv;
    private TextView date_tv;
    private TextView content_tv;
    private TextView reply_tv;

    private Dialog customDialog;
    private MyListView lv_user_comment_replys;

    public CommentHolder(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected View initView() {
        View view = UiUtils.inflate(R.layout.item_comment);
        head_iv = (ImageView) view.findViewById(R.id.iv_user_photo);
        username_tv = (TextView) view.findViewById(R.id.tv_user_name);
        date_tv = (TextView) view.findViewById(R.id.tv_user_comment_date);
        content_tv = (TextView) view.findViewById(R.id.tv_user_comment);
        reply_tv = (TextView) view.findViewById(R.id.tv_user_reply);
        lv_user_comment_replys = (MyListView) view.findViewById(R.id.lv_user_comment_replys);
        return view;
    }

    @Override
    protected void refreshView(final Comment data) {
        username_tv.setText(data.getName());
        // The date is shown through toString, so its format is whatever the date object's toString
        // produces; a null date would stop the bind.
        date_tv.setText(data.getCreateDate().toString());
        content_tv.setText(data.getContent());
        Bitmap bitmap = stringtoBitmap(data.getUserimg());
        head_iv.setImageBitmap(bitmap);
        // getForComment() must be non-null. An empty list is set too, so a reused row shows no other replies.
        final List<Comment> forComment = data.getForComment();
        lv_user_comment_replys.setAdapter(new CommentReplyAdapter(activity, forComment));
        reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys forCommentId, id, classfiyIds and articleuseridss must match what
                // WriteCommentActivity reads. They carry this comment's id, its content id, its
                // category id and the article's author.
                Intent intent = new Intent(activity, WriteCommentActivity.class);
                intent.putExtra("forCommentId", data.getId());
                intent.putExtra("id", data.getContentId());
                intent.putExtra("classfiyIds", data.getCategoryID());
                intent.putExtra("articleuseridss", activity.getIntent().getStringExtra("articleuserids"));
                activity.startActivity(intent);
                // Finishing right after the start removes the comment screen from the back stack,
                // so leaving WriteCommentActivity does not return to this instance.
                activity.finish();
            }
        });

        head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanZhu guanZhu = new GuanZhu();
                // The name and image come from the comment's own fields, while the subtitle and id
                // come from its createBy object, which must be non-null.
                guanZhu.guanzhu(activity, data.getName(), data.getUserimg(), data.getCreateBy().subtitle, data.getCreateBy().id);
            }
        });
    }
}
