/*
 * Lists the user's unpaid orders in a vertical list with dividers, pull-to-refresh and load-more
 * paging. Loading is driven by onResume, which resets page to 1 and reloads each time the fragment
 * resumes. loadData posts the user id and page and parses the JSON into WaitpayOrderEntity. It
 * then stores total_page and appends the orders, clearing the adapter first when page is 1. A
 * notify callback fired from inside OrderAllAdapter redraws the list and switches to the empty
 * layout once no orders remain.
 */
package com.zensaza.hym.haoyoumai.fragment;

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
import com.zensaza.hym.haoyoumai.adapter.OrderAllAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomProgressDialog;
import com.zensaza.hym.haoyoumai.customviews.DividerDecoration02;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;
import com.zensaza.hym.haoyoumai.entity.WaitpayOrderEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 订单:待付款
 **/
public class WaitPayOrderFragment extends BaseFragment {
    private final String INFO = "===订单:待付款==";

    public static WaitPayOrderFragment newInstance() {
        WaitPayOrderFragment fragment = new WaitPayOrderFragment();
        return fragment;
    }

    /**
     * Nothing to read, since newInstance sets no arguments.
     */
    @Override
    protected void getBundles() {

    }

    /**
     * Left empty because onResume performs every load, including the first.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 makes each resume replace the list with the first page instead of
        // appending another page.
        page = 1;
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        //这里调用接口


        if (!NetWorkUsefulUtils.getActiveNetwork(getContext())) {
            // When offline, only a toast is shown; the list, empty state and page are left as they
            // were.
            ToastCommonUtils.showCommonToast(getContext(), "" + getResources().getString(R.string.netNotUseful));
            return;
        }
        if (!isRefresh) {
            showProgress();
        }

        OkHttpUtils.post()
                .url("https://app.mall-service.example/index.php/Api/OrderRecord/order_wait_pay")
                .addParams("m_id", "" + MyApp.getApp().getUid())
                .addParams("p", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Errors only close the dialog, leaving the list, empty state and page
                        // unchanged.
                        Log.i(INFO, "待付款:" + e);
                        dismissProgressDia();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO, "待付款:" + response);
                        // Dismissal is deferred by 20 ms (see dismissProgressDia), so the dialog
                        // can stay up briefly while the list updates.
                        dismissProgressDia();
                        if (!StringUtils.isEmpty(response)) {
                            WaitpayOrderEntity entity;
                            try {
                                entity = new Gson().fromJson(response, WaitpayOrderEntity.class);
                            } catch (JsonSyntaxException e) {
                                // Unparseable JSON is treated as having no orders, and the list is
                                // hidden.
                                showNoOrdersLinear(true);
                                return;
                            }
                            if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                                total_page = entity.getTotal_page();
                                if (entity.getData() != null && entity.getData().size() > 0) {
                                    showNoOrdersLinear(false);
                                    // Clearing only once data has arrived keeps the old orders on
                                    // screen if a refresh fails, while page-1 data replaces them.
                                    if (page == 1) {
                                        adapter.clear();
                                    }
                                    adapter.addAll(entity.getData());
                                } else {
                                    // Hides the empty state first, then shows it again only for
                                    // page 1, so an empty later page keeps the existing orders
                                    // visible.
                                    showNoOrdersLinear(false);
                                    if (page == 1) {
                                        showNoOrdersLinear(true);
                                    }
                                }
                            } else {
                                // A failure flag replaces the list with the empty layout and shows
                                // the server's message.
                                showNoOrdersLinear(true);
                                ToastCommonUtils.showCommonToast(getActivity(), entity.getMessage() + "");
                            }
                        } else {
                            showNoOrdersLinear(true);
                        }
                    }
                });
    }

    private View rootView;
    private CustomProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private PullToRefreshLayout pullToRefresh;
    /**
     * page starts at 1 and is reset by onResume and refresh; total_page stays 0 until a successful
     * response, so a load-more before then reports no more data.
     */
    private int page = 1, total_page;
    private LinearLayout noOrdersLinear;
    private OrderAllAdapter adapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated once and reused; on later calls it is detached from its previous
        // parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_orders, container, false);
            initPullToRefresh(rootView);
            noOrdersLinear = (LinearLayout) rootView.findViewById(R.id.noOrderLinear);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.fragmentOrders_recyclerViewId);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerDecoration02(getContext(), LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.backgroundGray)));
            adapter = new OrderAllAdapter(new ArrayList<WaitpayOrderEntity.DataBean>(), getContext(), 1, new OrderAllAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                }
            });

            /*****代付款回调接口*****/
            adapter.setOnNotifyAdapter(new OrderAllAdapter.OnNotifyAdapter() {
                @Override
                public void onNotityAdapter() {
                    // Invoked by the adapter after it changes its own data; once the last order is
                    // gone, the empty layout replaces the list.
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() < 1) {
                        showNoOrdersLinear(true);
                    }else {
                        Log.i("infoooo", "datas.size():" + adapter.getDatas().size());
                    }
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
        pullToRefresh = (PullToRefreshLayout) rootView.findViewById(R.id.ordersFragment_pulltoRefreshId);

        pullToRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Runs the refresh 500 ms later on the creating thread's queue, after the gesture
                // callback has returned.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (NetWorkUsefulUtils.getActiveNetwork(getContext())) {
                            page = 1;
                            loadData(true);
                            // The pull indicator finishes as soon as the request is queued, not
                            // when it completes.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ToastCommonUtils.showCommonToast(getContext(), "" + getResources().getString(R.string.netNotUseful));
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
                        // For example, with total_page 2, page 2 loads; the next pull makes page 3
                        // and shows the no-more toast, still finishing with SUCCEED.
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
     * The empty layout and the pull container are never visible together; hiding the list also
     * removes the pull gesture, so only onResume reloads after that.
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
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CustomProgressDialog(getContext(), "");
        progressDialog.show();
    }

    public void dismissProgressDia() {
        // The field is checked when the message runs 20 ms later, so this closes whichever dialog
        // is current at that moment, including one shown after this call.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }.sendEmptyMessageDelayed(0, 20);
    }
}
