/*
 * Stand-in for the EaseUI kit's EaseConversationListFragment: lists the logged-in user's
 * conversations, newest first, each row showing the other user's nick from the profile provider
 * (else the user name) above the last message, and calls the item click listener with the
 * tapped conversation. Views are built in code; the list carries the content description and tag
 * "conversation_list".
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the EaseUI kit's conversation list, which inflates a layout with a search bar and shows
 * avatars, times and unread counts, this stub shows only a bare ListView with the name and last
 * text per row. It reads the chat manager only in onResume, so the list does not change while it
 * stays on screen.
 */
public class EaseConversationListFragment extends Fragment {

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    private EaseConversationListItemClickListener listItemClickListener;
    private final List<EMConversation> conversations = new ArrayList<EMConversation>();
    private BaseAdapter adapter;

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        final int pad = (int) (8 * getResources().getDisplayMetrics().density);

        ListView listView = new ListView(context);
        listView.setContentDescription("conversation_list");
        listView.setTag("conversation_list");
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EMConversation conversation = conversations.get(position);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                TextView nameView = new TextView(context);
                nameView.setText(displayName(conversation.getUserName()));
                nameView.setTextSize(18);
                nameView.setTextColor(Color.BLACK);
                row.addView(nameView);
                TextView lastView = new TextView(context);
                EMMessage last = conversation.getLastMessage();
                lastView.setText(last == null ? "" : last.getText());
                lastView.setTextColor(Color.GRAY);
                row.addView(lastView);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(conversations.get(position));
                }
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        conversations.clear();
        conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        adapter.notifyDataSetChanged();
    }

    private static long lastTime(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }

    /** The nick from the profile provider when it has one, else the user name (also the chat title). */
    static String displayName(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        if (user != null && !TextUtils.isEmpty(user.getNick())) {
            return user.getNick();
        }
        return username;
    }
}
