/*
 * Binds a QuestionInfo into a calculation_list row. initView inflates the layout and stores each
 * child view, and refreshView relies on those stored views to fill in the title, type name, author
 * nickname and avatar. When a best answer is present, it supplies the description text and the
 * favor count and makes the number block visible. Without one, the block is hidden and the
 * description emptied. Tapping the avatar passes the author's nickname, base64 image, subtitle and
 * id, together with the activity, to GuanZhu.guanzhu.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.QuestionInfo;
import com.ixtania.coalexpert.tools.GuanZhu;
import com.ixtania.coalexpert.tools.UiUtils;
import com.lidroid.xutils.HttpUtils;

public class CalculationListHolder extends BaseHolder<QuestionInfo> {
    FragmentActivity activity;
    private AlertDialog myDialog = null;
    private TextView my_dialog_bt;
    private HttpUtils mHttpUtils;
    private String result;
    private String retMessage;

    /**
     * The activity is passed to GuanZhu when the avatar is tapped.
     */
    public CalculationListHolder(FragmentActivity activity) {
        this.activity = activity;
    }

    private ImageView calculation_list_head_iv;
    private TextView calculation_list_title_tv;
    private TextView calculation_list_description_tv;
    private TextView ll_calculation_like_number;
    private TextView calculation_list_come_from_tv;
    private LinearLayout ll_calculation_list_number;
    private RelativeLayout rl_calculation_list_number;
    private TextView calcultion_list_hits_tv;

    @Override
    protected View initView() {
        // AttentionQuestionHolder uses the same layout and ids, so the two rows look alike even
        // though their data types differ.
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
    protected void refreshView(final QuestionInfo data) {
        // Fields are read directly from QuestionInfo. createBy must be non-null here, since its
        // nickname and image are used without a check.
        calculation_list_title_tv.setText(data.title);
        calculation_list_come_from_tv.setText(data.typeName);

        calcultion_list_hits_tv.setText(data.createBy.nickname);
        // Each branch sets both the visibility and the description, so a recycled row never keeps
        // the previous question's answer. For example, a question without a best answer bound
        // after one with an answer shows an empty description and no number block.
        if (data.bestAnswer != null) {
            calculation_list_description_tv.setText(data.bestAnswer.content);
            ll_calculation_like_number.setText(data.bestAnswer.favorCount);
            ll_calculation_list_number.setVisibility(View.VISIBLE);
        }
        if (data.bestAnswer == null) {
            ll_calculation_list_number.setVisibility(View.GONE);
            calculation_list_description_tv.setText("");
        }
        Bitmap bitmap = stringtoBitmap(data.createBy.smallBase64);
        calculation_list_head_iv.setImageBitmap(bitmap);
        // A new listener on each bind holds the current data, so the tap opens the author shown
        // now rather than one from an earlier bind.
        calculation_list_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanZhu guanZhu = new GuanZhu();
                guanZhu.guanzhu(activity, data.createBy.nickname, data.createBy.smallBase64, data.createBy.subtitle, data.createBy.id);
            }
        });
    }
}
