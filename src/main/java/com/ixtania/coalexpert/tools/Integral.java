/*
 * Reports one user action to the points service on a background thread, with the logged-in user as
 * the actor and the subject ids supplied by the caller.
 */
package com.ixtania.coalexpert.tools;

import android.content.Context;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.MyAttentionInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *赠送积分
 */
public class Integral {
    /**
     * Reports one user behavior to the points service on a background thread. Nothing is returned,
     * and no network, a JSONException or a reply that does not parse means the report is silently
     * dropped.
     */
    public void giveIntegral(final Context context, final int behaviortype, final String subjectsourceid, final String subjectusersourceid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    try {
                        // Posts to the same points address that GuanZhu queries with a GET, but
                        // here the body is JSON.
                        String Http_URL = UiUtils.getResources().getString(R.string.hosts_url) + UiUtils.getResources().getString(R.string.get_integral_url);
                        JSONObject object = new JSONObject();
                        // The actor always comes from the stored login, so when nobody is logged
                        // in this is "".
                        object.put("UserSourceId", UserInfoUtils.getLogin(context).id);
                        object.put("BehaviorType", behaviortype);
                        object.put("SubjectSourceId", subjectsourceid);
                        object.put("SubjectUserSourceId", subjectusersourceid);
                        object.put("From", 0);
                        String result = UrlUtils.Request(Http_URL, object);
                        if (result != null && !result.isEmpty()) {
                            Gson gson = new Gson();
                            // The parsed reply is not used further, so a reply reaches no caller.
                            MyAttentionInfo info = gson.fromJson(result, MyAttentionInfo.class);
                        }
                    } catch (JSONException | JsonParseException e) {

                    }
                }
            }
        }).start();

    }
}
