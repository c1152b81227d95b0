/*
 * Shows one shop's goods for one category as a two-column grid with pull-to-refresh and load-more
 * paging. newInstance stores the shop and category ids as arguments and getBundles reads them
 * back. initView builds the view once and reuses it, and initData starts the first load only while
 * the adapter is empty. loadData posts the ids, the app's city and coordinates and the current
 * page; its callback parses the JSON into ShopEntity, records total_page and appends goods to the
 * adapter. The page field is shared by the refresh and load-more handlers and by loadData, which
 * steps it back when a load cannot run or fails.
 */
package com.zensaza.hym.haoyoumai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.adapter.ShopClassifyFragmentAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomProgressDialog;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;
import com.zensaza.hym.haoyoumai.entity.ShopEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 店铺分类
 **/
public class ShopClassifyFragment extends BaseFragment {
    /**
     * Replaced on each non-refresh load and set to null once dismissed, so at most one dialog is
     * held at a time.
     */
    private CustomProgressDialog progressDialog;
    private final String INFO = "===店铺分类===";
    private RecyclerView recyclerView;
    private View rootView;
    private LinearLayout noListLinear;
    private PullToRefreshLayout pullToRefresh;
    /**
     * One-based page number sent as the "p" parameter; set to 1 when the view is first built and
     * on pull-to-refresh, and incremented by load-more.
     */
    private int page;
    /**
     * Page count from the last successful response; it stays 0 until one arrives, so a load-more
     * before then reports no more data.
     */
    private int total_page;
    private String mct_id, goods_cate_id;

