/*
 * Shows one row per merchant sub-order of a large order, each row holding shop name, total item
 * count, goods money and a nested list of goods. onBindViewHolder fills the row's text views and
 * then calls initRecyclerview. That method builds a fresh OrderDetailBigOrdersAdapter from the
 * sub-order's goods, so tapping a goods row opens GoodsDetailActivity. One order status string is
 * shared by every row, and it must be set through setOrderStates before binding for it to appear.
 * Row clicks go to the OnItemClickListener passed to the four-argument constructor or set later.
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
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.entity.OrderDetailBigEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单明细（大订单）
 */
public class OrderDetailBigAdapter extends RecyclerView.Adapter<OrderDetailBigAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so addAll, clear and removeItem change the caller's list too;
     * it must not be null because getItemCount reads its size directly.
     */
    private List<OrderDetailBigEntity.DataBean.OrderInfoBean> datas;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    private boolean flag;
    /**
     * One status text for the whole order, written into every row's state view.
     */
    private String orderStates;

    public String getOrderStates() {
        return orderStates;
    }

    public void setOrderStates(String orderStates) {
        this.orderStates = orderStates;
    }

    /**
     * RecyclerView item点击事件的接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<OrderDetailBigEntity.DataBean.OrderInfoBean> getDatas() {
        return datas;
    }

    /**
     * Three-argument form; a click listener can be supplied afterwards with
     * setOnItemClickListener.
     */
    public OrderDetailBigAdapter(List<OrderDetailBigEntity.DataBean.OrderInfoBean> datas, Context context, boolean flag) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.flag = flag;
    }

    public OrderDetailBigAdapter(List<OrderDetailBigEntity.DataBean.OrderInfoBean> datas, Context
            context, boolean flag, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        this.flag = flag;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public OrderDetailBigAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailBigAdapter.ViewHolder(inflater.inflate(R.layout.item_order_commit, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderDetailBigAdapter.ViewHolder holder, int position) {
        // A null entry leaves the holder exactly as it was bound before.
        OrderDetailBigEntity.DataBean.OrderInfoBean data = datas.get(position);
        if (data == null) {
            return;
        }

        //订单状态
        if (!StringUtils.isEmpty(orderStates)) {
            // An empty status leaves the view's current text untouched.
            holder.orderState.setText(orderStates);
        }

        // The delivery fee row is hidden on every bind, so the fee text set below is not visible.
        showDispatchLinear(false, holder);

        if (!StringUtils.isEmpty(data.getMerchants_name())) {
            holder.shopName.setText(data.getMerchants_name());
        }
        if (!StringUtils.isEmpty("" + data.getDelivery_fee())) {
            holder.dispatchTv.setText(data.getDelivery_fee() + "");
        }
        if (data.getList() != null && data.getList().size() > 0) {
            // Sums the quantity of every goods entry; for numbers "2" and "3" the count shown is
            // 5. Each number must be an integer value that Integer.valueOf accepts.
            int count = 0;
            for (int i = 0; i < data.getList().size(); i++) {
                OrderDetailBigEntity.DataBean.OrderInfoBean.ListBean listBean = data.getList().get(i);
                count += Integer.valueOf(listBean.getNumber());
            }
            holder.orderCount.setText(count + "");
        }

        if (!StringUtils.isEmpty("" + data.getGoods_money())) {
            // The goods money is turned into a string and passed through StringUtils.priceFormat
            // before display.
            holder.orderMoney.setText(StringUtils.priceFormat("" + data.getGoods_money()));
        }

        // Runs after the row's own fields are set; it returns early when the sub-order has no
        // goods.
        initRecyclerview(holder, data);
    }

    private void initRecyclerview(ViewHolder holder, final OrderDetailBigEntity.DataBean.OrderInfoBean dataBean) {
        if (dataBean.getList() == null || dataBean.getList().size() < 1) {
            return;
        }
        // The nested adapter starts from a new empty list and copies the goods into it with
        // addAll, so changes to its list do not touch the entity's list.
        List<OrderDetailBigEntity.DataBean.OrderInfoBean.ListBean> lists = new ArrayList<>();
        OrderDetailBigOrdersAdapter adapter = new OrderDetailBigOrdersAdapter(lists, context, new OrderDetailBigOrdersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The nested position indexes the entity's own goods list, which has the same
                // order as the adapter's copy; the goods id is passed as a string extra named
                // goods_id.
                Intent it = new Intent(context, GoodsDetailActivity.class);
                it.putExtra("goods_id", dataBean.getList().get(position).getGoods_id() + "");
                context.startActivity(it);
            }
        });
        adapter.addAll(dataBean.getList());
        // A new nested adapter replaces the previous one each time this row is bound.
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    //RecyclerView增加数据并刷新
    public void addAll(List<OrderDetailBigEntity.DataBean.OrderInfoBean> list) {
        this.datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // position must be a valid index for List.remove; notifyItemRemoved then updates only that
        // row rather than redrawing the list.
        datas.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * Non-static inner class, so it can use the adapter's context and click listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView shopName;//店铺名称
        private TextView orderCount;//订单数量
        private TextView orderMoney;//大订单总钱
        private LinearLayout shopLinear, dispatchLinear;//店铺布局，配送布局
        private TextView divideTv, bottomDivideTv;//分割布局
        private TextView orderState;//订单状态
        private TextView dispatchTv;//配送费
        private RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            // AutoUtils.autoSize is applied to the inflated item before its child views are looked
            // up.
            AutoUtils.autoSize(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.itemOrderCommit_recyclerviewId);
            //纵向布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Vertical list for the sub-order's goods; the layout manager is created with the
            // adapter's context.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            shopName = (TextView) view.findViewById(R.id.itemOrderCommit_nameTvId);
            orderCount = (TextView) view.findViewById(R.id.itemOrderCommit_orderCountTvId);
            orderMoney = (TextView) view.findViewById(R.id.itemOrderCommit_moneyTvId);
            dispatchTv = (TextView) view.findViewById(R.id.itemOrderCommit_dispatchTvId);
            dispatchLinear = (LinearLayout) view.findViewById(R.id.itemOrderCommit_dispatchLinear);
            shopLinear = (LinearLayout) view.findViewById(R.id.itemOrderCommit_shopLinearId);
            divideTv = (TextView) view.findViewById(R.id.itemOrderCOmmit_divideTvId);
            bottomDivideTv = (TextView) view.findViewById(R.id.itemOrderCommit_bottomDivideTv);
            orderState = (TextView) view.findViewById(R.id.itemOrderCOmmit_stateTvId);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the position in the current layout, which can differ from the adapter
            // position while changes are still pending.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    private void showDispatchLinear(boolean isShow, ViewHolder holder) {
        if (isShow) {
            holder.dispatchLinear.setVisibility(View.VISIBLE);
        } else {
            holder.dispatchLinear.setVisibility(View.GONE);
        }
    }

    private void showDivideTextview(boolean isShow, ViewHolder holder) {
        if (isShow) {
            holder.divideTv.setVisibility(View.VISIBLE);
        } else {
            holder.divideTv.setVisibility(View.GONE);
        }
    }
}
