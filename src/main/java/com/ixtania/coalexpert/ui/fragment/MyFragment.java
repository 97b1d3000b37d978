/*
 * Shows the personal menu. setSuccessView inflates fragment_my, looks up ten tappable rows and
 * attaches one shared listener to all of them. The listener switches on the tapped view's id and
 * starts the matching activity with a plain Intent that carries no extras. Nothing is fetched
 * first, so the menu can appear as soon as its view is built.
 */
package com.ixtania.coalexpert.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.ui.activity.AddFriendActivity;
import com.ixtania.coalexpert.ui.activity.AttentionQuestionActivity;
import com.ixtania.coalexpert.ui.activity.MyAttentionActivity;
import com.ixtania.coalexpert.ui.activity.MyAttentionMyActivity;
import com.ixtania.coalexpert.ui.activity.MyCollectActivity;
import com.ixtania.coalexpert.ui.activity.MyDynaicActivity;
import com.ixtania.coalexpert.ui.activity.MyEssayActivity;
import com.ixtania.coalexpert.ui.activity.MySettingActivity;
import com.ixtania.coalexpert.ui.activity.PrivateLetterActivity;
import com.ixtania.coalexpert.ui.activity.UserActivity;
import com.ixtania.coalexpert.ui.view.LoadingView;

public class MyFragment extends BaseFragment {
    private RelativeLayout my_rl_account;//我的个人中心
    /**
     * Unlike the other nine controls, this is a TextView, and the cast in setSuccessView must
     * match its type in the layout.
     */
    private TextView iv_add_friend;//加好友
    private RelativeLayout my_rl_private_letter;//我的私信
    private RelativeLayout my_rl_dynamic;//我的动态
    private RelativeLayout my_rl_essay;//我发表的文章
    private RelativeLayout my_rl_collect;//我的收藏
    private RelativeLayout my_rl_attention_question;//我关注的问题
    private RelativeLayout my_rl_attention;//我关注的客户
    private RelativeLayout my_rl_attention_my;//关注我的客户
    private RelativeLayout my_rl_setting;//设置

    /**
     * No data is loaded for this screen, so success is reported at once.
     */
    @Override
    protected LoadingView.ServiceStatus loadServer() {
        return LoadingView.ServiceStatus.success;
    }

    @Override
    protected View setSuccessView() {
        // The layout is inflated with no parent, so it is not attached here and the returned view
        // is placed by the caller.
        View view = View.inflate(this.getActivity(), R.layout.fragment_my, null);

        my_rl_account = (RelativeLayout) view.findViewById(R.id.my_rl_account);
        // If this control's layout type is not a TextView, this cast throws ClassCastException.
        iv_add_friend = (TextView) view.findViewById(R.id.iv_add_friend);
        my_rl_dynamic = (RelativeLayout) view.findViewById(R.id.my_rl_dynamic);
        my_rl_essay = (RelativeLayout) view.findViewById(R.id.my_rl_essay);
        my_rl_private_letter = (RelativeLayout) view.findViewById(R.id.my_rl_private_letter);
        my_rl_collect = (RelativeLayout) view.findViewById(R.id.my_rl_collect);
        my_rl_attention_question = (RelativeLayout) view.findViewById(R.id.my_rl_attention_question);
        my_rl_attention = (RelativeLayout) view.findViewById(R.id.my_rl_attention);
        my_rl_attention_my = (RelativeLayout) view.findViewById(R.id.my_rl_attention_my);
        my_rl_setting = (RelativeLayout) view.findViewById(R.id.my_rl_setting);

        // Listeners must be attached after every findViewById above; attaching them earlier would
        // call setOnClickListener on null fields.
        addSetOnClickListener();
        return view;
    }

    /**
     * 为控件注册监听器
     */
    private void addSetOnClickListener() {
        // All ten controls share myListener, which tells them apart only by view id, so a new row
        // needs both a line here and a case in the switch.
        my_rl_account.setOnClickListener(myListener);
        my_rl_private_letter.setOnClickListener(myListener);
        my_rl_dynamic.setOnClickListener(myListener);
        my_rl_essay.setOnClickListener(myListener);
        my_rl_collect.setOnClickListener(myListener);
        my_rl_attention.setOnClickListener(myListener);
        my_rl_attention_my.setOnClickListener(myListener);
        my_rl_setting.setOnClickListener(myListener);
        iv_add_friend.setOnClickListener(myListener);
        my_rl_attention_question.setOnClickListener(myListener);
    }

    /**
     * This is a field initialiser, so the listener already exists when setSuccessView attaches it.
     */
    private View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id with no case falls to default and nothing happens, so a view given this
            // listener without a matching case is silently ignored.
            switch (v.getId()) {
                case R.id.my_rl_account://我的个人中心
                    Intent userIntent = new Intent(getActivity(), UserActivity.class);
                    startActivity(userIntent);
                    break;
                case R.id.iv_add_friend://加好友
                    Intent addFriendIntent = new Intent(getActivity(), AddFriendActivity.class);
                    startActivity(addFriendIntent);
                    break;
                case R.id.my_rl_private_letter://我的私信
                    Intent privateLetterIntent = new Intent(getActivity(), PrivateLetterActivity.class);
                    startActivity(privateLetterIntent);
                    break;
                case R.id.my_rl_dynamic://我的动态
                    Intent dynamicIntent = new Intent(getActivity(), MyDynaicActivity.class);
                    startActivity(dynamicIntent);
                    break;
                case R.id.my_rl_essay://我发表的文章
                    Intent essayIntent = new Intent(getActivity(), MyEssayActivity.class);
                    startActivity(essayIntent);
                    break;
                case R.id.my_rl_collect://我的收藏
                    Intent collectIntent = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(collectIntent);
                    break;
                // This row opens the list of followed questions; the case has no label comment,
                // unlike the others.
                case R.id.my_rl_attention_question:
                    Intent attentionQuestionIntent = new Intent(getActivity(), AttentionQuestionActivity.class);
                    startActivity(attentionQuestionIntent);
                    break;
                case R.id.my_rl_attention://我关注的客户
                    Intent attentionIntent = new Intent(getActivity(), MyAttentionActivity.class);
                    startActivity(attentionIntent);
                    break;
                case R.id.my_rl_attention_my://关注我的客户
                    Intent attentionMyIntent = new Intent(getActivity(), MyAttentionMyActivity.class);
                    startActivity(attentionMyIntent);
                    break;
                case R.id.my_rl_setting://设置
                    Intent settingIntent = new Intent(getActivity(), MySettingActivity.class);
                    startActivity(settingIntent);
                    break;
                default:
                    break;
            }
        }
    };
}
