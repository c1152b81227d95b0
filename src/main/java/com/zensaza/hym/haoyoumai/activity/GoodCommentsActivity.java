/*
 * Shows a paged list of comments for one product, named by the "goods_id" extra, in a RecyclerView
 * inside a pull-to-refresh layout. loadData posts goods_id and the current page to the
 * comment_list endpoint and parses the reply with Gson. When the reply's flag equals
 * RequestResult.RESULT_YES, it records total_page and appends that page's comments, clearing the
 * adapter first for page 1. Pull-down resets page to 1 and pull-up raises it, each after a 500 ms
 * delay and without the progress dialog. The page field is shared by request and callbacks, which
 * step it back when a later page fails.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.BMapManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.GoodCommentsAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;
import com.zensaza.hym.haoyoumai.entity.GoodCommentEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 商品评价
 */
public class GoodCommentsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titlebar_leftBack; // 返回

    private PullToRefreshLayout pullToRefresh;

    private RecyclerView recyclerView;
    private GoodCommentsAdapter adapter;

    /**
     * 1-based page sent as "P"; raised by load-more, reset to 1 by the initial load and by
     * refresh, stepped back on failure.
     */
    private int page;
    /**
     * Page count from the last successful reply; it is 0 until one arrives, so a load-more before
     * then only shows the no-more-data toast.
     */
    private int total_page;
    private String goods_id;

    private final String INFO = "===商品评价===";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_comments);

        setTitle("商品评价");

        page = 1;
        goods_id = getIntent().getStringExtra("goods_id");
    }

    @Override
    protected void initData() {
        // 加载数据
        page = 1;
        loadData(false);
    }

    /**
     *  加载数据
     */
    private void loadData(final boolean isSilence) {

        // Without a network only a toast is shown, and a page that load-more advanced is stepped back.
        if (NetWorkUsefulUtils.getActiveNetwork(BMapManager.getContext())) {

            // isSilence only skips showing the progress dialog; the callbacks still dismiss it.
            if (!isSilence) {
                showProgress();
            }

            // goods_id is joined into a string, so a missing extra is sent as the text "null".
            OkHttpUtils.post()
                    .url("https://app.mall.example/index.php/Api/Comment/comment_list")
                    .addParams("goods_id",""+goods_id)
                    .addParams("P",""+page)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i(INFO,":"+e);

                            dismissProgressDia();
                            // Undoes the increment made by load-more so the same page is asked for
                            // again next time; page never drops below 1.
                            if (page > 1) {
                                page--;
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i(INFO,":"+response);

                            dismissProgressDia();

                            if (!StringUtils.isEmpty(response)) {
                                GoodCommentEntity goodCommentEntity;
                                try {
                                    goodCommentEntity = new Gson().fromJson(response, GoodCommentEntity.class);
                                } catch (JsonSyntaxException e) {
                                    // A malformed body is handled like a network error, including
                                    // the page step-back.
                                    onError(null, e);
                                    return;
                                }

                                if (RequestResult.RESULT_YES.equals(goodCommentEntity.getFlag())) {
                                    total_page = goodCommentEntity.getTotal_page();

                                    // An empty or missing data list changes nothing, so a refresh
                                    // that returns no comments leaves the old ones shown.
                                    if (goodCommentEntity.getData() != null && goodCommentEntity.getData().size() > 0) {

                                        // Page 1 replaces the list (initial load or refresh) and
                                        // later pages append; e.g. pages 1 and 2 with 10 comments
                                        // each give 20 rows.
                                        if (page == 1) {
                                            adapter.clear();
                                        }

                                        adapter.addAll(goodCommentEntity.getData());
                                    }

                                }
                            }
                        }
                    });

        } else {
            ToastCommonUtils.showCommonToast(BMapManager.getContext(), ""+getResources().getString(R.string.netNotUseful));
            if (page > 1) {
                page--;
            }
        }
    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.goodComments_recyclerViewId);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new GoodCommentsAdapter(new ArrayList(), this, new GoodCommentsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

            }
        });

        recyclerView.setAdapter(adapter);

        // 刷新组件引入
        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.goodComments_pulltoRefreshId);
        // 设置监听器回调接口
        pullToRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            /**
             * 刷新
             */
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                // 下拉刷新操作，延时500毫秒执行
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        if (NetWorkUsefulUtils.getActiveNetwork(BMapManager.getContext())) {

                            page = 1;
                            // loadData only starts the request, so the refresh indicator below is
                            // closed before the reply arrives.
                            loadData(true);

                            // 千万别忘了告诉控件刷新完毕了哦！
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                        } else {
                            ToastCommonUtils.showCommonToast(BMapManager.getContext(), ""+GoodCommentsActivity.this.getResources().getString(R.string.netNotUseful));
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

                // 加载操作，延时500毫秒执行
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        // Example: with total_page 3 and page 3, a pull makes page 4, which fails
                        // the check, shows the toast and leaves page at 4; a refresh sets it back
                        // to 1.
                        page++;

                        if (page <= total_page) {
                            loadData(true);
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ToastCommonUtils.showCommonToast(BMapManager.getContext(),"暂无更多数据");
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }

                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId: // 返回
                finish();
                break;
        }
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }
}
