/*
 * Collects profile choices and submits them. Each of four rows fetches a name list with xUtils,
 * shows it in a dialog and maps the tapped name back to an id kept in a field. Interests build up
 * in interestId across dialogs. The submit button sends those fields from a worker thread, stores
 * the reply's code and message in fields, and then posts message 20000 to handler. Those fields
 * are the only state passed from the worker thread to the handler.
 */
package com.ixtania.coalexpert.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ErrorInfo;
import com.ixtania.coalexpert.domaim.MajorInfo;
import com.ixtania.coalexpert.domaim.MajorInfos;
import com.ixtania.coalexpert.tools.StringUtils;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form for picking major, interests, profession and title from server lists, then posting the
 * choices to setting_list_url. Once the server accepts them, this screen is replaced by
 * CalculationFragment.
 */
public class PerfectMessageFragment extends BaseFragment {

    /**
     * This is static, so every instance shares it, and each row tap replaces it with a new
     * HttpUtils before sending its request.
     */
    private static HttpUtils mHttpUtils;
    private RelativeLayout rl_major;//专业
    private RelativeLayout rl_interest;//感兴趣的事物
    private RelativeLayout rl_profession;//选择的职业
    private RelativeLayout rl_support;//选择的职称

    private TextView tv_profession;
    private TextView tv_support;
    private TextView tv_interest;
    private TextView tv_major;


