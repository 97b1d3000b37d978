/*
 * Shows one MyQuestionInfos question as a row of the calculation_list layout. initView inflates
 * the row and caches its views in fields. refreshView then writes the question's type name, favor
 * count, title, creator avatar and content into those views. The rl_calculation_list_number block
 * is shown only when content is present.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.MyQuestionInfos;
import com.ixtania.coalexpert.tools.UiUtils;

public class QuizListHolder extends BaseHolder<MyQuestionInfos> {
    private ImageView calculation_list_head_iv;
    private TextView calculation_list_title_tv;
    private RelativeLayout rl_calculation_list_number;
    private TextView ll_calculation_like_number;
    private TextView calculation_list_description_tv;
    private TextView calculation_list_come_from_tv;
    private LinearLayout ll_calculation_list_number;


    @Override
    protected View initView() {
        View view=UiUtils.inflate(R.layout.calculation_list);
        calculation_list_head_iv = (ImageView) view.findViewById(R.id.calculation_list_head_iv);
        calculation_list_title_tv = (TextView)view.findViewById(R.id.calculation_list_title_tv);
        ll_calculation_like_number = (TextView) view.findViewById(R.id.ll_calculation_like_number);
        calculation_list_description_tv = (TextView)view.findViewById(R.id.calculation_list_description_tv);
        ll_calculation_list_number = (LinearLayout)view.findViewById(R.id.ll_calculation_list_number);
        rl_calculation_list_number = (RelativeLayout)view.findViewById(R.id.rl_calculation_list_number);
        calculation_list_come_from_tv = (TextView)view.findViewById(R.id.calculation_list_come_from_tv);

        return view;
    }

    @Override
    protected void refreshView(MyQuestionInfos data) {

        calculation_list_come_from_tv.setText(data.getTypeName());

        // The favor count is passed to setText exactly as getFavorCount returns it.
        ll_calculation_like_number.setText(data.getFavorCount());
        calculation_list_title_tv.setText(data.getTitle());
        // The creator's smallBase64 avatar string goes through the inherited stringtoBitmap before
        // it is displayed.
        Bitmap bitmap=stringtoBitmap(data.getCreateBy().smallBase64);
        calculation_list_head_iv.setImageBitmap(bitmap);
        // The block is set to VISIBLE explicitly, so a row hidden on an earlier refresh shows
        // again once it gets content.
        if(data.getContent()!=null){
            calculation_list_description_tv.setText(data.getContent());
            rl_calculation_list_number.setVisibility(View.VISIBLE);
        }
        // When content is null, only the block is hidden and the description text keeps whatever
        // it held before.
        if(data.getContent()==null){
            rl_calculation_list_number.setVisibility(View.GONE);
        }




    }
}
