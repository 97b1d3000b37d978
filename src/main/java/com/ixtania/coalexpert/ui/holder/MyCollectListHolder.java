/*
 * Shows one AttentionPersonInfos entry as a row of the article_list layout. initView inflates the
 * row and caches its views in fields, and refreshView then fills them from the entry's article, so
 * those fields must be set before refreshView runs. Tapping the avatar passes the article author's
 * details, together with the activity given at construction, to GuanZhu.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.AttentionPersonInfos;
import com.ixtania.coalexpert.tools.GuanZhu;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.activity.MyCollectActivity;

public class MyCollectListHolder extends BaseHolder<AttentionPersonInfos> {

    private TextView hits_tv;
    private ImageView head_iv;
    private TextView title_tv;
    private TextView description_tv;
    private RelativeLayout rl_item_my_attention;
    private MyCollectActivity myCollectActivity;

    /**
     * The activity is kept only to be passed to GuanZhu when the avatar is tapped.
     */
    public MyCollectListHolder(MyCollectActivity myCollectActivity){
        this.myCollectActivity=myCollectActivity;

    }

    @Override
    protected View initView() {

        View view= UiUtils.inflate(R.layout.article_list);
        hits_tv = (TextView) view.findViewById(R.id.article_list_hits_tv);
        head_iv = (ImageView) view.findViewById(R.id.article_list_head_iv);
        title_tv = (TextView) view.findViewById(R.id.article_list_title_tv);
        description_tv = (TextView) view.findViewById(R.id.article_list_description_tv);


        return view;
    }

    @Override
    protected void refreshView(final AttentionPersonInfos data) {
        title_tv.setText(data.getArticle().title);
        description_tv.setText(data.getArticle().description);
        // The view named for hits shows the author's nickname, not a count.
        hits_tv.setText(data.getArticle().createBy.nickname);
        // The author's smallBase64 string goes through the inherited stringtoBitmap, and its
        // result is shown as the avatar.
        Bitmap bitmap=stringtoBitmap(data.getArticle().createBy.smallBase64);
        head_iv.setImageBitmap(bitmap);


        // A new listener replaces the old one on every refresh, so a tap always uses the entry
        // from the latest refresh.
        head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanZhu guanZhu=new GuanZhu();
                // Passes the author's nickname, avatar string, subtitle and id, all from the entry
                // given to the latest refresh.
                guanZhu.guanzhu(myCollectActivity,data.getArticle().createBy.nickname,data.getArticle().createBy.smallBase64,data.getArticle().createBy.subtitle ,data.getArticle().createBy.id);
            }
        });



    }



}
