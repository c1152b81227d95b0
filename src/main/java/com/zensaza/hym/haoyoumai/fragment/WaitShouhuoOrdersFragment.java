/*
 * Shows one category of the user's orders as a paged list that can be refreshed. The category is
 * an int flag that newInstance stores in the arguments and getBundles reads back. loadData maps
 * the flag to an endpoint, posts the user id and page number, parses the reply with Gson, and then
 * fills the adapter or shows the empty placeholder. onResume and pull-to-refresh reset page to 1.
 * Load-more moves page forward, but only fetches while page stays within the total_page of the
 * last successful reply.
 */
package com.zensaza.hym.haoyoumai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zensaza.hym.haoyoumai.activity.OrderDetailActivity;
import com.zensaza.hym.haoyoumai.adapter.WaitShouhuoOrderAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomProgressDialog;
import com.zensaza.hym.haoyoumai.customviews.DividerDecoration02;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;
import com.zensaza.hym.haoyoumai.entity.WaitshouhuoOrderEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 各种订单的序列
 */

public class WaitShouhuoOrdersFragment extends BaseFragment {
    /**
     * Inflated once and reused when the view is recreated, so the adapter and its rows survive;
     * initView detaches it from any old parent first.
     */
    private View rootView;
    private PullToRefreshLayout pullToRefresh;
    /**
     * 1-based page sent as "p". reload and pull-to-refresh reset it to 1, and load-more increments
     * it.
     */
    private int page = 1;
    private LinearLayout noOrdersLinear;
    private RecyclerView recyclerView;
    private WaitShouhuoOrderAdapter adapter;
    /**
     * 1 to 4 picks the endpoint in loadData; the value is also passed to the adapter and to the
     * detail screen.
     */
    private int flag;
    /**
     * Zero until a successful reply arrives, so a load-more before that makes page 2 > 0 and only
     * shows the no-more toast.
     */
    private int total_page;
    private CustomProgressDialog progressDialog;
    private final String INFO="===订单==";

