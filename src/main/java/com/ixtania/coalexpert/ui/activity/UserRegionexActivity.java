/*
 * Lets the user pick a region in three steps from a bundled JSON file, then saves it. One
 * ArrayAdapter shows the shared names list. Each click goes to choose(), which uses level to
 * decide whether the position indexes provinces, cities or districts, and showList refills the
 * list. After a district is picked, the City from the starting intent is filled in and saveRegion
 * posts the joined text on a new thread. The handler then returns the City with result code 8 and
 * closes.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.city.City;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.domaim.Logins;
import com.ixtania.coalexpert.tools.StringUtils;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UrlUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心地区: 依次选择省, 市, 区 (数据在 assets/region.json), 然后保存到服务器
 */
public class UserRegionexActivity extends BaseActivity {

    private TextView iv_user_regionex_back;
    private TextView tv_user_regionex_title;
    private ListView lv_user_regionex;
    private JSONArray provinces;
    private JSONArray cities;
    /**
     * Each array is the child list of the item picked one level up. districts holds plain strings,
     * not objects.
     */
    private JSONArray districts;
    /**
     * 0 = 省, 1 = 市, 2 = 区
     */
    private int level;
    private String province;
    private String cityName;
    private City city;
    private String retMessage;
    /**
     * The adapter holds this same list object. showList therefore refills it in place and calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // retMessage was set by the saving thread before it sent this code.
                case 2017301://保存成功
                    Toast.makeText(UserRegionexActivity.this, retMessage, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra("city", city);
                    // The caller receives the updated City under "city" with result code 8.
                    setResult(8, intent);
                    finish();
                    break;
                case 2017302://服务器没有返回
                    Toast.makeText(UserRegionexActivity.this, UiUtils.getResources().getString(R.string.servicer_tv), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void inits() {
        // The City passed in is changed in place by choose() and sent back in the result, so the
        // caller must supply it.
        city = getIntent().getParcelableExtra("city");
        setContentView(R.layout.activity_user_regionex);
        iv_user_regionex_back = (TextView) findViewById(R.id.iv_user_regionex_back);
        tv_user_regionex_title = (TextView) findViewById(R.id.tv_user_regionex_title);
        lv_user_regionex = (ListView) findViewById(R.id.lv_user_regionex);

        iv_user_regionex_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getView is overridden only to give each row of the built-in simple_list_item_1 layout
        // dark text.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextColor(0xff333333);
                return textView;
            }
        };
        lv_user_regionex.setAdapter(adapter);
        lv_user_regionex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A JSONException is printed and the click is ignored. In every case level is
                    // assigned after the calls that can throw, so it does not advance.
                    choose(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Any failure opening, reading or parsing the asset is printed. The list then stays empty
        // and the title keeps the layout's text.
        try {
            InputStream inputStream = getAssets().open("region.json");
            String json = StringUtils.getTextFromStream(inputStream);
            inputStream.close();
            provinces = new JSONArray(json);
            showList(provinces, "请选择省份");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中一项: 省 -> 市 -> 区, 选完区就保存
     */
    private void choose(int position) throws JSONException {
        switch (level) {
            case 0:
                // Example: picking position 2 at level 0 takes the third province, keeps its name
                // and lists its cities.
                JSONObject provinceObject = provinces.getJSONObject(position);
                province = provinceObject.getString("name");
                cities = provinceObject.getJSONArray("cities");
                level = 1;
                showList(cities, province + " - 请选择城市");
                break;
            case 1:
                JSONObject cityObject = cities.getJSONObject(position);
                cityName = cityObject.getString("name");
                districts = cityObject.getJSONArray("districts");
                level = 2;
                showList(districts, province + cityName + " - 请选择区县");
                break;
            case 2:
                // Level-2 entries are bare strings, so getString reads the district name directly.
                String district = districts.getString(position);
                city.setProvince(province);
                city.setCity(cityName);
                city.setDistrict(district);
                // The three names are joined with no separator. For example, province A, city B
                // and district C give "ABC".
                saveRegion(province + cityName + district);
                break;
            default:
                break;
        }
    }

    /**
     * 省和市是带 name 的对象, 区只是名字
     */
    private void showList(JSONArray array, String title) throws JSONException {
        names.clear();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            // Example: the array [{"name":"X"},"Y"] yields the rows "X" and "Y".
            if (item instanceof JSONObject) {
                names.add(((JSONObject) item).getString("name"));
            } else {
                names.add(item.toString());
            }
        }
        adapter.notifyDataSetChanged();
        tv_user_regionex_title.setText(title);
    }

    /**
     * 发送 {"id","region"}, 保存服务器返回的用户信息
     */
    private void saveRegion(final String region) {
        // A plain new thread does the request, not the ThreadManager pool. Only the handler
        // touches the UI afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    String url = UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.user_name_url);
                    JSONObject obj = new JSONObject();
                    // The request body is a JSON object with "id", the saved login's id, and
                    // "region", the joined names.
                    obj.put("id", UserInfoUtils.getLogin(UserRegionexActivity.this).id);
                    obj.put("region", region);
                    String request = UrlUtils.Request(url, obj);
                    Gson gson = new Gson();
                    // If the reply is null or unparsable, an exception is thrown here or on the
                    // next line. It is caught below and reported as 2017302.
                    Logins logins = gson.fromJson(request, Logins.class);
                    Login item = logins.item;
                    // The user returned by the server replaces the locally saved login.
                    UserInfoUtils.saveLogin(item, UserRegionexActivity.this);
                    retMessage = logins.retMessage;
                    message.what = 2017301;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = 2017302;
                }
                handler.sendMessage(message);
            }
        }).start();
    }
}
