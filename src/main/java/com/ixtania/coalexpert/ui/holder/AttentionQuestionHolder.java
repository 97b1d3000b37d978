/*
 * Binds one question item from a followed-items list into the calculation_list row layout.
 * initView inflates the row and stores its child views in fields, so it has to run before
 * refreshView, which writes to those fields. refreshView sets the title, the asker's nickname and
 * the question type, then either fills the best-answer area or clears and hides it. The avatar is
 * decoded from the asker's base64 string through the inherited stringtoBitmap, and tapping it
 * hands the asker's nickname, image string, subtitle and id to GuanZhu.guanzhu together with the
 * owning activity.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.AttentionPersonInfos;
import com.ixtania.coalexpert.tools.GuanZhu;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.activity.AttentionQuestionActivity;

public class AttentionQuestionHolder extends BaseHolder<AttentionPersonInfos> {
    private AttentionQuestionActivity attentionQuestionActivity;
    private ImageView calculation_list_head_iv;
    private TextView calculation_list_title_tv;
    private TextView calculation_list_description_tv;
    private TextView ll_calculation_like_number;
    private TextView calculation_list_come_from_tv;
    private LinearLayout ll_calculation_list_number;
    private RelativeLayout rl_calculation_list_number;
    private TextView calcultion_list_hits_tv;

    /**
     * The activity is kept only to pass to GuanZhu when the avatar is tapped.
     */
    public AttentionQuestionHolder(AttentionQuestionActivity attentionQuestionActivity) {
        this.attentionQuestionActivity = attentionQuestionActivity;
    }

    @Override
    protected View initView() {
        // CalculationListHolder inflates the same calculation_list layout and looks up the same
        // ids, so renaming an id there affects both holders.
        View view = UiUtils.inflate(R.layout.calculation_list);
        calculation_list_head_iv = (ImageView) view.findViewById(R.id.calculation_list_head_iv);
        calculation_list_title_tv = (TextView) view.findViewById(R.id.calculation_list_title_tv);
        calculation_list_description_tv = (TextView) view.findViewById(R.id.calculation_list_description_tv);
        ll_calculation_list_number = (LinearLayout) view.findViewById(R.id.ll_calculation_list_number);
        rl_calculation_list_number = (RelativeLayout) view.findViewById(R.id.rl_calculation_list_number);
        calculation_list_come_from_tv = (TextView) view.findViewById(R.id.calculation_list_come_from_tv);
        ll_calculation_like_number = (TextView) view.findViewById(R.id.ll_calculation_like_number);
        calcultion_list_hits_tv = (TextView) view.findViewById(R.id.calcultion_list_hits_tv);
        return view;
    }


    @Override
    protected void refreshView(final AttentionPersonInfos data) {
        // The title comes from the item itself, while the nickname and type name come from its
        // nested question and that question's createBy author; a null question or author would
        // stop the bind here.
        calculation_list_title_tv.setText(data.getTitle());
        calcultion_list_hits_tv.setText(data.getQuestion().createBy.nickname);
        calculation_list_come_from_tv.setText(data.getQuestion().typeName);
        // Both branches set the answer area because a reused row keeps whatever the previous item
        // wrote. With no best answer, the description is blanked and the count block hidden.
        if(data.getBestAnswer()!=null){
            calculation_list_description_tv.setText(data.getBestAnswer().getContent());
            ll_calculation_like_number.setText(data.getBestAnswer().getFavorCount());
            rl_calculation_list_number.setVisibility(View.VISIBLE);
        }
        if(data.getBestAnswer()==null){
            rl_calculation_list_number.setVisibility(View.GONE);
            calculation_list_description_tv.setText("");
        }

        Bitmap bitmap = stringtoBitmap(data.getQuestion().createBy.smallBase64);
        calculation_list_head_iv.setImageBitmap(bitmap);
        // The listener captures data and is replaced on every bind, so a tap always acts on the
        // item currently shown.
        calculation_list_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanZhu guanZhu = new GuanZhu();
                guanZhu.guanzhu(attentionQuestionActivity, data.getQuestion().createBy.nickname ,  data.getQuestion().createBy.smallBase64 ,  data.getQuestion().createBy.subtitle ,  data.getQuestion().createBy.id );
            }
        });
    }
}
