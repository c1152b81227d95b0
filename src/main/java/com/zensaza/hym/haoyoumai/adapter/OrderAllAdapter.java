/*
 * Shows a list of orders, each row holding a nested list of the order's shops, the actual paid
 * price, the goods count and two buttons. Binding a row builds a new OrderAllShopAdapter from the
 * bean's order_info and hands it the order id, serial number and state name. The left button asks
 * for confirmation and then posts a delete request; when the server's flag matches
 * RequestResult.RESULT_YES, the row is removed and the OnNotifyAdapter callback runs. The right
 * button opens PayWaysActivity for a logged-in user and LoginActivity otherwise. The caller's list
 * is used as the backing store, and addAll, clear and removeItem each change it and then notify
 * the RecyclerView.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.LoginActivity;
import com.zensaza.hym.haoyoumai.activity.OrderDetailActivity;
import com.zensaza.hym.haoyoumai.activity.PayWaysActivity;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomNotitleDialog;
import com.zensaza.hym.haoyoumai.entity.WaitpayOrderEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 待付款页面适配器
 */

public class OrderAllAdapter extends RecyclerView.Adapter<OrderAllAdapter.ViewHolder> {

    /**
     * Holds the list passed to the constructor without copying it, so getDatas returns the same
     * list that addAll, clear and removeItem change.
     */
    private List<WaitpayOrderEntity.DataBean> datas;
    private LayoutInflater inflater;
    private Context context;
    private int flag;

    /**
     * Log tag shared by both delete-request callbacks.
     */
    private final String INFO = "===删除订单====";

    /**
     * item点击事件
     */
    private OnItemClickListener onItemClickListener;

    /**
     * The callback runs after a delete succeeds and its row is removed, and deleteOrder calls it
     * directly, so it must be set before any delete can succeed.
     */
    public void setOnNotifyAdapter(OnNotifyAdapter onNotifyAdapter) {
        this.onNotifyAdapter = onNotifyAdapter;
    }

    private OnNotifyAdapter onNotifyAdapter;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<WaitpayOrderEntity.DataBean> getDatas() {
        return datas;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Leaves the item click listener unset, and ViewHolder.onClick calls that listener unguarded,
     * so setOnItemClickListener must be called before a row can be tapped.
     */
    public OrderAllAdapter(List<WaitpayOrderEntity.DataBean> datas, Context context, int flag) {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.flag = flag;
    }

    public OrderAllAdapter(List<WaitpayOrderEntity.DataBean> datas, Context context, int flag, OnItemClickListener listener) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.flag = flag;
        this.onItemClickListener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so its layout params apply, but attachToRoot is false because
        // RecyclerView attaches the view itself.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_order_waitpay, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry leaves the holder exactly as it was last bound.
        final WaitpayOrderEntity.DataBean resourcesBean = datas.get(position);
        if (resourcesBean == null) {
            return;
        }

        //初始化recyclerview
        initRecyclerview(holder, resourcesBean);

        //实际支付金额
        if (!StringUtils.isEmpty(resourcesBean.getActual_price())) {
            // Price and count are cleared when empty, so a recycled holder shows none of the
            // previous order's.
            holder.priceTv.setText("￥" + resourcesBean.getActual_price());
        } else {
            holder.priceTv.setText("");
        }

        if (!StringUtils.isEmpty(resourcesBean.getGoods_number())) {
            // goods_number is shown as given, with no prefix or unit.
            holder.countTv.setText(resourcesBean.getGoods_number());
        } else {
            holder.countTv.setText("");
        }

        // Listeners are rebound on every bind so they capture this row's bean; the row to remove
        // is looked up by that bean when the delete succeeds.
        setViewClickListener(holder, resourcesBean, position);
    }

    private void setViewClickListener(ViewHolder holder, final WaitpayOrderEntity.DataBean resourcesBean, final int position) {
        holder.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, and its callbacks capture the bean and
                // position bound at the time the listener was set.
                final CustomNotitleDialog dialog = new CustomNotitleDialog(context);
                dialog.setContent("确定要删除该订单吗？");
                dialog.setYes("我要删除");
                dialog.setNo("不删除");

                dialog.setCustomOnClickListener(new CustomNotitleDialog.OnCustomDialogListener() {
                    @Override
                    public void setYesOnclick() {
                        // The request is asynchronous, so the dialog closes at once while the
                        // delete is still in flight.
                        deleteOrder(resourcesBean, position);
                        dialog.dismiss();
                    }

                    @Override
                    public void setNoOnclick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        holder.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked when the button is tapped, not at bind time, so a login made
                // after the list was shown is honoured.
                if (!MyApp.getApp().isLogined()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(context, PayWaysActivity.class);
                // order_id is turned into a String by appending an empty string, while jumpFlag 3
                // and pay_type 2 are fixed values read by PayWaysActivity.
                intent.putExtra("order_sn", resourcesBean.getOrder_sn());
                intent.putExtra("jumpFlag", 3);
                intent.putExtra("order_id", resourcesBean.getOrder_id() + "");
                intent.putExtra("pay_type", 2);
                context.startActivity(intent);
            }
        });
    }