    /**
     * The arguments bundle lets the system recreate the fragment with the same shop and category
     * ids, which getBundles reads back.
     */
    public static ShopClassifyFragment newInstance(String mct_id, String goods_cate_id) {
        Bundle bundle = new Bundle();
        bundle.putString("mct_id", mct_id);
        bundle.putString("goods_cate_id", goods_cate_id);
        ShopClassifyFragment fragment = new ShopClassifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getBundles() {
        // The keys must match those written in newInstance; getArguments() is null unless
        // arguments were set, as newInstance does.
        mct_id = getArguments().getString("mct_id");
        goods_cate_id = getArguments().getString("goods_cate_id");
    }

    @Override
    protected void initData() {
        // Skips reloading when a reused view already has goods, so returning to the fragment keeps
        // its list and page.
        if (adapter != null && adapter.getItemCount() > 0) {
            return;
        }
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        // Clearing before the network check means a refresh (page 1) empties the grid even when
        // the device is offline or the request later fails.
        if (page == 1) {
            adapter.clear();

        }
        if (!NetWorkUsefulUtils.getActiveNetwork(getContext())) {
            ToastCommonUtils.showCommonToast(getContext(), getResources().getString(R.string.netNotUseful));
            // Undoes the load-more increment so the next pull retries the same page; for example,
            // an unreachable page 3 goes back to 2.
            if (page > 1) {
                page--;
            }
            return;
        }
        // Pull gestures show their own indicator, so the blocking dialog appears only for the
        // initial load.
        if (!isRefresh) {
            showProgress();
        }
        OkHttpUtils
                .post()
                .url("https://app.mall-service.example/index.php/Api/Merchants/shop_goods_list")
                .addParams("city_name", MyApp.getApp().getCity())
                .addParams("lng", MyApp.getApp().getLng())
                .addParams("lat", MyApp.getApp().getLat())
                .addParams("goods_cate_id", goods_cate_id + "")
                .addParams("mct_id", mct_id + "")
                .addParams("p", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO, e + "");
                        dismissProgressDia();
                        // Same roll-back as the offline case, so a failed load-more can be
                        // retried.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment is detached; resources and
                        // views must not be touched then, so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        dismissProgressDia();
                        Log.i(INFO, response + "");
                        Log.i("==城市",""+ MyApp.getApp().getCity());
                        if (!StringUtils.isEmpty(response)) {
                            ShopEntity entity;
                            try {
                                entity = new Gson().fromJson(response, ShopEntity.class);
                            } catch (JsonSyntaxException e) {
                                // Malformed JSON takes the error path, which also rolls page back.
                                onError(null, e);
                                return;
                            }
                            if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                                // A success flag with no data leaves both total_page and the list
                                // unchanged.
                                if (entity.getData() == null) {
                                    return;
                                }
                                total_page = entity.getTotal_page();
                                // Shows the empty-state layout only when page 1 came back without
                                // goods.
                                analyzeRequestResult(entity.getData());
                                if (entity.getData().getGoods() != null && entity.getData().getGoods().size() > 0) {
                                    showNoListLinear(false);
                                    adapter.notifyDataSetChanged();
                                    // Appends rather than replaces; page 1 was already cleared in
                                    // loadData, so refreshed results start from an empty list.
                                    adapter.addAll(entity.getData().getGoods());
                                }
                            } else {
                                ToastCommonUtils.showCommonToast(getContext(), entity.getMessage() + "");
                            }
                        }
                    }
                });
    }

    /**
     * 解析数据，判断是否显示列表
     **/
    private void analyzeRequestResult(ShopEntity.DataBean entity) {
        // Here the empty state is only ever shown; the caller hides it when goods arrive.
        if (entity == null) {
            return;
        }

        if (entity.getGoods() != null && entity.getGoods().size() >= 1) {
            return;
        }
        // On later pages an empty result leaves the existing grid visible.
        if (page == 1) {
            showNoListLinear(true);
        }

    }

    private ShopClassifyFragmentAdapter adapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept across calls so the grid, adapter and page survive; the else
        // branch detaches it from its old parent first, because a view can have only one parent.
        if (rootView == null) {
            page = 1;
            rootView = inflater.inflate(R.layout.fragment_shop_classify, container, false);
            initPullToRefresh(rootView);

            noListLinear = (LinearLayout) rootView.findViewById(R.id.shopClassifyFragment_nolistLinearId);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.shopClassifyFragment_recyclerviewId);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter = new ShopClassifyFragmentAdapter(new ArrayList<ShopEntity.DataBean.GoodsBean>(), getContext(), new ShopClassifyFragmentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                    // The position indexes the adapter's backing list, so it follows the order in
                    // which goods were appended.
                    intent.putExtra("goods_id", adapter.getDatas().get(position).getGoods_id());
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initPullToRefresh(View rootView) {
        pullToRefresh = (PullToRefreshLayout) rootView.findViewById(R.id.classifyFragment_pullToRefreshId);

        pullToRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The Handler runs the work one millisecond later on the creating thread's message
                // queue, after the gesture callback has returned.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (NetWorkUsefulUtils.getActiveNetwork(getActivity())) {
                            page = 1;
                            loadData(true);
                            // The indicator is finished as soon as the request is queued, not when
                            // its response arrives.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ToastCommonUtils.showCommonToast(getActivity(), "" + getResources().getString(R.string.netNotUseful));
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Increments first, then compares: with total_page 3, page 3 loads, and
                        // the next pull makes page 4 and shows the no-more toast.
                        page++;
                        if (page <= total_page) {
                            loadData(true);
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            Log.e("page", total_page + "---");
                        } else {
                            ToastCommonUtils.showCommonToast(getActivity(), "暂无更多数据");
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }

                    }
                }.sendEmptyMessageDelayed(0, 1);
            }
        });
    }

    /**
     * Cancels any dialog still held before creating a new one, so repeated loads do not stack
     * dialogs.
     */
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CustomProgressDialog(getContext(), "");
        progressDialog.show();
    }

    public void dismissProgressDia() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showNoListLinear(boolean isShow) {
        if (isShow) {
            noListLinear.setVisibility(View.VISIBLE);
        } else {
            noListLinear.setVisibility(View.GONE);
        }
    }
}
