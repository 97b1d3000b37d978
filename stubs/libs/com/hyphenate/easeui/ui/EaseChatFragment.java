/*
 * Stand-in for the EaseUI kit's EaseChatFragment: shows the logged-in user's conversation with
 * the user named by the "userId" argument, titled with the "userName" argument (one row per
 * message, the row's text is the message text, own messages on the right) and a text field with a send button that sends the typed text
 * into it. Views are built in code; the field and the button carry the content description and
 * tag "chat_input" and "chat_send", the list "chat_list".
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the EaseUI kit's chat fragment, which inflates its screen from layout resources and
 * handles voice, image and other message kinds, this stub builds plain views and handles text
 * only. It also registers no message listener, so the list reloads the whole conversation from the
 * in-memory chat manager only in onResume and after each send.
 */
public class EaseChatFragment extends Fragment {

    private String toChatUsername;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private BaseAdapter adapter;
    private EditText inputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        toChatUsername = args == null ? null : args.getString("userId");
        Context context = getActivity();
        int pad = dp(8);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        String userName = args == null ? null : args.getString("userName");
        titleView.setText(TextUtils.isEmpty(userName)
                ? EaseConversationListFragment.displayName(toChatUsername) : userName);
        titleView.setTextSize(18);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setContentDescription("chat_list");
        listView.setTag("chat_list");
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView
                        : new TextView(parent.getContext());
                EMMessage message = messages.get(position);
                row.setText(message.getText());
                row.setTextSize(16);
                row.setPadding(pad, pad, pad, pad);
                boolean own = message.getFrom().equals(EMClient.getInstance().getCurrentUser());
                row.setGravity(own ? Gravity.END : Gravity.START);
                return row;
            }
        };
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setPadding(pad, pad, pad, pad);
        inputView = new EditText(context);
        inputView.setHint("请输入消息");
        inputView.setContentDescription("chat_input");
        inputView.setTag("chat_input");
        inputBar.addView(inputView, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setContentDescription("chat_send");
        sendButton.setTag("chat_send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The other side may have written while this screen was away.
        refresh();
    }

    private void sendText() {
        String text = inputView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(message);
        inputView.setText("");
        refresh();
    }

    private void refresh() {
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
