/*
 * Shows the shops within one order, each with its name, the summed goods count, the formatted
 * goods amount and a nested OrderAllOrdersAdapter listing its goods. Order-wide values (order_id,
 * order_sn and orderStates) are set through setters by the parent adapter before addAll, and every
 * row reads them. The state label appears only on the first shop row, so it heads the order once.
 * Tapping a goods line opens OrderDetailActivity with the order's id and serial number, and
 * tapping the shop header opens ShopActivity for the merchant of the first goods line. The flag
 * chosen at construction shows or hides the dispatch section of every row.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.OrderDetailActivity;
import com.zensaza.hym.haoyoumai.activity.ShopActivity;
import com.zensaza.hym.haoyoumai.entity.WaitpayOrderEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单 店铺visibility gone
 */

public class OrderAllShopAdapter extends RecyclerView.Adapter<OrderAllShopAdapter.ViewHolder> {

    private List<WaitpayOrderEntity.DataBean.OrderInfoBean> datas;
    private LayoutInflater inflater;
    private boolean flag;    //true：显示dispatchLinear    false：隐藏dispatchLinear
    private Context context;

    /**
     * Read only when a goods line is tapped, so the value present at tap time is the one sent.
     */
    private String order_id;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrderStates() {
        return orderStates;
    }

    /**
     * 订单状态
     */
    private String orderStates;
    /**
     * 订单流水号
     */
    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setOrderStates(String orderStates) {
        this.orderStates = orderStates;
    }

    /**
     * item点击事件
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<WaitpayOrderEntity.DataBean.OrderInfoBean> getDatas() {
        return datas;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Leaves the row click listener unset, and ViewHolder.onClick calls it unguarded, so a
     * listener must be supplied before rows are tapped.
     */
    public OrderAllShopAdapter(List<WaitpayOrderEntity.DataBean.OrderInfoBean> datas, Context context, boolean flag) {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.flag = flag;
    }

    public OrderAllShopAdapter(List<WaitpayOrderEntity.DataBean.OrderInfoBean> datas, Context context, boolean flag, OnItemClickListener listener) {
        this.datas = datas;
        this.flag = flag;
        this.inflater = LayoutInflater.from(context);
        this.onItemClickListener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_order_commit, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null entry leaves the holder as it was last bound.
        final WaitpayOrderEntity.DataBean.OrderInfoBean resourcesBean = datas.get(position);
        if (resourcesBean == null) {
            return;
        }

        // The label is first made visible and then hidden again on every row except the first; its
        // text changes only when orderStates is non-empty.
        holder.orderState.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(orderStates)) {
            holder.orderState.setText(orderStates);
        }
        if (position == 0) {
            holder.orderState.setVisibility(View.VISIBLE);
        } else {
            holder.orderState.setVisibility(View.GONE);
        }

        // The bottom divider is hidden on the last shop row.
        if (position == getItemCount() - 1) {
            holder.bottomDivideTv.setVisibility(View.GONE);
        }

        //快递邮费visibility gone
        holder.divideTv.setVisibility(View.GONE);
        // Applies the flag fixed at construction, so every row shows or hides the dispatch section
        // together.
        showDispatchLinear(flag, holder);

        if (!StringUtils.isEmpty(resourcesBean.getMerchants_name())) {
            holder.shopName.setText(resourcesBean.getMerchants_name());
        }

        //商品数量
        if (resourcesBean.getList() != null) {
            // Adds up each goods line's number, so lines of 2 and 3 show 5. With an empty list,
            // the count text is left unchanged.
            int count = 0;
            if (resourcesBean.getList().size() > 0) {
                for (int i = 0; i < resourcesBean.getList().size(); i++) {
                    count += Integer.valueOf(resourcesBean.getList().get(i).getNumber());
                }
                holder.orderCount.setText(count + "");
            }
        }
        // The amount shown is goods_money passed through StringUtils.priceFormat; actual_price is
        // only tested for emptiness, after being turned into a String.
        if (!StringUtils.isEmpty(resourcesBean.getActual_price() + "")) {
            holder.orderMoney.setText(StringUtils.priceFormat(resourcesBean.getGoods_money() + ""));
        }

