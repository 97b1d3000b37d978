/*
 * Binds one of the user's own answers to the calculation_list row. initView inflates the row,
 * caches its views and sets the fixed "me" and "answered this question" labels once, since they
 * are the same on every row. refreshView fills in the content, favor count and author avatar, and
 * shows or hides the description block.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.MyAnswerInfos;
import com.ixtania.coalexpert.tools.UiUtils;

public class AnswerFragmentListHolder extends BaseHolder<MyAnswerInfos> {

    private RelativeLayout rl_calculation_list_number;
    private LinearLayout ll_calculation_list_number;
    private TextView ll_calculation_like_number;
    private ImageView calculation_list_head_iv;
    private TextView calculation_list_title_tv;
    private TextView calculation_list_description_tv;
    private TextView calculation_list_come_from_tv;
    private TextView calculation_list_come_from_tvs;
    FragmentActivity activity;


    public AnswerFragmentListHolder(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected View initView() {
        View view = UiUtils.inflate(R.layout.calculation_list);
        calculation_list_head_iv = (ImageView)view.findViewById(R.id.calculation_list_head_iv);
        calculation_list_title_tv = (TextView)view.findViewById(R.id.calculation_list_title_tv);
        ll_calculation_like_number = (TextView)view.findViewById(R.id.ll_calculation_like_number);
        calculation_list_come_from_tvs = (TextView)view.findViewById(R.id.calculation_list_come_from_tvs);
        calculation_list_description_tv = (TextView)view.findViewById(R.id.calculation_list_description_tv);
        ll_calculation_list_number = (LinearLayout)view.findViewById(R.id.ll_calculation_list_number);
        rl_calculation_list_number = (RelativeLayout)view.findViewById(R.id.rl_calculation_list_number);
        calculation_list_come_from_tv = (TextView)view.findViewById(R.id.calculation_list_come_from_tv);
        // Set only at inflation, because these labels never depend on the item bound later.
        calculation_list_come_from_tvs.setText("我 ");
        calculation_list_come_from_tv.setText("回答了该问题");
        return view;
    }

    @Override
    protected void refreshView(MyAnswerInfos data) {

        calculation_list_title_tv.setText(data.getContent());
        ll_calculation_like_number.setText(data.getFavorCount());
        // getCreateBy() must be non-null here, or the avatar lookup throws.
        Bitmap bitmap = stringtoBitmap(data.getCreateBy().smallBase64);
        calculation_list_head_iv.setImageBitmap(bitmap);
        // Content fills both the title and the description; non-null content shows the block that
        // holds the description.
        if(data.getContent() != null) {
            calculation_list_description_tv.setText(data.getContent());
            rl_calculation_list_number.setVisibility(View.VISIBLE);
        }
        // The explicit hide is needed because rows are reused, so a row shown for an earlier item
        // must be hidden again when content is null.
        if(data.getContent() == null){
            rl_calculation_list_number.setVisibility(View.GONE);

        }
    }

}
