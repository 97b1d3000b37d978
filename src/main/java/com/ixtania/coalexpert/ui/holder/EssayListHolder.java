/*
 * Binds an AttentionPersonInfos item into an article_list row, showing its title, description and
 * category name. initView inflates the layout and stores the views that refreshView writes to.
 */
package com.ixtania.coalexpert.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.AttentionPersonInfos;
import com.ixtania.coalexpert.tools.UiUtils;

public class EssayListHolder extends BaseHolder<AttentionPersonInfos> {

    private TextView hits_tv;
    private ImageView head_iv;
    private TextView title_tv;
    private TextView description_tv;
    private RelativeLayout rl_item_my_attention;

    @Override
    protected View initView() {
        // The ids looked up here must exist in article_list, or findViewById returns null and
        // refreshView fails.
        View view = UiUtils.inflate(R.layout.article_list);
        hits_tv = (TextView) view.findViewById(R.id.article_list_hits_tv);
        head_iv = (ImageView) view.findViewById(R.id.article_list_head_iv);
        title_tv = (TextView) view.findViewById(R.id.article_list_title_tv);
        description_tv = (TextView) view.findViewById(R.id.article_list_description_tv);
        return view;
    }


    @Override
    protected void refreshView(AttentionPersonInfos data) {
        title_tv.setText(data.getTitle());
        description_tv.setText(data.getDescription());
        // getCategory() must be non-null, since its name is read without a check.
        hits_tv.setText(data.getCategory().name);
    }
}
