/*
 * Lists the member's favourite goods and lets them open one, remove one by swiping, or remove all
 * from the title bar's right button. loadData posts to follow_list and fills the shared
 * CollectionAdapter, replacing its items when page is 1. Pull-to-refresh calls loadData again
 * without the progress dialog. clearCollections and deleteCollection post to the delete endpoints
 * and, on a success flag, shrink the same adapter and switch to the empty view through
 * showNoCollections. The adapter is built in initRecyclerview from onCreate, and most callbacks
 * use it without a null check, so it must exist before any of them runs.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.CollectionAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomBaseDialog;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;
import com.zensaza.hym.haoyoumai.entity.CollectionEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.ScreenLengthUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout titlebar_leftBack;
    private RelativeLayout titlebarRightTvRelative;
    private TextView titleBarRight;
    private PullToRefreshLayout pullToRefresh;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Current page of the list; the response handler clears the adapter before adding only when
     * this is 1, and pull-to-refresh resets it to 1.
     */
    private int page = 1;
    private int total_page;
    private CollectionAdapter adapter;
    private LinearLayout noListLinear;
   /**
    * Log tag used by loadData and clearCollections; deleteCollection logs under the same text
    * written inline.
    */
   private  final String INFO = "===我的收藏===";

    @Override
    protected Activity getMyContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setTitle("商品收藏");
        showTitleRightTv(true);
        // The right title text "清空" acts as the clear-all button handled in onClick.
        setTitleRightText("清空");
        // Builds the recycler view and its adapter here, so the adapter exists for later loads,
        // clicks and swipe deletions.
        initRecyclerview();
    }

    @Override
    protected void initData() {
        // The first load passes false, so the progress dialog is shown, unlike a pull-to-refresh
        // reload.
        loadData(false);
    }

    /**
     * flag true means the caller already shows its own refresh indicator, so the modal progress
     * dialog is skipped; with no active network only a toast appears and no request is sent.
     */
    private void loadData(final boolean flag) {
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }
        if(!flag){
            showProgress();
        }
        // Requests the list for the current uid, with the page parameter sent as the literal 1.
        OkHttpUtils
                .post()
                .url("https://app.shop.example/index.php/Api/Follow/follow_list")
                .addParams("m_id",""+MyApp.getApp().getUid())
                .addParams("p","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Errors are only logged, and the list keeps whatever it showed before.
                        dismissProgressDia();
                        Log.i(INFO,""+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDia();
                        Log.i(INFO,"收藏列表"+response);
                        if(!StringUtils.isEmpty(response)){
                            CollectionEntity entity = new Gson().fromJson(response,CollectionEntity.class);
                            // Success means the entity's flag equals RequestResult.RESULT_YES; any
                            // other flag shows the server's message as a toast and leaves the list
                            // untouched.
                            if(RequestResult.RESULT_YES.equals(entity.getFlag())){
                                // The list is made visible first and then replaced by the empty
                                // view only if page 1 comes back with no items; an empty later
                                // page leaves the current rows in place.
                                showNoCollections(false);
                                if(entity.getData()!=null && entity.getData().size()>0){
                                    // Page 1 replaces the contents, so a refresh doesn't duplicate
                                    // rows; other pages append.
                                    if(page==1){
                                        adapter.clear();
                                    }
                                    adapter.addAll(entity.getData());
                                }else {
                                    if(page==1){
                                        showNoCollections(true);
                                    }
                                }
                            }else {
                                ToastCommonUtils.showCommonToast(MyCollectionActivity.this,""+entity.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        titlebar_leftBack = findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);
        titleBarRight = findViewById(R.id.titleBar_rightTvId);
        titlebarRightTvRelative = findViewById(R.id.titleBar_rightTvRelativeId);
        // The whole right-title container is clickable, not just the text, and it leads to the
        // clear-all case in onClick.
        titlebarRightTvRelative.setOnClickListener(this);
        noListLinear = findViewById(R.id.collection_nolistLinearId);
        initPullToRefresh();
    }

    //初始化下拉刷新
    private void initPullToRefresh() {
        pullToRefresh = findViewById(R.id.collection_pullToRefreshId);
        pullToRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (NetWorkUsefulUtils.getActiveNetwork(MyCollectionActivity.this)) {
                            // loadData(true) only starts the request, so the indicator is closed
                            // as SUCCEED right away, before the response arrives; page becomes 1
                            // here, before the later response callback reads it.
                            loadData(true);
                            page = 1;
                            // 千万别忘了告诉控件刷新完毕了哦！
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }else {
                            ToastCommonUtils.showCommonToast(MyCollectionActivity.this,""+getResources().getString(R.string.netNotUseful));
                            // Without a network the refresh is reported as FAIL and nothing is
                            // requested.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleBar_leftId:
                //返回
                finish();
                break;
            case R.id.titleBar_rightTvRelativeId:
                // Only a non-empty list gets the confirmation dialog; otherwise a toast says there
                // are no favourites yet.
                if(adapter !=null && adapter.getItemCount() >0){
                    final CustomBaseDialog dialog = new CustomBaseDialog(this);
                    dialog.setContent("确定清空收藏列表吗?");
                    dialog.setCustomOnClickListener(new CustomBaseDialog.OnCustomDialogListener() {
                        @Override
                        public void setYesOnclick() {
                            // Yes starts the clear-all request and closes the dialog at once; the
                            // list is emptied later, and only if the server reports success.
                            clearCollections();
                            dialog.dismiss();
                        }

                        @Override
                        public void setNoOnclick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else {
                    ToastCommonUtils.showCommonToast(this,"您暂时没有收藏商品哦~");
                }
                break;
            default:
                break;
        }
    }
    //清空收藏
    private void clearCollections() {
        // Network is checked before login: offline users get a toast, logged-out users are sent to
        // LoginActivity, and in both cases nothing is sent.
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }
        if(!MyApp.getApp().isLogined()){
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }
        OkHttpUtils
                .post()
                .url("https://app.shop.example/index.php/Api/Follow/delete_all_follow")
                .addParams("m_id",""+MyApp.getApp().getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO,""+e);
                    }
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDia();
                        Log.i(INFO,"清空收藏列表" +response);
                        // The server's message is toasted whatever the flag; getString throws
                        // JSONException when flag or message is missing, which is caught and
                        // printed, so the list stays unchanged.
                        if(!StringUtils.isEmpty(response)){
                            try {
                                JSONObject json = new JSONObject(response);
                                String flag = json.getString("flag");
                                String message = json.getString("message");
                                ToastCommonUtils.showCommonToast(MyCollectionActivity.this,""+message);
                                if(RequestResult.RESULT_YES.equals(flag)){
                                    // On success the adapter is emptied and told to redraw, and
                                    // the empty-state view replaces the list.
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    showNoCollections(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    //初始化recyclerview
    private void initRecyclerview() {
        recyclerView = findViewById(R.id.collection_recyclerviewId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Long-press dragging and swipe-to-dismiss are off, so a horizontal swipe only reveals the
        // menu built by swipeMenuCreator.
        recyclerView.setLongPressDragEnabled(false);
        recyclerView.setItemViewSwipeEnabled(false);
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
        // relaying out the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // The adapter starts with an empty list that loadData fills; a tap looks up the item at
        // that position in the adapter's data and opens GoodsDetailActivity with its goods_id.
        adapter = new CollectionAdapter(new ArrayList<CollectionEntity.DataBean>(),this,new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(MyCollectionActivity.this,GoodsDetailActivity.class);
                intent.putExtra("goods_id", adapter.getDatas().get(position).getGoods_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    //没有收藏列表时显示的视图
    private void showNoCollections(boolean flag){
        // Exactly one of the empty-state layout and the list is visible; GONE also removes the
        // hidden one from layout.
        if(flag){
            noListLinear.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            noListLinear.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The delete button's width comes from ScreenLengthUtils, and its height fills the
            // row.
            int width = ScreenLengthUtils.deleteBtnWidth(MyCollectionActivity.this);
            SwipeMenuItem deleteItem = new SwipeMenuItem(MyCollectionActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.deleteBack))
                    .setText("删除")
                    .setTextColor(getResources().getColor(R.color.textColorWhite))
                    .setTextSize(14)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Only this one item is added, on the right, so it is menu position 0, which
            // menuItemClickListener treats as delete.
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
        }
    };


    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         *
         * @param closeable       closeable.
         * @param adapterPosition 这个菜单所在的item在Adapter中position。
         * @param menuPosition    这个菜单的position。
         * @param direction       菜单所在的方向。
         */
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // direction is not checked; position 0 can only be the right-side delete button
            // because no left menu items are created.
            if(menuPosition == 0){
                //取消收藏
                deleteCollection(adapterPosition);
            }
        }
    };

    //取消收藏
    private void deleteCollection(final int adapterPosition){
        // goods_id is read from the adapter before the request is sent, using the position of the
        // swiped row.
        String goods_id = adapter.getDatas().get(adapterPosition).getGoods_id();
        OkHttpUtils
                .post()
                .url("https://app.shop.example/index.php/Api/Follow/delete_follow")
                .addParams("m_id",""+ MyApp.getApp().getUid())
                .addParams("goods_id",""+goods_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("===我的收藏===",""+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("===我的收藏===",""+response);
                        if(!StringUtils.isEmpty(response)){
                            try {
                                JSONObject json = new JSONObject(response);
                                String flag = json.getString("flag");
                                String message = json.getString("message");
                                ToastCommonUtils.showCommonToast(MyCollectionActivity.this,""+message);
                                // On success the row at the position captured at click time is
                                // removed, and if none remain the empty-state view is shown; other
                                // flags and unparseable bodies change nothing but the toast.
                                if(RequestResult.RESULT_YES.equals(flag)){
                                    adapter.removeItem(adapterPosition);
                                    if(adapter.getItemCount() <1){
                                        showNoCollections(true);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


}
