/*
 * Requests the lists of majors, professions, support items and interests for the profile
 * completion screen. Each request is a GET to a URL made of host_url plus a path from the string
 * resources. Each request method stores a new HttpUtils in the shared static field and then sends,
 * so the methods can be called in any order. Replies arrive later in callbacks, which parse only
 * status 200 bodies with Gson. Only the major request keeps its result, in showitems.
 */
package com.ixtania.coalexpert.ui.holder;

import android.util.Log;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.MajorInfo;
import com.ixtania.coalexpert.domaim.MajorInfos;
import com.ixtania.coalexpert.tools.UiUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料完善类，请求服务器数据
 */


public class PerfectMessageHolder {
    /**
     * These URLs are built when the holder is constructed, so UiUtils.getResources must already
     * work at that time.
     */
    String major_list_url= UiUtils.getResources().getString(R.string.host_url)+ UiUtils.getResources().getString(R.string.major_list_url);
    String  profession_list_url= UiUtils.getResources().getString(R.string.host_url)+ UiUtils.getResources().getString(R.string.profession_list_url);
    String  support_list_url= UiUtils.getResources().getString(R.string.host_url)+UiUtils.getResources().getString(R.string.support_list_url);
    String interest_list_url=UiUtils.getResources().getString(R.string.host_url)+ UiUtils.getResources().getString(R.string.interest_list_url) ;

    /**
     * The field is static, so it is shared by every instance, and each request method overwrites
     * it.
     */
    private static HttpUtils mHttpUtils;
    /**
     * Set only by the major request's success callback, so it stays null until the first such
     * reply is parsed.
     */
    private List<MajorInfos> showitems;


    /***
     * 请求到补充完善信息界面，对专业数据进行解析
     */


    public void requestMajorData() {
        mHttpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        // The params are empty, so the GET goes to the plain URL, and the result comes later on
        // one of the two callbacks below.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, major_list_url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply with any other status is ignored without logging, and showitems keeps
                // its previous value.
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    Log.i("test", result);
                    Gson gson = new Gson();
                    // The major reply is parsed as a MajorInfo wrapper, whose items field holds
                    // the MajorInfos entries.
                    MajorInfo majorInfo =gson.fromJson(result, MajorInfo.class);

                    List<String> majorInfosname=new ArrayList<>();
                    //获取item
                    showitems=majorInfo.items;

                    // Names are collected in the same order as the items, into a list that lives
                    // only within this callback.
                    for (MajorInfos majorInfos:showitems) {
                        majorInfosname.add(majorInfos.name);

                    }



                }
            }

            // On a network failure only the message is logged, and showitems is left unchanged.
            @Override
            public void onFailure(HttpException e, String s) {
                //联网失败的回调

                Log.i("text", "" + s);
            }
        });
    }


    /***
     * 请求到补充完善信息界面，对兴趣爱好数据进行解析
     */


    public void requestInterestData() {

        mHttpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        mHttpUtils.send(HttpRequest.HttpMethod.GET, interest_list_url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // Unlike the major reply, the interest reply is parsed straight into a single
                // MajorInfos, not into the wrapper.
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    // 返回的json解析为javabean
                    MajorInfos majorInfos =gson.fromJson(result, MajorInfos.class);

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //联网失败的回调

                Log.i("text", "" + s);
            }
        });
    }


    /***
     * 请求到补充完善信息界面，对职业数据进行解析
     */


    public void requestProfessionData() {

        mHttpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        mHttpUtils.send(HttpRequest.HttpMethod.GET, profession_list_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    Log.i("test", result);
                    Gson gson = new Gson();
                    // The profession reply uses the same MajorInfo wrapper as the major reply, but
                    // its items are not stored.
                    MajorInfo majorInfo =gson.fromJson(result, MajorInfo.class);



                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //联网失败的回调

                Log.i("text", "" + s);
            }
        });
    }



    /***
     * 请求到补充完善信息界面，对技术申请数据进行解析
     */


    public void requestSupportData() {

        mHttpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        mHttpUtils.send(HttpRequest.HttpMethod.GET, support_list_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    Log.i("test", result);
                    Gson gson = new Gson();
                    // The support reply is parsed as a single MajorInfos, like the interest reply.
                    MajorInfos majorInfos =gson.fromJson(result, MajorInfos.class);



                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //联网失败的回调

                Log.i("text", "" + s);
            }
        });
    }








}