    /**
     * Only the flag goes into the arguments, under the key "flag" that getBundles reads.
     */
    public static WaitShouhuoOrdersFragment newInstance(int flag) {
        WaitShouhuoOrdersFragment fragment = new WaitShouhuoOrdersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getBundles() {
        // When the adapter already exists it gets the new flag here; otherwise initView passes the
        // flag to the adapter's constructor.
        flag = getArguments().getInt("flag");
        if (adapter != null)
            adapter.setFlag(flag);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Existing rows are redrawn at once; the page-1 reload below then replaces them when its
        // reply has data.
        if (null != adapter)
            adapter.notifyDataSetChanged();
        reload();
    }

    /**
     * 重新加载第一页
     */
    public void reload() {
        page = 1;
        loadData(false);
    }

    /**
     * hasPre is true for pull gestures, which show their own indicator, so no progress dialog is
     * opened. With no network the method toasts and returns before any dialog or request.
     */
    private void loadData(final boolean hasPre) {

        if (!NetWorkUsefulUtils.getActiveNetwork(getContext())) {
            ToastCommonUtils.showCommonToast(getContext(), getResources().getString(R.string.netNotUseful) + "");
            return;
        }
        if (!hasPre)
            showProgress();
        // A flag outside 1 to 4 falls back to this same URL as case 1.
        String url = "https://app.shop-api.example/index.php/Api/OrderRecord/order_wait_pay";
        switch (flag) {
            case 1:
                url = "https://app.shop-api.example/index.php/Api/OrderRecord/order_wait_pay";
                break;
            case 2:
                url = "https://app.shop-api.example/index.php/Api/OrderRecord/order_wait_receipt";
                break;
            case 3:
                url = "https://app.shop-api.example/index.php/Api/OrderRecord/order_wait_appraise";
                break;
            case 4:
                url = "https://app.shop-api.example/index.php/Api/OrderRecord/order_complete";
                break;
        }
        // The user id comes from MyApp and the page from the field as it is when the call is
        // built.
        OkHttpUtils.post()
                .url(url)
                .addParams("m_id", MyApp.getApp().getUid() + "")
                .addParams("p", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure only the dialog is closed; the list and the placeholder keep
                        // their current state.
                        Log.i(INFO, "flag:" + flag + "==" + e);
                        dismissProgressDia();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO, "flag:" + flag + "==" + response);
                        dismissProgressDia();
                        // An empty body or malformed JSON shows the placeholder instead of the
                        // list.
                        if (!StringUtils.isEmpty(response)) {
                            WaitshouhuoOrderEntity entity;
                            try {
                                entity = new Gson().fromJson(response, WaitshouhuoOrderEntity.class);
                            } catch (JsonSyntaxException e) {
                                showNoOrdersLinear(true);
                                return;
                            }
                            if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                                total_page = entity.getTotal_page();
                                if (null != entity.getData() && entity.getData().size() > 0) {
                                    showNoOrdersLinear(false);
                                    // Page 1 replaces the rows and later pages append. For
                                    // example, 10 rows on page 1 and 10 on page 2 leave 20 rows.
                                    if (page == 1) {
                                        adapter.clear();
                                    }
                                    adapter.addAll(entity.getData());
                                } else {
                                    // An empty later page keeps the loaded rows visible; an empty
                                    // page 1 switches to the placeholder.
                                    showNoOrdersLinear(false);
                                    if (page == 1) {
                                        showNoOrdersLinear(true);
                                    }
                                }
                            } else {
                                // A reply whose flag is not RESULT_YES shows the placeholder and
                                // toasts the server's message.
                                showNoOrdersLinear(true);
                                ToastCommonUtils.showCommonToast(getActivity(), entity.getMessage() + "");
                            }
                        } else {
                            showNoOrdersLinear(true);
                        }
                    }
                });

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup viewGroup) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_orders, viewGroup, false);
            initPullToRefresh(rootView);
            noOrdersLinear = (LinearLayout) rootView.findViewById(R.id.noOrderLinear);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.fragmentOrders_recyclerViewId);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerDecoration02(getContext(), LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.backgroundGray)));
            // Each click builds the intent from the clicked row in the adapter's list. Order
            // state, id and sn are sent as strings; flag and is_remind are sent as they are.
            adapter = new WaitShouhuoOrderAdapter(new ArrayList<WaitshouhuoOrderEntity.DataBean>(), getContext(), flag, new WaitShouhuoOrderAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    Intent intent=new Intent(getContext(),OrderDetailActivity.class);
                    intent.putExtra("flag",flag);
                    intent.putExtra("order_state",adapter.getDatas().get(position).getOrder_state()+"");
                    intent.putExtra("order_id",adapter.getDatas().get(position).getOrder_id()+"");
                    intent.putExtra("order_sn",adapter.getDatas().get(position).getOrder_sn()+"");
                    intent.putExtra("is_remind",adapter.getDatas().get(position).getIs_remind());
                    getContext().startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // A view that still has a parent cannot be added to a new one, so the cached root is
            // removed from its old container first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);

            }
        }

        return rootView;
    }

    private void initPullToRefresh(View rootView) {
        pullToRefresh = (PullToRefreshLayout) rootView.findViewById(R.id.ordersFragment_pulltoRefreshId);
        pullToRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                // The Handler uses the looper of the thread that calls onRefresh and runs the
                // refresh after a 500 ms delay.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (NetWorkUsefulUtils.getActiveNetwork(getContext())) {
                            page = 1;
                            loadData(true);
                            // Success is reported as soon as the request is sent, not when its
                            // reply arrives.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ToastCommonUtils.showCommonToast(getContext(), getResources().getString(R.string.netNotUseful) + "");
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    }

                }.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // page is incremented before the check. With total_page 3 and page 3, page
                        // becomes 4, which fails the check and shows the no-more toast.
                        page++;
                        if (page <= total_page) {
                            loadData(true);
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ToastCommonUtils.showCommonToast(getContext(), "暂无更多数据");
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });
    }


    /**
     * The placeholder and the list are never visible together.
     */
    private void showNoOrdersLinear(boolean isShow) {
        if (isShow) {
            noOrdersLinear.setVisibility(View.VISIBLE);
            pullToRefresh.setVisibility(View.GONE);
        } else {
            noOrdersLinear.setVisibility(View.GONE);
            pullToRefresh.setVisibility(View.VISIBLE);

        }
    }

    public void showProgress() {
        // Any earlier dialog is cancelled before a new one is made, so this fragment holds at most
        // one open dialog.
        if (null != progressDialog) {
            progressDialog.cancel();
        }
        progressDialog = new CustomProgressDialog(getContext(), "");
        progressDialog.show();
    }

    public void dismissProgressDia() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared after dismissing so that a later showProgress does not cancel a dialog that
            // is already closed.
            progressDialog = null;
        }
    }
}
