/*
 * Binds a followed person to the shared item_my_attention row. Name, subtitle and avatar all come
 * from the entry's getCreateBy() user, which must be non-null. The attention label is hidden once
 * at inflation, and refreshView fills the remaining views for each item.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.AttentionPersonInfos;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.activity.AttentionPersonActivity;

public class AttentionPersonListHolder extends BaseHolder<AttentionPersonInfos> {
    /**
     * Kept from construction; refreshView does not read it.
     */
    private AttentionPersonActivity attentionPersonActivity;//传递对象
    public AttentionPersonListHolder(AttentionPersonActivity attentionPersonActivity) {
        this.attentionPersonActivity = attentionPersonActivity;
    }


    private RelativeLayout rl_item_my_attention;
    private ImageView iv_my_attention_item_photo;
    private TextView tv_my_attention_item_big_title;
    private TextView tv_my_attention_item_small;
    private TextView tv_my_attention_item_attention;


    @Override
    protected View initView() {
        View view = UiUtils.inflate(R.layout.item_my_attention);
        rl_item_my_attention = (RelativeLayout) view.findViewById(R.id.rl_item_my_attention);
        iv_my_attention_item_photo = (ImageView) view.findViewById(R.id.iv_my_attention_item_photo);
        tv_my_attention_item_big_title = (TextView) view.findViewById(R.id.tv_my_attention_item_big_title);
        tv_my_attention_item_small = (TextView) view.findViewById(R.id.tv_my_attention_item_small);
        tv_my_attention_item_attention = (TextView) view.findViewById(R.id.tv_my_attention_item_attention);
        // INVISIBLE rather than GONE, so the label still takes up its space in the row while it is
        // hidden.
        tv_my_attention_item_attention.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    protected void refreshView(AttentionPersonInfos data) {
        // Set on every bind, so a reused row always shows its container.
        rl_item_my_attention.setVisibility(View.VISIBLE);
        tv_my_attention_item_big_title.setText(data.getCreateBy().nickname);
        tv_my_attention_item_small.setText(data.getCreateBy().subtitle);
        // The avatar is decoded from the user's base64 string by the inherited stringtoBitmap.
        Bitmap bitmap = stringtoBitmap(data.getCreateBy().smallBase64);
        iv_my_attention_item_photo.setImageBitmap(bitmap);
    }
}
