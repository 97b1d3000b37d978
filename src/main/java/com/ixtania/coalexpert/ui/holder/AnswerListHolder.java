/*
 * Binds an answer to the item_answer row: author name, comment text, favor count and avatar.
 * Tapping the avatar passes the author's nickname, avatar, subtitle and id to GuanZhu.guanzhu
 * along with the AnswerActivity.
 */
package com.ixtania.coalexpert.ui.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.AnswerQuestionInfos;
import com.ixtania.coalexpert.tools.GuanZhu;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.ui.activity.AnswerActivity;

public class AnswerListHolder extends BaseHolder<AnswerQuestionInfos> {


    private ImageView iv_answer_user_photo;
    private TextView tv_answer_user_name;
    private TextView tv_answer_user_comment;
    private TextView hits_tv;
    private TextView tv_item_like_number;

    /**
     * Activity handed to GuanZhu when the avatar is tapped.
     */
    private AnswerActivity answerActivity;//传递对象
    public AnswerListHolder(AnswerActivity answerActivity) {
        this.answerActivity = answerActivity;
    }


    @Override
    protected View initView() {
        View view = UiUtils.inflate(R.layout.item_answer);
        iv_answer_user_photo = (ImageView)view.findViewById(R.id.iv_answer_user_photo);
        tv_answer_user_name = (TextView)view.findViewById(R.id.tv_answer_user_name);
        tv_item_like_number = (TextView)view.findViewById(R.id.tv_item_like_number);
        tv_answer_user_comment = (TextView)view.findViewById(R.id.tv_answer_user_comment);

        return view;
    }

    @Override
    protected void refreshView(final AnswerQuestionInfos data) {

        tv_item_like_number.setText(data.getFavorCount());
        tv_answer_user_name.setText(data.getCreateBy().nickname);
        tv_answer_user_comment.setText(data.getContent());
        // getCreateBy() must be non-null, since the name, avatar and click handler all read from
        // it.
        Bitmap bitmap = stringtoBitmap(data.getCreateBy().smallBase64);
        iv_answer_user_photo.setImageBitmap(bitmap);
        //关注用户
        iv_answer_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanZhu guanZhu = new GuanZhu();
                guanZhu.guanzhu(answerActivity,data.getCreateBy().nickname, data.getCreateBy().smallBase64, data.getCreateBy().subtitle, data.getCreateBy().id);
            }
        });


    }
}
