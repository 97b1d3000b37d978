/*
 * Binds one activity-feed entry into an items_dynamic row. initView must run first, since it fills
 * the view fields that refreshView writes to. refreshView sets the time and the verb, and chooses
 * the title from either the follow target or the entry title depending on the tag. It hides the
 * content line when there is no text. It takes the name and avatar from either the logged-in user
 * or the entry's subject, depending on the me flag.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.MyDynaicInfos;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;

public class DefaultListHolder extends BaseHolder<MyDynaicInfos> {
    FragmentActivity activity;
    private TextView tv_dynamic_data;
    private TextView tv_dynamic_titile;
    private TextView tv_dynamic_answer;
    private TextView tv_dynamic_content;
    private TextView tv_dynamic_username_tv;
    private ImageView iv_dynamuc_list_head;

    public DefaultListHolder(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected View initView() {
        View view = UiUtils.inflate(R.layout.items_dynamic);
        iv_dynamuc_list_head = (ImageView) view.findViewById(R.id.iv_dynamuc_list_head);
        tv_dynamic_username_tv = (TextView) view.findViewById(R.id.tv_dynamic_username_tv);
        tv_dynamic_data = (TextView) view.findViewById(R.id.tv_dynamic_data);
        tv_dynamic_titile = (TextView) view.findViewById(R.id.tv_dynamic_titile);
        tv_dynamic_answer = (TextView) view.findViewById(R.id.tv_dynamic_answer);
        tv_dynamic_content = (TextView) view.findViewById(R.id.tv_dynamic_content);
        return view;
    }

    @Override
    protected void refreshView(MyDynaicInfos data) {
        tv_dynamic_data.setText(data.getTime());
        // For a "follow" entry, the title names the target nickname, or "我" when that nickname is
        // empty. Any other tag uses the entry's own title. getTag must be non-null.
        if (data.getTag().equals("follow")) {
            if (data.getTarget().getNickname().isEmpty()) {
                tv_dynamic_titile.setText("我");
            } else {
                tv_dynamic_titile.setText(data.getTarget().getNickname());
            }
        } else {


            tv_dynamic_titile.setText(data.getTitle());
        }
        // TextUtils.isEmpty treats null and "" alike, so either value hides the content line.
        // Visibility is set in both branches so reused rows are reset.
        if (TextUtils.isEmpty(data.getContent())) {
            tv_dynamic_content.setVisibility(View.GONE);
        } else {
            tv_dynamic_content.setVisibility(View.VISIBLE);
            tv_dynamic_content.setText(data.getContent());
        }

        tv_dynamic_answer.setText(data.getVerb());
        String me = data.getMe();
        // me is compared after trim, so " true" counts as true. A value that is neither "true" nor
        // "false" leaves the name and avatar as the previous binding left them.
        if (me.trim().equals("true")) {
            tv_dynamic_username_tv.setText("我");
            Bitmap bitmap = stringtoBitmap(UserInfoUtils.getLogin(activity).smallBase64);
            iv_dynamuc_list_head.setImageBitmap(bitmap);
        }
        if (me.trim().equals("false")) {
            tv_dynamic_username_tv.setText(data.getSubject().getNickname());
            Bitmap bitmap = stringtoBitmap(data.getSubject().getSmallBase64());
            iv_dynamuc_list_head.setImageBitmap(bitmap);
        }
    }

}
