/*
 * Binds a list of Comment replies to rows that show the author's name followed by a full-width
 * colon, and then the reply text.
 */
package com.ixtania.coalexpert.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.Comment;

import java.util.List;

/**
 * The replies under one comment: author name and reply text per row.
 */
public class CommentReplyAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> list;

    public CommentReplyAdapter(Context context, List<Comment> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. No holder is kept, so both TextViews are looked up
        // again on every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment_reply, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_comment_reply_name);
        TextView content = (TextView) convertView.findViewById(R.id.tv_comment_reply_content);
        Comment comment = list.get(position);
        name.setText(comment.getName() + "：");
        content.setText(comment.getContent());
        return convertView;
    }
}
