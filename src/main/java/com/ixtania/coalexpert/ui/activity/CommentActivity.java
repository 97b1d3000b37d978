/*
 * Lists one article's comments page by page and opens WriteCommentActivity to add one. inits reads
 * the article id and two related ids from the Intent. initView wires the buttons and a LoadingView
 * whose hooks call loadServer and setSuccessView. loadServer sets CommentProtocol's URL parameters
 * and fetches the first page with a key made from the article and page. CommentAdapter reuses that
 * protocol for pullDown and pullUp. The activity registers itself with ActivityCollector, and Back
 * finishes every collected activity.
 */
package com.ixtania.coalexpert.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.constant.GlobalContants;
import com.ixtania.coalexpert.domaim.Comment;
import com.ixtania.coalexpert.protocol.CommentProtocol;
import com.ixtania.coalexpert.tools.ActivityCollector;
import com.ixtania.coalexpert.tools.DataCheck;
import com.ixtania.coalexpert.ui.adapter.DefaultAdapter;
import com.ixtania.coalexpert.ui.holder.BaseHolder;
import com.ixtania.coalexpert.ui.holder.CommentHolder;
import com.ixtania.coalexpert.ui.view.LoadingView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity {


    private HttpUtils mHttpUtils;
    private Comment responseInfos;
    private Dialog customDialog;
    private ListView content_ll;
    private Button btn_reply;
    private EditText edt_reply;
    private String articleId;
    private String articleuserids;
    /**
     * Created in loadServer and reused by CommentAdapter, so pullDown and pullUp depend on
     * loadServer having run first.
     */
    private CommentProtocol protocol;
    private String retMessage;
    private LoadingView loadingView;
    private ScrollView lv_comments_list;
    private EditText et_comment_content;
    private FrameLayout ll_aaa;
    private List<Comment> commentList;
    private String classfiyIds;

    @Override
    protected void inits() {
        Intent intent = getIntent();
        // The "id" extra is the article id, sent as contentID and used in every cache key.
        articleId = intent.getStringExtra("id");
        classfiyIds = intent.getStringExtra("classfiyIds");

        articleuserids = intent.getStringExtra("articleuserids");
        initView();
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_comment, null);
        // Registered in ActivityCollector here and removed in onDestroy.
        ActivityCollector.addActivity(this);
        ll_aaa = (FrameLayout) view.findViewById(R.id.ll_aaa);
        content_ll = (ListView) view.findViewById(R.id.lv_comments_list);

        // Opens the write-comment screen for this article.
        view.findViewById(R.id.ll_articleitem_write_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writecommentView();
            }
        });

        view.findViewById(R.id.iv_comment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingView = new LoadingView(this) {
            @Override
            protected ServiceStatus loadServer() {
                return CommentActivity.this.loadServer();
            }

            @Override
            protected View setSuccessView() {
                return CommentActivity.this.setSuccessView();
            }
        };
        ll_aaa.addView(loadingView);
        loadingView.showView();
        setContentView(view);
    }

    private LoadingView.ServiceStatus loadServer() {
        protocol = new CommentProtocol();
        Map<String, String> param = new HashMap<>();
        param.put("contentID", articleId);
        param.put("pageSize", String.valueOf(GlobalContants.pageSize));
        param.put("pageNo", String.valueOf(GlobalContants.pageNo));
        protocol.setUrlParam(param);
        // The cache key joins article and page with "_": for article "42" and page 1 it is
        // COMMENT_LIST_URL followed by "42_1".
        commentList = protocol.getData(GlobalContants.COMMENT_LIST_URL + articleId + "_" + String.valueOf(GlobalContants.pageNo), this);
        // Status comes from whether protocol.getData produced a usable list.
        return DataCheck.checkList(commentList);
    }

    /**
     * Forwards the three ids; the article-user id is sent under the extra name "articleuseridss".
     */
    private void writecommentView() {
        Intent intent = new Intent(this, WriteCommentActivity.class);
        intent.putExtra("id", articleId);
        intent.putExtra("classfiyIds", classfiyIds);
        intent.putExtra("articleuseridss", articleuserids);
        startActivity(intent);
    }

    /**
     * Shows commentList as loadServer left it; later pages come through CommentAdapter.
     */
    private View setSuccessView() {
        PullToRefreshListView listView = new PullToRefreshListView(this);


        listView.setAdapter(new CommentAdapter(commentList, listView));
        return listView;
    }

    class CommentAdapter extends DefaultAdapter<Comment> {
        /**
         * Page that pullUp requests next; the first page was already loaded by loadServer.
         */
        int pageNo = 2;

        public CommentAdapter(List<Comment> list, PullToRefreshListView refreshListView) {
            super(list, refreshListView);
        }

        /**
         * Refetches the first page and, when it arrives, resets pageNo, so the next pull-up
         * continues after the first page.
         */
        @Override
        protected List<Comment> pullDown() {
            // Builds a new parameter map each time; setUrlParam replaces the protocol's parameters
            // rather than merging them.
            Map<String, String> param = new HashMap<>();
            param.put("contentID", articleId);
            param.put("pageSize", String.valueOf(GlobalContants.pageSize));
            param.put("pageNo", String.valueOf(GlobalContants.pageNo));
            protocol.setUrlParam(param);
            // Same key as loadServer, so a pull-down reads and refreshes the first page's cache
            // entry.
            List<Comment> list = protocol.getData(GlobalContants.COMMENT_LIST_URL + articleId + "_" + String.valueOf(GlobalContants.pageNo), CommentActivity.this);
            if (list != null) {
                pageNo = 2;
            }
            return list;
        }

        @Override
        protected List<Comment> pullUp() {
            Map<String, String> param = new HashMap<>();
            param.put("contentID", articleId);
            param.put("pageSize", String.valueOf(GlobalContants.pageSize));
            // The first pull-up sends pageNo 2 with key ending "articleId_2"; on success pageNo
            // becomes 3.
            param.put("pageNo", String.valueOf(pageNo));
            protocol.setUrlParam(param);
            List<Comment> list = protocol.getData(GlobalContants.COMMENT_LIST_URL + articleId + "_" + String.valueOf(pageNo), CommentActivity.this);
            // Advances only when a page arrived, so the next pull-up asks for the following page.
            if (list != null) {
                pageNo++;
            }
            return list;
        }

        @Override
        protected BaseHolder<Comment> getDefaultHolder() {
            return new CommentHolder(CommentActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in initView, so a destroyed screen is not kept in the
        // collector.
        ActivityCollector.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 手机的back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes every activity ActivityCollector holds, this one included, before the
            // default back handling runs.
            ActivityCollector.finishAll();
        }
        return super.onKeyDown(keyCode, event);
    }
}
