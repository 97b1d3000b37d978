/*
 * Shows a list of question categories, each with a name and an image built from a string, and
 * opens ImportContentActivity for the tapped one. inits first looks for the category JSON in
 * ACache under GET_QUESTION_CLASSFIY_URL. Only when that is empty does it fetch from the server on
 * a background thread, or post a message whose handler shows a no-network toast. Both data paths
 * end in parseData, which fills items and attaches the adapter, so the adapter reports zero rows
 * until then. A successful fetch is written back to the cache, so a later visit that finds it
 * there reads the cache instead of the network.
 */
package com.ixtania.coalexpert.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.ProblemInfo;
import com.ixtania.coalexpert.domaim.ProblemInfos;
import com.ixtania.coalexpert.tools.ACache;
import com.ixtania.coalexpert.tools.ActivityCollector;
import com.ixtania.coalexpert.tools.UiUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 寻求帮助页面
 */
public class SeekHelpActivity extends BaseActivity {

    private ImageView iv_seek_help_back;
    private ListView lv_seek_help;
    private HttpUtils mHttpUtils;
    /**
     * Categories from the last parsed response. It is null until parseData runs, and both the
     * adapter and the click listener index into it by list position.
     */
    private List<ProblemInfos> items;
    /**
     * Read from the launching intent and passed on unchanged to the next screen, under the extra
     * name "isExpertQuestions" (with an s).
     */
    private String isExpertQuestion;
    private TextView seek_help_difficulty;
    /**
     * Adapter over items. It is created once with the activity and attached by parseData after
     * each parse.
     */
    private ListAdapter myAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Covers the time before parseData has run, when items is still null.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the category, so the click listener reads items directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated once and then recycled. The ViewHolder kept in the view's tag
            // saves repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(SeekHelpActivity.this).inflate(R.layout.item_seek_help, null);
                viewHolder = new ViewHolder();
                viewHolder.seek_help_difficulty = (TextView) convertView.findViewById(R.id.seek_help_difficulty);
                viewHolder.iv_seek_help_difficulty = (ImageView) convertView.findViewById(R.id.iv_seek_help_difficulty);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ProblemInfos problemInfos = items.get(position);
            viewHolder.seek_help_difficulty.setText(problemInfos.name);
            // stringtoBitmap is inherited and turns the category's image string into a Bitmap. It
            // runs on every bind, with no caching.
            Bitmap bitmap = stringtoBitmap(problemInfos.image);
            viewHolder.iv_seek_help_difficulty.setImageBitmap(bitmap);
            return convertView;
        }
    };

    @Override
    protected void inits() {
        // Registration with ActivityCollector is paired with the removal in onDestroy.
        ActivityCollector.addActivity(this);
        isExpertQuestion = getIntent().getStringExtra("isExpertQuestion");
        setContentView(R.layout.activity_seek_help);
        iv_seek_help_back = (ImageView) findViewById(R.id.iv_seek_help_back);
        lv_seek_help = (ListView) findViewById(R.id.lv_seek_help);
        iv_seek_help_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_seek_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SeekHelpActivity.this, ImportContentActivity.class);
                // The tapped category's id goes to ImportContentActivity under the key
                // "classfiyId".
                intent.putExtra("classfiyId",items.get(position).id);
                intent.putExtra("isExpertQuestions",isExpertQuestion);
                startActivity(intent);
            }
        });
        ACache aCache = ACache.get(this);
        String cache = aCache.getAsString(GlobalContants.GET_QUESTION_CLASSFIY_URL);
        // A non-empty cached response is parsed straight away, and no request is made.
        if (!TextUtils.isEmpty(cache)) {
            parseData(cache);
        } else {
            if (isNetworkAvailable(this)) {
                // The request is started from a worker thread, and its result callback calls
                // parseData, which sets the ListView adapter.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        requestClassfiy();
                    }
                }).start();
            } else {
                // Without a network the handler is told to show the no-network toast, and the list
                // stays empty.
                Message message = new Message();
                message.what = 20019229;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Created during field init on the main thread, so its messages are handled there. Only the
     * no-network code has a case.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20019229:
                    Toast.makeText(SeekHelpActivity.this, UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * 请求网络问题分类
     */
    public void requestClassfiy() {
        mHttpUtils = new HttpUtils();
        // A zero default cache expiry asks HttpUtils not to reuse a stored GET response, which
        // leaves caching to ACache.
        mHttpUtils.configDefaultHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        mHttpUtils.send(HttpRequest.HttpMethod.GET, UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.get_question_classfiy_url), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only status 200 with a non-empty body is parsed and cached.
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    if (TextUtils.isEmpty(result)) {
                        Message message = new Message();
                        message.what = 20019992;
                        handler.sendMessage(message);
                    } else {
                        // The body is parsed before it is cached, so a body that fails to parse
                        // throws before it is stored.
                        parseData(result);
                        ACache aCache = ACache.get(SeekHelpActivity.this);
                        aCache.put(GlobalContants.GET_QUESTION_CLASSFIY_URL, result);
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged, and the list stays as it was.
                Log.i("text", "" + s);
            }
        });
    }

    /**
     * 解析返回网络数据
     *
     * @param result
     */
    private void parseData(String result) {
        Gson gson = new Gson();
        // The response is expected to be an object whose items list holds the categories. If that
        // field is absent, Gson leaves items null and the adapter shows no rows.
        ProblemInfo problemInfo = gson.fromJson(result, ProblemInfo.class);
        items = problemInfo.items;
        // Setting the adapter makes the ListView query getCount again and rebuild its rows for the
        // new list.
        lv_seek_help.setAdapter(myAdapter);
    }

    private class ViewHolder {
        private TextView seek_help_difficulty;
        private ImageView iv_seek_help_difficulty;
    }
}