    //删除订单
    private void deleteOrder(final WaitpayOrderEntity.DataBean resourcesBean, final int position) {

        // Without an active network a toast is shown and no request is sent.
        if (!NetWorkUsefulUtils.getActiveNetwork(context)) {
            ToastCommonUtils.showCommonToast(context, context.getResources().getString(R.string.netNotUseful));
            return;
        }

        // Posts the order's id as the order_id form parameter.
        OkHttpUtils.post().url("https://api.shop.example/index.php/Api/OrderRecord/delete_order")
                .addParams("order_id", resourcesBean.getOrder_id())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Failures are only logged, so the row stays and the user sees no message.
                Log.i(INFO, e + "");
            }

            @Override
            public void onResponse(String response) {
                Log.i(INFO, response + "");
                // An empty reply is ignored, while a non-empty one is parsed as WaitpayOrderEntity
                // and only its flag and message are read.
                if (!StringUtils.isEmpty(response)) {
                    WaitpayOrderEntity data = new Gson().fromJson(response, WaitpayOrderEntity.class);
                    if (RequestResult.RESULT_YES.equals(data.getFlag())) {
                        // 删除列表中的该项
                        removeItem(datas.indexOf(resourcesBean));
                        onNotifyAdapter.onNotityAdapter();
                    }
                    // The server's message is shown whether or not the delete succeeded.
                    ToastCommonUtils.showCommonToast(context, data.getMessage() + "");
                }
            }
        });
    }

    //初始化recyclerview
    private void initRecyclerview(ViewHolder holder, final WaitpayOrderEntity.DataBean resourcesBean) {
        // With no shop entries the inner list is emptied, so a recycled holder shows no shops of
        // the previous order.
        if (resourcesBean.getOrder_info() == null || resourcesBean.getOrder_info().size() < 1) {
            // Clears the inner adapter when there are no shop entries, so a recycled holder shows
            // none of the previous order's shops.
            holder.recyclerView.setAdapter(null);
        } else {
            // A new shop adapter is built on each bind, starting from an empty list that addAll
            // fills below. Its flag is false, so every shop row hides its dispatch section.
            OrderAllShopAdapter adapter = new OrderAllShopAdapter(new ArrayList<WaitpayOrderEntity.DataBean.OrderInfoBean>(),
                    context, false, new OrderAllShopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Tapping any shop row of this order opens the order detail screen with flag 1
                    // and this order's id and serial number.
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("order_id", "" + resourcesBean.getOrder_id());
                    intent.putExtra("order_sn", resourcesBean.getOrder_sn() + "");
                    context.startActivity(intent);
                }
            });
            // The state is passed only when it is non-empty; otherwise the shop adapter's state
            // stays unset and no state text is written.
            if (!StringUtils.isEmpty(resourcesBean.getState_name())) {
                adapter.setOrderStates(resourcesBean.getState_name());
            }
            adapter.setOrder_id("" + resourcesBean.getOrder_id());
            adapter.setOrder_sn(resourcesBean.getOrder_sn() + "");
            adapter.addAll(resourcesBean.getOrder_info());
            holder.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        // The backing list must not be null here, because its size is read directly.
        return datas.size();
    }

    public void addAll(List<WaitpayOrderEntity.DataBean> moreCards) {
        this.datas.addAll(moreCards);
        notifyDataSetChanged();
    }

    public void clear() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Uses notifyItemRemoved so only that row animates out, and position must be a valid index
     * into datas.
     */
    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Each holder sets up its nested RecyclerView once, with a vertical LinearLayoutManager;
     * binding later only swaps its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerView recyclerView;
        private Button btnLeft, btnRight;     //底下两个按钮
        private TextView countTv, priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.itemOrderAll_recyclerviewId);
            LinearLayoutManager linearLayout = new LinearLayoutManager(context);
            linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
            // Tells RecyclerView that changes to the inner adapter's content do not change the
            // size of the inner list view itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayout);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            btnLeft = (Button) itemView.findViewById(R.id.itemOrderAll_btnLeftId);
            btnRight = (Button) itemView.findViewById(R.id.itemOrderAll_btnRightId);
            countTv = (TextView) itemView.findViewById(R.id.itemOrderCommit111_orderCountTvId);
            priceTv = (TextView) itemView.findViewById(R.id.itemOrderCommit111_moneyTvId);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses getLayoutPosition so the reported position matches the row as it is currently
            // laid out.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    /**
     * 两个按钮只显示左边的
     */
    private void showLeftBtnOnly(Button btnLeft, Button btnRight) {
        // Does nothing unless both buttons exist, so the pair is never left half-changed.
        if (btnLeft == null || btnRight == null) {
            return;
        }
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.GONE);
    }

    /**
     * 两个按钮只显示右边的
     */
    private void showRightBtnOnly(Button btnLeft, Button btnRight) {
        if (btnLeft == null || btnRight == null) {
            return;
        }
        btnRight.setVisibility(View.VISIBLE);
        btnLeft.setVisibility(View.GONE);
    }

    /**
     * 隐藏按钮
     */
    private void showNoBtn(boolean flag, LinearLayout btnLinear) {
        // Only hides the button bar; a false flag leaves its visibility as it is.
        if (flag) {
            btnLinear.setVisibility(View.GONE);
        }
    }

    public interface OnNotifyAdapter {
        void onNotityAdapter();
    }
}
