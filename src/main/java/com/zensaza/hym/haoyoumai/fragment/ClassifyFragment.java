/*
 * Shows a paged two-column grid of goods for one category, fetched by a form POST built from the
 * category ids, sort order, city, coordinates and optional area in the arguments. loadData
 * requests the current page, and onResponse parses it with Gson and checks the member role against
 * the category. analyzeRequestResult moves page 1's first item into a header card before the
 * remaining goods reach the adapter. Pull-down resets page to 1 and pull-up increments it up to
 * total_page, both through loadData, and failed loads step page back. The root view and adapter
 * outlive view recreation, so initData skips loading when items are already present.
 */
package com.zensaza.hym.haoyoumai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.adapter.ClassifyFragmentAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomProgressDialog;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;
import com.zensaza.hym.haoyoumai.entity.ClassifyHomeEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ClassifyFragment extends BaseFragment {
    private RelativeLayout firstGoodView;
    /**
     * Category id sent to the server and also matched against the member role to decide whether
     * the list may be shown.
     */
    private String mct_cate_id;
    private String goods_syscate_id;
    public String order;
    private String lng;
    private String lat;
    private String area_id;
    private String city_name;//市
    private final String INFO = "===分类下的fragment===";
    /**
     * One-based page number shared by loadData, the pull listeners and the header logic; value 1
     * means a fresh list.
     */
    private int page;
    private CustomProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private ClassifyFragmentAdapter adapter;
    private TextView title, content, titleMoney;
    private TextView unitName, goodWeight;
    private PullToRefreshLayout pullToRefresh;
    private Handler handler;
    private boolean isRefresh;
    private LinearLayout noListLinear, noRoleListLinear;
    private ImageView titleImg;
    private LinearLayout titleLinear;
    private View rootView;
    //总页数
    private int total_page;
    /**
     * Goods id of the item moved into the header card, used when the header image is tapped.
     */
    private String goods_idFirst;

    /**
     * Only resets paging so that the next loadData call clears the adapter and fetches page 1 with
     * the new order; it does not load anything by itself.
     */
    public void setOrder(String order) {
        this.order = order;
        page = 1; // 换了排序从第一页重新加载
    }

    public String getOrder() {
        return order;
    }

    public static ClassifyFragment newInstance(String mctid, String goodid, String order, String city, String lng, String lat, String areaid) {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goods_syscate_id", goodid);
        bundle.putString("mct_cate_id", mctid);
        bundle.putString("order", order);
        bundle.putString("city_name", city);
        bundle.putString("lng", lng);
        bundle.putString("lat", lat);
        bundle.putString("area_id", areaid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getBundles() {
        mct_cate_id = getArguments().getString("mct_cate_id");
        goods_syscate_id = getArguments().getString("goods_syscate_id");
        order = getArguments().getString("order");
        city_name = getArguments().getString("city_name");
        lng = getArguments().getString("lng");
        lat = getArguments().getString("lat");
        area_id = getArguments().getString("area_id");
    }

    @Override
    protected void initData() {
        // The adapter survives view recreation, so returning to this fragment with items already
        // loaded avoids a second request and a duplicated list.
        if (adapter != null && adapter.getItemCount() > 0) {
            return;
        }
        loadData(false);
    }

    public void loadData(final boolean isRefresh) {
        // A first-page load replaces the list, so old items are removed before the request.
        if (page == 1) adapter.clear();
        if (!NetWorkUsefulUtils.getActiveNetwork(getContext())) {
            ToastCommonUtils.showCommonToast(getContext(), getResources().getString(R.string.netNotUseful));
            // Rolls back the increment made by onLoadMore so the same page is requested next time,
            // e.g. a failed attempt at page 3 returns page to 2 and the next pull-up asks for 3
            // again.
            if (page > 1) page--;
            return;
        }
        // Pull gestures show their own indicator, so the blocking dialog appears only for plain
        // loads.
        if (!isRefresh) showProgress();
        Log.i("infollll88", "=====order:" + order);
        Log.i("infollll88", "城市名222:" + city_name);
        PostFormBuilder build = OkHttpUtils.post()
                .url("https://app.shop.example/index.php/Api/Goods/platform_goods_list");
        // Each value is concatenated with an empty string, so a null field is sent as the text
        // "null" rather than omitted.
        build.addParams("p", page + "")
                .addParams("m_id", MyApp.getApp().getUid() + "")
                .addParams("city_name", city_name + "")
                .addParams("mct_cate_id", mct_cate_id + "")
                .addParams("goods_syscate_id", goods_syscate_id + "")
                .addParams("order", order + "")
                .addParams("lng", lng + "")
                .addParams("lat", lat + "");
        // The area is sent as town_id only when present, so requests without an area carry no such
        // parameter.
        if (!TextUtils.isEmpty(area_id)) {
            build.addParams("town_id", area_id);
        }
        build.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                // The response can arrive after the fragment has left its activity, when
                // getContext and getResources are no longer usable, so late callbacks are dropped.
                if (!isAdded()) return;
                dismissProgressDia();
                ToastCommonUtils.showCommonToast(getContext(), getResources().getString(R.string.netNotUseful));
                if (page > 1) page--;
            }

            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                dismissProgressDia();
                Log.i("1233", "" + response);
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                ClassifyHomeEntity entity;
                try {
                    entity = new Gson().fromJson(response, ClassifyHomeEntity.class);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON takes the same path as a network failure: dialog closed,
                    // toast shown and page rolled back.
                    onError(null, e);
                    return;
                }
                if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                    if (entity.getData() == null) return;
                    Log.i("===mct_cate_id====", mct_cate_id);
                    // Guests see the list; logged-in members only for categories their role allows
                    if (!MyApp.getApp().isLogined() || (
                            (entity.getData().getMember_role().equals("1") && mct_cate_id.equals("1"))
                                    || (entity.getData().getMember_role().equals("2") && (mct_cate_id.equals("2") || mct_cate_id.equals("3") || mct_cate_id.equals("5")))
                                    || (entity.getData().getMember_role().equals("3") && mct_cate_id.equals("4")) || entity.getData().getMember_role().equals("4"))
                            ) {
                        total_page = entity.getTotal_page();
                        //有数据
                        if (entity.getData().getGoods() != null && entity.getData().getGoods().size() > 0) {
                            showNoListView(false);
                            // Runs before addAll because on page 1 it removes the first goods item
                            // from the list, so the grid receives only the remaining items.
                            analyzeRequestResult(entity.getData());
                            adapter.notifyDataSetChanged();
                            adapter.addAll(entity.getData().getGoods());
                        } else {
                            // With an empty goods list this only switches to the empty view, and
                            // only for page 1.
                            analyzeRequestResult(entity.getData());
                        }
                    } else {
                        //没权限
                        noRoleListLinear.setVisibility(View.VISIBLE);
                        pullToRefresh.setVisibility(View.GONE);
                    }
                } else {
                    ToastCommonUtils.showCommonToast(getContext(), entity.getMessage() + "");
                }
            }
        });
    }

    private void analyzeRequestResult(ClassifyHomeEntity.DataBean dataBean) {
        // An empty later page leaves the existing list visible; only an empty first page shows the
        // empty view.
        if (dataBean.getGoods() == null || dataBean.getGoods().size() < 1) {
            if (page == 1) {
                //请求页是第一页返回没数据，页面显示没有数据
                showNoListView(true);
            }
            return;
        }
        List<ClassifyHomeEntity.DataBean.GoodsBean> goods = dataBean.getGoods();
        // Pages after the first pass through unchanged, so only the first item of page 1 becomes
        // the header.
        if (goods == null || goods.size() < 1 || page != 1) return; // 只有第一页的第一个商品放在头部
        firstGoodView.setVisibility(View.VISIBLE);
        ClassifyHomeEntity.DataBean.GoodsBean firstGoodsBean = goods.get(0);
        goods_idFirst = firstGoodsBean.getGoods_id();
        // Each field is set only when non-empty, so a missing value leaves whatever the view held
        // before.
        if (!StringUtils.isEmpty(firstGoodsBean.getGoods_pic())) {
            Glide.with(getContext()).load(firstGoodsBean.getGoods_pic()).into(titleImg);
        }
        if (!StringUtils.isEmpty(firstGoodsBean.getGoods_name())) title.setText(firstGoodsBean.getGoods_name());
        if (!StringUtils.isEmpty(firstGoodsBean.getPrice())) titleMoney.setText(firstGoodsBean.getPrice());
        if (!StringUtils.isEmpty(firstGoodsBean.getGoods_desc())) content.setText(firstGoodsBean.getGoods_desc());
        if (!StringUtils.isEmpty(firstGoodsBean.getUnit_name())) unitName.setText(firstGoodsBean.getUnit_name());
        // The weight is shown with a "kg" suffix, e.g. "2.5" becomes "2.5kg".
        if (!StringUtils.isEmpty(firstGoodsBean.getGoods_weight())) goodWeight.setText(firstGoodsBean.getGoods_weight() + "kg");
        // Removing the item from the response list keeps it from appearing in both the header and
        // the grid.
        goods.remove(0);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached in a field, so views, listeners and the adapter are created
        // once per fragment instance and page starts at 1 only then.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_classify, container, false);
            page = 1;
            noListLinear = (LinearLayout) rootView.findViewById(R.id.classifyFragment_nolistLinearId);
            noRoleListLinear = (LinearLayout) rootView.findViewById(R.id.classifyFragment_noroleLinearId);
            firstGoodView = (RelativeLayout) rootView.findViewById(R.id.classifyFragment_oneGoodRelativeId);
            initPullToRefresh(rootView);
            titleLinear = (LinearLayout) rootView.findViewById(R.id.classifyFragment_titleLinearId);
            titleLinear.setAlpha(0.8f);
            unitName = (TextView) rootView.findViewById(R.id.classifyFragment_unitNameId);
            goodWeight = (TextView) rootView.findViewById(R.id.classifyFragment_goodweightId);
            titleImg = (ImageView) rootView.findViewById(R.id.classifyFragment_imgId);
            titleImg.setFocusableInTouchMode(true);
            titleImg.requestFocus();
            titleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toIntent = new Intent(getContext(), GoodsDetailActivity.class);
                    // If tapped before any header data arrived, the id sent is the text "null".
                    toIntent.putExtra("goods_id", goods_idFirst + "");
                    toIntent.putExtra("city_name", city_name + "");
                    startActivity(toIntent);
                }
            });
            title = (TextView) rootView.findViewById(R.id.classifyFragment_titleId);
            content = (TextView) rootView.findViewById(R.id.classifyFragment_contentId);
            titleMoney = (TextView) rootView.findViewById(R.id.classifyFragment_titleMoneyId);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.classifyFragment_recyclerviewId);
            recyclerView.setHasFixedSize(true);
            // Two goods per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            // The adapter starts with an empty list that loadData fills through addAll.
            adapter = new ClassifyFragmentAdapter(new ArrayList<ClassifyHomeEntity.DataBean.GoodsBean>(), getContext(), new ClassifyFragmentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, View view) {
                    Intent toIntent = new Intent(getContext(), GoodsDetailActivity.class);
                    // Positions index the adapter's own list, which excludes the header item.
                    toIntent.putExtra("goods_id", adapter.getDatas().get(pos).getGoods_id());
                    startActivity(toIntent);
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initPullToRefresh(View rootView) {
        pullToRefresh = (PullToRefreshLayout) rootView.findViewById(R.id.classifyFragment_pullToRefreshId);
        pullToRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The work is posted to the current thread's looper with a 1 ms delay instead of
                // running inside the listener callback.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (NetWorkUsefulUtils.getActiveNetwork(getActivity())) {
                            // Refresh always restarts from page 1, so loadData clears the adapter
                            // before requesting.
                            page = 1;
                            loadData(true);
                            // The header is closed as soon as the request is issued; the list
                            // changes later when onResponse arrives.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ToastCommonUtils.showCommonToast(getActivity(), getResources().getString(R.string.netNotUseful) + "");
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
                        // The page is advanced before the bound check, e.g. with total_page 3 a
                        // pull-up on page 3 makes page 4, which fails the check and shows the
                        // no-more-data toast.
                        page++;
                        if (page <= total_page) {
                            loadData(true);
                            // Like refresh, load-more is reported finished right after the request
                            // is sent.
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

    public void showProgress() {
        // A previous dialog is cancelled first so that only one dialog is held in the field at a
        // time.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CustomProgressDialog(getContext(), "");
        progressDialog.show();
    }


    /**
     * Called from both callbacks; clearing the field after dismissal makes later calls do nothing
     * until showProgress runs again.
     */
    public void dismissProgressDia() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The empty view and the list container are shown alternately; passing true hides the list and
     * shows the empty message.
     */
    private void showNoListView(boolean isshow) {
        if (isshow) {
            noListLinear.setVisibility(View.VISIBLE);
            pullToRefresh.setVisibility(View.GONE);
        } else {
            noListLinear.setVisibility(View.GONE);
            pullToRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