        //初始化recyclerview
        initRecyclerview(holder, resourcesBean);

        holder.shopLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The merchant id comes from the first goods line; with no goods, an empty id is
                // sent.
                String mctId = "";
                if (resourcesBean.getList() != null && resourcesBean.getList().size() > 0) {
                    mctId = resourcesBean.getList().get(0).getMct_id();
                }
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("mct_id", mctId + "");
                context.startActivity(intent);
            }
        });
    }

    private void initRecyclerview(ViewHolder holder, final WaitpayOrderEntity.DataBean.OrderInfoBean dataBean) {
        // An adapter is built only when the shop has at least one goods line, and each bind builds
        // a new one from an empty list that addAll fills.
        if (dataBean.getList() != null && dataBean.getList().size() >= 1) {
            OrderAllOrdersAdapter adapter = new OrderAllOrdersAdapter(new ArrayList<WaitpayOrderEntity.DataBean.OrderInfoBean.ListBean>(), context, new OrderAllOrdersAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Uses the adapter-level order_id and order_sn rather than the tapped line, so
                    // every goods line of the order opens the same detail screen with flag 1.
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("order_id", "" + order_id);
                    intent.putExtra("order_sn", order_sn + "");
                    context.startActivity(intent);
                }
            });
            adapter.addAll(dataBean.getList());
            holder.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        // The backing list must not be null here, because its size is read directly.
        return datas.size();
    }

    public void addAll(List<WaitpayOrderEntity.DataBean.OrderInfoBean> moreCards) {
        this.datas.addAll(moreCards);
        notifyDataSetChanged();
    }

    public void clear() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the removed row animates out, and position must be a valid index.
     */
    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Each holder sets up its nested goods list once, with a vertical LinearLayoutManager and
     * fixed size; binding later only swaps its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerView recyclerView;
        private TextView shopName, orderCount, orderMoney, dispatchTv, divideTv, bottomDivideTv;
        private TextView orderState;
        private LinearLayout dispatchLinear;
        private LinearLayout shopLinear;    //点击店铺

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.itemOrderCommit_recyclerviewId);
            LinearLayoutManager linearLayout = new LinearLayoutManager(context);
            linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayout);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            shopName = (TextView) itemView.findViewById(R.id.itemOrderCommit_nameTvId);
            orderCount = (TextView) itemView.findViewById(R.id.itemOrderCommit_orderCountTvId);
            orderMoney = (TextView) itemView.findViewById(R.id.itemOrderCommit_moneyTvId);
            dispatchTv = (TextView) itemView.findViewById(R.id.itemOrderCommit_dispatchTvId);
            dispatchLinear = (LinearLayout) itemView.findViewById(R.id.itemOrderCommit_dispatchLinear);
            shopLinear = itemView.findViewById(R.id.itemOrderCommit_shopLinearId);
            divideTv = itemView.findViewById(R.id.itemOrderCOmmit_divideTvId);
            bottomDivideTv = itemView.findViewById(R.id.itemOrderCommit_bottomDivideTv);
            orderState = itemView.findViewById(R.id.itemOrderCOmmit_stateTvId);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row's current layout position to the listener.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    /**
     * 显示快递费或者平均分配
     */
    private void showDispatchLinear(boolean flag, ViewHolder holder) {
        // True shows the dispatch section and false removes it from layout.
        if (flag) {
            holder.dispatchLinear.setVisibility(View.VISIBLE);
        } else {
            holder.dispatchLinear.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏分割线
     */
    private void showDivideTextview(boolean flag, ViewHolder holder) {
        // True shows the divider and false removes it from layout.
        if (flag) {
            holder.divideTv.setVisibility(View.VISIBLE);
        } else {
            holder.divideTv.setVisibility(View.GONE);
        }
    }

}