    private FrameLayout fl_fragment;
    private LinearLayout ll_fragment;
    private TextView tv_perfect_message;//完善信息按钮
    private String[] majorNames;
    private String[] interestNames;
    private String[] professionNames;
    private String[] supportNames;
    private String retMessage;
    private String retCode;
    /**
     * Holds the list that loaded most recently. Every row's response overwrites it, and each
     * dialog's click handler searches it by name to find the id.
     */
    private List<MajorInfos> showitems;
    /**
     * Each URL is host_url followed by a path, both read from string resources when the fragment
     * is constructed.
     */
    String major_list_url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.major_list_url);
    String profession_list_url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.profession_list_url);
    String support_list_url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.support_list_url);
    String interest_list_url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.interest_list_url);
    String setting_list_url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.setting_list_url);
    /**
     * Nothing in this class assigns index, so it stays 0 and each single-choice dialog opens with
     * its first entry marked, although no id is stored until a tap.
     */
    private int index;
    /**
     * These ids, like majorId, start at 0 and are sent as 0 if the user submits without choosing
     * that field.
     */
    private int majorId;
    private int professionId;
    private int supportId;
    /**
     * The ticked interests' ids: a tick adds an id once, even from a later dialog, and an untick
     * removes it.
     */
    private List<Integer> interestId = new ArrayList<Integer>();

    @Override
    protected LoadingView.ServiceStatus loadServer() {
        return LoadingView.ServiceStatus.success;
    }

    @Override
    protected View setSuccessView() {
        View view = View.inflate(this.getActivity(), R.layout.fragment_perfect_message, null);

        rl_major = (RelativeLayout) view.findViewById(R.id.rl_major);
        rl_interest = (RelativeLayout) view.findViewById(R.id.rl_interest);
        rl_profession = (RelativeLayout) view.findViewById(R.id.rl_profession);
        rl_support = (RelativeLayout) view.findViewById(R.id.rl_support);
        fl_fragment = (FrameLayout) view.findViewById(R.id.fl_fragment);
        ll_fragment = (LinearLayout) view.findViewById(R.id.ll_fragment);
        tv_major = (TextView) view.findViewById(R.id.tv_major);
        tv_interest = (TextView) view.findViewById(R.id.tv_interest);
        tv_profession = (TextView) view.findViewById(R.id.tv_profession);
        tv_support = (TextView) view.findViewById(R.id.tv_support);
        tv_perfect_message = (TextView) view.findViewById(R.id.tv_perfect_message);

        // saveMessage sets up the submit listener and also creates handler. Both are in place
        // before the view is returned, so no submit can post a message before handler exists.
        saveMessage();

        // The four row listeners are attached from a separate thread, so taps on those rows do
        // nothing until it has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                addSetOnClickListener();
            }
        }).start();

        return view;
    }

    /**
     * 在这儿发送http请求
     */
    private void saveMessage() {
        tv_perfect_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload runs on its own thread because Android throws
                // NetworkOnMainThreadException for network calls on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(setting_list_url);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            // setDoOutput(true) is what allows a request body to be written
                            // through getOutputStream.
                            conn.setDoOutput(true);
                            conn.setDoInput(true);
                            conn.setRequestMethod("POST");
                            conn.setUseCaches(false);
                            conn.setInstanceFollowRedirects(true);
                            conn.setRequestProperty("Accept", "application/json");
                            conn.setRequestProperty("Content-Type", "application/json");

                            conn.connect();

                            DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
                            JSONObject obj = new JSONObject();
                            // userid carries the login name, not the numeric id. Any exception
                            // here, including a missing login, ends in the catch below and is only
                            // printed, so the user sees nothing.
                            obj.put("userid", UserInfoUtils.getLogin(getContext()).loginName);
                            obj.put("majorid", majorId);
                            obj.put("jobid", professionId);
                            obj.put("titleid", supportId);
                            // Each interest is an object whose isChecked is the string "true", in
                            // the order the ids were ticked. For example, ids [3, 7] give
                            // [{"id":3,"isChecked":"true"},{"id":7,"isChecked":"true"}], and no
                            // ticked interests give [].
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < interestId.size(); i++) {
                                JSONObject myjObject = new JSONObject();
                                myjObject.put("id", interestId.get(i));
                                myjObject.put("isChecked", "true");
                                array.put(myjObject);
                            }
                            obj.put("interests", array);
                            // UTF-8, so a Chinese login name reaches the server whole.
                            writer.write(obj.toString().getBytes("UTF-8"));
                            writer.flush();

                            // getInputStream waits for the reply, and for an HTTP error status it
                            // throws IOException, which goes to the catch with no toast.
                            InputStream is2 = conn.getInputStream();
                            /** 此字符串是服务器端返回的json数据 **/
                            String retSrc = StringUtils.getTextFromStream(is2);
                            // A null or empty body sends no message, so the form stays as it is
                            // with no feedback.
                            if (retSrc != null && !retSrc.isEmpty()) {
                                Gson gson = new Gson();
                                ErrorInfo errorBean = gson.fromJson(retSrc, ErrorInfo.class);
                                retMessage = errorBean.retMessage;
                                retCode = errorBean.retCode;
                                is2.close();
                                // retMessage and retCode are set before the message is sent, so
                                // the handler reads this reply's values.
                                Message message = new Message();
                                message.what = 20000;
                                handler.sendMessage(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // The no-argument Handler binds to the looper of the thread running setSuccessView, so
        // handleMessage runs there rather than on the upload thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 20000:
                        // Shows the server's text; only a success goes on, a refusal keeps the
                        // form.
                        Toast.makeText(getActivity(), retMessage, Toast.LENGTH_LONG).show();
                        // The literal goes first, so a reply with no retCode is treated as a
                        // refusal instead of throwing.
                        if (!"1".equals(retCode)) {
                            break;
                        }
                        // 已完善信息: 以后问答标签直接打开问答列表
                        UserInfoUtils.savePerfectMessageId(UserInfoUtils.getLogin(getActivity()).id, getActivity());

                        //获取FragmentManager对象
                        Fragment newFragment = new CalculationFragment();
                        // The new fragment goes into fragment_other_ll, which must exist in the
                        // hosting layout. ll_fragment is hidden before the commit, and INVISIBLE
                        // still keeps its space.
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                        fragmentTransaction.replace(R.id.fragment_other_ll, newFragment);
                        ll_fragment.setVisibility(View.INVISIBLE);
                        fragmentTransaction.commit();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * handler is assigned in saveMessage and read by the upload thread.
     */
    private Handler handler;

    /**
     * 为控件添加点击监听事件
     */
    private void addSetOnClickListener() {
        rl_major.setOnClickListener(myListener);
        rl_interest.setOnClickListener(myListener);
        rl_profession.setOnClickListener(myListener);
        rl_support.setOnClickListener(myListener);
    }

    /**
     * The four cases follow one pattern: GET the list, parse it into MajorInfo, copy the names
     * into an array in server order, show a dialog, then turn the tapped name back into an id
     * through showitems.
     */
    private View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_major:
                    //专业
                    mHttpUtils = new HttpUtils();
                    // A cache expiry of 0 makes each tap fetch a fresh list instead of reusing an
                    // earlier response.
                    mHttpUtils.configCurrentHttpCacheExpiry(0);
                    RequestParams paramGroup = new RequestParams();

                    mHttpUtils.send(HttpRequest.HttpMethod.GET, major_list_url, paramGroup, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Only status 200 opens a dialog. Any other status, like onFailure,
                            // leaves the screen unchanged.
                            if (responseInfo.statusCode == 200) {
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                MajorInfo majorInfo = gson.fromJson(result, MajorInfo.class);

                                List<String> majorInfosname = new ArrayList<>();
                                // The choice array is built after the loop, so an empty items
                                // list gives an empty dialog.
                                showitems = majorInfo.items;
                                for (MajorInfos majorInfos : showitems) {
                                    majorInfosname.add(majorInfos.name);
                                    majorInfos.id.intValue();
                                }
                                // All names in server order.
                                majorNames = majorInfosname.toArray(new String[majorInfosname.size()]);

                                new AlertDialog.Builder(getActivity())
                                        .setTitle("选择你的专业")
                                        .setSingleChoiceItems(majorNames, index, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // which indexes majorNames, but the id is found by
                                                // name, so two entries with the same name both
                                                // resolve to the first one's id.
                                                String value = majorNames[which];
                                                //设定要显示的值
                                                tv_major.setText(value);
                                                for (MajorInfos majorInfos : showitems) {
                                                    if (value.equals(majorInfos.name)) {
                                                        majorId = majorInfos.id;
                                                        // The dialog closes only when a name matches, so
                                                        // without a match it stays open and majorId is
                                                        // unchanged.
                                                        dialog.dismiss();
                                                        break;
                                                    }
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .create().show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed request is only logged, and no dialog appears.
                            Log.i("text", "" + s);

                        }
                    });

                    break;
                case R.id.rl_interest:
                    //这里是兴趣
                    mHttpUtils = new HttpUtils();
                    mHttpUtils.configCurrentHttpCacheExpiry(0);
                    RequestParams interestGroup = new RequestParams();

                    mHttpUtils.send(HttpRequest.HttpMethod.GET, interest_list_url, interestGroup, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.statusCode == 200) {
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                MajorInfo majorInfo = gson.fromJson(result, MajorInfo.class);

                                List<String> majorInfosname = new ArrayList<>();
                                showitems = majorInfo.items;
                                for (MajorInfos majorInfos : showitems) {
                                    majorInfosname.add(majorInfos.name);
                                }
                                interestNames = majorInfosname.toArray(new String[majorInfosname.size()]);

                                // A fresh all-false array is made for each dialog, so it opens
                                // with nothing ticked even when interestId already holds ids from
                                // earlier.
                                final boolean[] checkedItems = new boolean[interestNames.length];
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("选择你的兴趣方向")
                                        .setMultiChoiceItems(interestNames, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                                // Keeps the array in step with the dialog's own tick
                                                // state.
                                                checkedItems[which] = isChecked;
                                                //你选择某一个具体的interest
                                                String selectedInterestName = interestNames[which];
                                                for (MajorInfos majorInfos : showitems) {
                                                    if (selectedInterestName.equals(majorInfos.name) && isChecked) {
                                                        // An interest already chosen, ticked again in a later
                                                        // dialog, is not added twice.
                                                        if (!interestId.contains(majorInfos.id)) {
                                                            interestId.add(majorInfos.id);
                                                            // The name is appended after a space, keeping the
                                                            // layout's initial text as a prefix.
                                                            tv_interest.setText(tv_interest.getText() + " " + selectedInterestName);
                                                        }
                                                        break;
                                                    } else if (selectedInterestName.equals(majorInfos.name)) {
                                                        // An untick takes the id and the name off again.
                                                        interestId.remove(majorInfos.id);
                                                        // replaceFirst takes a regex, so Pattern.quote makes
                                                        // the name match literally. For example, if the text
                                                        // is "X Coal Gas", unticking Gas leaves "X Coal".
                                                        tv_interest.setText(tv_interest.getText().toString().replaceFirst(" " + Pattern.quote(selectedInterestName), ""));
                                                        break;
                                                    }
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.i("text", "" + s);

                        }
                    });

                    break;
                case R.id.rl_profession:
                    //这里是行业和工种
                    mHttpUtils = new HttpUtils();
                    mHttpUtils.configCurrentHttpCacheExpiry(0);
                    RequestParams professionGroup = new RequestParams();

                    // Same flow as the major list, storing the choice in professionId, which is
                    // sent as jobid.
                    mHttpUtils.send(HttpRequest.HttpMethod.GET, profession_list_url, professionGroup, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.statusCode == 200) {
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                MajorInfo majorInfo = gson.fromJson(result, MajorInfo.class);

                                List<String> majorInfosname = new ArrayList<>();
                                showitems = majorInfo.items;
                                for (MajorInfos majorInfos : showitems) {
                                    majorInfosname.add(majorInfos.name);
                                }
                                professionNames = majorInfosname.toArray(new String[majorInfosname.size()]);

                                new AlertDialog.Builder(getActivity()).setTitle("选择你的职业")
                                        .setSingleChoiceItems(professionNames, index, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String value = professionNames[which];
                                                //设定要显示的值
                                                tv_profession.setText(value);
                                                for (MajorInfos majorInfos : showitems) {
                                                    if (value.equals(majorInfos.name)) {
                                                        professionId = majorInfos.id;
                                                        dialog.dismiss();
                                                        break;
                                                    }
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .create().show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.i("text", "" + s);

                        }
                    });
                    break;
                case R.id.rl_support:
                    //选择职称
                    mHttpUtils = new HttpUtils();
                    mHttpUtils.configCurrentHttpCacheExpiry(0);
                    RequestParams supportGroup = new RequestParams();

                    mHttpUtils.send(HttpRequest.HttpMethod.GET, support_list_url, supportGroup, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.statusCode == 200) {
                                String result = responseInfo.result;
                                // The raw list response is logged before it is parsed.
                                Log.i("test", result);
                                Gson gson = new Gson();
                                MajorInfo majorInfo = gson.fromJson(result, MajorInfo.class);

                                List<String> majorInfosname = new ArrayList<>();
                                showitems = majorInfo.items;
                                for (MajorInfos majorInfos : showitems) {
                                    majorInfosname.add(majorInfos.name);
                                }
                                supportNames = majorInfosname.toArray(new String[majorInfosname.size()]);

                                new AlertDialog.Builder(getActivity()).setTitle("选择你的职称")
                                        .setSingleChoiceItems(supportNames, index, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String value = supportNames[which];
                                                //设定要显示的值
                                                tv_support.setText(value);
                                                for (MajorInfos majorInfos : showitems) {
                                                    if (value.equals(majorInfos.name)) {
                                                        // supportId is sent to the server as titleid.
                                                        supportId = majorInfos.id;
                                                        dialog.dismiss();
                                                        break;
                                                    }
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .create().show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.i("text", "" + s);

                        }
                    });

                    break;
            }

        }
    };
}
