/*
 * Opens a one-to-one chat using EaseUI's EaseChatFragment. inits reads the peer's display name and
 * chat id from the launching Intent, sets a layout that holds a container, and adds the fragment
 * to it. The fragment's arguments carry chat type 1 along with the id and name.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixtania.coalexpert.R;
import com.hyphenate.easeui.ui.EaseChatFragment;

public class ChatActivity extends BaseActivity {

    private String name;
    private String image;
    private String chatid;

    @Override
    protected void inits() {

        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            chatid = intent.getStringExtra("chatid");
        }
        setContentView(R.layout.activity_private_letter);
        EaseChatFragment chatFragment = new EaseChatFragment();
        Bundle args = new Bundle();
        // 单聊
        args.putInt("chatType", 1);
        // The chat id extra becomes EaseUI's userId, the account the conversation is with.
        args.putString("userId", chatid);
        args.putString("userName", name);
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }
}
