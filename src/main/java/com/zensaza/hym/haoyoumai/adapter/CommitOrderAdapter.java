/*
 * Lists an order before submission, grouped by merchant. Each row shows the merchant's name, total
 * quantity, goods amount and an optional delivery fee, with that merchant's goods in a nested
 * vertical list. onBindViewHolder fills the text fields, sums the quantities and then builds a
 * fresh OrderGoodsAdapter for the nested list. The flag, set in the constructor or by setFlag,
 * decides for all rows at once whether the delivery fee block and its divider show.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.entity.CommitOrderEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单：按商家分组显示商品，每个商家一行，商家下的商品由OrderGoodsAdapter显示
 */
public class CommitOrderAdapter extends RecyclerView.Adapter<CommitOrderAdapter.ViewHolder> {

    /**
     * Each entry is one merchant with its goods list. The list passed in is kept, not copied.
     */
    private List<CommitOrderEntity.DataBean.GoodsInfoBean> datas;
    private Context context;
    private LayoutInflater inflater;
    private boolean flag;    //true：显示dispatchLinear（商家配送费）    false：隐藏dispatchLinear
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public CommitOrderAdapter(List<CommitOrderEntity.DataBean.GoodsInfoBean> datas, Context context, boolean flag, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        this.context = context;
        this.flag = flag;
        this.onItemClickListener = onItemClickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置是否显示每个商家的配送费一栏，并刷新所有条目
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
        // A full refresh is needed because the flag changes the layout of every bound row.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_order_commit, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommitOrderEntity.DataBean.GoodsInfoBean data = datas.get(position);
        if (data == null) {
            return;
        }

        // 提交订单时还没有订单状态
        holder.orderState.setVisibility(View.GONE);
        // 最后一个商家不显示底部分割
        holder.bottomDivideTv.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        // 配送费及其上方的分割线随flag显示或隐藏
        holder.dispatchLinear.setVisibility(flag ? View.VISIBLE : View.GONE);
        holder.divideTv.setVisibility(flag ? View.VISIBLE : View.GONE);

        // The amounts go through StringUtils.priceFormat only when they are non-empty; empty
        // fields show an empty string.
        holder.shopName.setText(StringUtils.isEmpty(data.getMerchants_name()) ? "" : data.getMerchants_name());
        holder.dispatchTv.setText(StringUtils.isEmpty(data.getDelivery_fee()) ? "" : StringUtils.priceFormat(data.getDelivery_fee()));
        holder.orderMoney.setText(StringUtils.isEmpty(data.getGoods_money()) ? "" : StringUtils.priceFormat(data.getGoods_money()));

        // 商品数量：该商家各商品数量之和，例如2件和3件显示5
        int count = 0;
        List<CommitOrderEntity.DataBean.GoodsInfoBean.ListBean> list = data.getList();
        // A null goods list leaves the count at 0 and gives the nested list no rows.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String number = list.get(i).getNumber();
                if (StringUtils.isEmpty(number)) {
                    continue;
                }
                try {
                    // trim lets " 4 " count as 4, while "1.5" fails parseInt and is skipped. So
                    // the numbers "2", "", "1.5" and " 4 " give 6.
                    count += Integer.parseInt(number.trim());
                } catch (NumberFormatException e) {
                    // 数量不是整数时不计入
                }
            }
        }
        holder.orderCount.setText(count + "");

        initRecyclerview(holder, list);
    }

    /**
     * 每次绑定都换一个新的商品adapter，复用的条目不会留下其他商家的商品
     */
    private void initRecyclerview(ViewHolder holder, List<CommitOrderEntity.DataBean.GoodsInfoBean.ListBean> list) {
        // The nested adapter starts from its own empty list, and its item taps go to a listener
        // that does nothing.
        OrderGoodsAdapter adapter = new OrderGoodsAdapter(new ArrayList<CommitOrderEntity.DataBean.GoodsInfoBean.ListBean>(), context, new OrderGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
            }
        });
        if (list != null) {
            adapter.addAll(list);
        }
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    //RecyclerView增加数据并刷新
    public void addAll(List<CommitOrderEntity.DataBean.GoodsInfoBean> list) {
        // Both the kept list and the argument must be non-null, since addAll is called on one with
        // the other.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerView recyclerView;
        private TextView shopName;//商家名称
        private TextView orderCount;//商品数量
        private TextView orderMoney;//商品合计
        private TextView dispatchTv;//配送费
        private TextView divideTv, bottomDivideTv;//分割布局
        private TextView orderState;//订单状态
        private LinearLayout dispatchLinear;//配送布局

        public ViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.itemOrderCommit_recyclerviewId);
            // Each holder creates its own layout manager, because a RecyclerView cannot share one
            // with another.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // 商品列表随外层列表滚动
            recyclerView.setNestedScrollingEnabled(false);

            shopName = (TextView) view.findViewById(R.id.itemOrderCommit_nameTvId);
            orderCount = (TextView) view.findViewById(R.id.itemOrderCommit_orderCountTvId);
            orderMoney = (TextView) view.findViewById(R.id.itemOrderCommit_moneyTvId);
            dispatchTv = (TextView) view.findViewById(R.id.itemOrderCommit_dispatchTvId);
            dispatchLinear = (LinearLayout) view.findViewById(R.id.itemOrderCommit_dispatchLinear);
            divideTv = (TextView) view.findViewById(R.id.itemOrderCOmmit_divideTvId);
            bottomDivideTv = (TextView) view.findViewById(R.id.itemOrderCommit_bottomDivideTv);
            orderState = (TextView) view.findViewById(R.id.itemOrderCOmmit_stateTvId);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getLayoutPosition(), v);
            }
        }
    }
}
