/*
 * Shows a user from a follow list in the item_my_attention row, with the follow-toggle label that
 * refreshView always hides. The nickname and avatar come from the createBy side of the item, while
 * the subtitle comes from the follower side. Tapping the avatar passes those values plus the
 * createBy id to GuanZhu.guanzhu.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.MyAttentionInfos;
import com.ixtania.coalexpert.tools.GuanZhu;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.activity.MyAttentionMyActivity;

public class MyAttentionMyHolder extends BaseHolder<MyAttentionInfos> {
    private RelativeLayout rl_item_my_attention;
    private ImageView iv_my_attention_item_photo;
    private TextView tv_my_attention_item_big_title;
    private TextView tv_my_attention_item_small;
    private TextView tv_my_attention_item_attention;
    private MyAttentionMyActivity myAttentionMyActivity;

    public MyAttentionMyHolder(MyAttentionMyActivity myAttentionMyActivity) {
        this.myAttentionMyActivity = myAttentionMyActivity;
    }

    @Override
    protected View initView() {
        // MyAttentionHolder inflates the same layout, so the shared ids must stay in
        // item_my_attention for both holders.
        View view = UiUtils.inflate(R.layout.item_my_attention);
        rl_item_my_attention = (RelativeLayout) view.findViewById(R.id.rl_item_my_attention);
        iv_my_attention_item_photo = (ImageView) view.findViewById(R.id.iv_my_attention_item_photo);
        tv_my_attention_item_big_title = (TextView) view.findViewById(R.id.tv_my_attention_item_big_title);
        tv_my_attention_item_small = (TextView) view.findViewById(R.id.tv_my_attention_item_small);
        tv_my_attention_item_attention = (TextView) view.findViewById(R.id.tv_my_attention_item_attention);
        return view;
    }

    @Override
    protected void refreshView(final MyAttentionInfos data) {
        // Both visibilities are set on every bind, so the row is always shown and the label always
        // hidden, whatever earlier state the view held.
        rl_item_my_attention.setVisibility(View.VISIBLE);
        tv_my_attention_item_attention.setVisibility(View.GONE);
        tv_my_attention_item_big_title.setText(data.getCreateByNickName());
        Bitmap bitmap = stringtoBitmap(data.getCreateByBase64());
        tv_my_attention_item_small.setText(data.getFollowerSubtitle());
        iv_my_attention_item_photo.setImageBitmap(bitmap);
        // A fresh listener on each bind captures data, so a tap uses the item currently bound.
        // data must be non-null, since it is used without a check.
        iv_my_attention_item_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanZhu guanZhu = new GuanZhu();
                guanZhu.guanzhu(myAttentionMyActivity, data.getCreateByNickName() , data.getCreateByBase64() , data.getFollowerSubtitle() , data.getCreateByid());
            }
        });
    }

}
