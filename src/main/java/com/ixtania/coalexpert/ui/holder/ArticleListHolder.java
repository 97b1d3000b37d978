/*
 * Binds an ArticleList entry to the article_list row: title, description, author nickname and
 * avatar. Tapping the avatar passes the author's details and the host activity to GuanZhu.guanzhu.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ArticleList;
import com.ixtania.coalexpert.tools.GuanZhu;
import com.ixtania.coalexpert.tools.UiUtils;

public class ArticleListHolder extends BaseHolder<ArticleList> {

    private TextView hits_tv;
    private ImageView head_iv;
    private TextView title_tv;
    private TextView username_tv;
    private TextView description_tv;
    /**
     * Activity passed to GuanZhu when the avatar is tapped.
     */
    private FragmentActivity activity;

    public ArticleListHolder(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected View initView() {
        View  view =  UiUtils.inflate(R.layout.article_list);
        hits_tv = (TextView)view.findViewById(R.id.article_list_hits_tv);
        head_iv = (ImageView) view.findViewById(R.id.article_list_head_iv);
        title_tv = (TextView)view.findViewById(R.id.article_list_title_tv);
        description_tv =(TextView) view.findViewById(R.id.article_list_description_tv);
        return view;
    }

    @Override
   protected void refreshView(final ArticleList data) {
        title_tv.setText(data.getTitle());
        description_tv.setText(data.getDescription());
        // The hits_tv view shows the author's nickname, not a hit count.
        hits_tv.setText(data.getCreateBy().nickname);
        // getCreateBy() must be non-null; the avatar is decoded from its base64 string.
        Bitmap bitmap = stringtoBitmap(data.getCreateBy().smallBase64);
        head_iv.setImageBitmap(bitmap);
        // A fresh listener on every bind captures the current data, so a reused row never acts on
        // the item it showed before.
        head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanZhu guanZhu = new GuanZhu();
                guanZhu.guanzhu(activity,data.getCreateBy().nickname, data.getCreateBy().smallBase64, data.getCreateBy().subtitle, data.getCreateBy().id);
            }
        });


    }
}
