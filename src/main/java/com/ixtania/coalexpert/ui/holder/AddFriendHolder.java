/*
 * Binds an AddFriendInfos entry to the shared item_my_attention row. initView inflates the row and
 * caches its child views once, and refreshView fills them for each item.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.AddFriendInfos;
import com.ixtania.coalexpert.tools.UiUtils;

public class AddFriendHolder extends BaseHolder<AddFriendInfos> {
    private RelativeLayout rl_item_my_attention;
    private ImageView iv_my_attention_item_photo;
    private TextView tv_my_attention_item_big_title;
    private TextView tv_my_attention_item_small;
    private TextView tv_my_attention_item_attention;


    @Override
    protected View initView() {
        View view = UiUtils.inflate(R.layout.item_my_attention);
        rl_item_my_attention = (RelativeLayout)view.findViewById(R.id.rl_item_my_attention);
        iv_my_attention_item_photo = (ImageView)view.findViewById(R.id.iv_my_attention_item_photo);
        tv_my_attention_item_big_title = (TextView)view.findViewById(R.id.tv_my_attention_item_big_title);
        tv_my_attention_item_small = (TextView)view.findViewById(R.id.tv_my_attention_item_small);
        tv_my_attention_item_attention = (TextView)view.findViewById(R.id.tv_my_attention_item_attention);
        return view;
    }

    @Override
    protected void refreshView(AddFriendInfos data) {
        // Visibility is set on every bind, so a reused row always shows its container and hides
        // the attention label.
        rl_item_my_attention.setVisibility(View.VISIBLE);
        tv_my_attention_item_attention.setVisibility(View.GONE);

        tv_my_attention_item_big_title.setText(data.nickname);
        // The avatar is decoded from the entry's base64 string by the inherited stringtoBitmap.
        Bitmap bitmap = stringtoBitmap(data.smallBase64);
        tv_my_attention_item_small.setText(data.subtitle);
        iv_my_attention_item_photo.setImageBitmap(bitmap);
    }
}
