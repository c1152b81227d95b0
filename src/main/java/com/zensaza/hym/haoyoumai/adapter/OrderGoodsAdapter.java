/*
 * Lists the goods of an order being committed, one item_order_goods row per CommitOrderEntity
 * goods entry. onBindViewHolder fills picture, name, price, quantity, unit and level, clearing
 * fields that have no value, and hides the divider under the final row. Row clicks are reported by
 * position to the OnItemClickListener. The list handed to the constructor is the one that addAll,
 * clear and removeItem edit before notifying the RecyclerView.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.entity.CommitOrderEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 订单的adapter
 */
public class OrderGoodsAdapter extends RecyclerView.Adapter<OrderGoodsAdapter.ViewHolder> {
    /**
     * Kept by reference; callers see the same list the adapter edits.
     */
    private List<CommitOrderEntity.DataBean.GoodsInfoBean.ListBean> datas;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;

    /**
     * RecyclerView item点击事件的接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<CommitOrderEntity.DataBean.GoodsInfoBean.ListBean> getDatas() {
        return datas;
    }

    public OrderGoodsAdapter(List<CommitOrderEntity.DataBean.GoodsInfoBean.ListBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The listener given here is called from ViewHolder.onClick.
     */
    public OrderGoodsAdapter(List<CommitOrderEntity.DataBean.GoodsInfoBean.ListBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public OrderGoodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderGoodsAdapter.ViewHolder(inflater.inflate(R.layout.item_order_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderGoodsAdapter.ViewHolder holder, int position) {
        CommitOrderEntity.DataBean.GoodsInfoBean.ListBean data = datas.get(position);
        if (data == null) {
            return;
        }

        //判斷分割布局显示与否
        if (position == getItemCount() - 1) {
            holder.divideTv.setVisibility(View.GONE);
        } else {
            holder.divideTv.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(data.getGoods_pic())) {
            // Without a picture URL, Glide.clear empties the image view so a recycled row drops
            // its old picture.
            Glide.with(context).load(data.getGoods_pic()).into(holder.img);
        } else {
            Glide.clear(holder.img);
        }
        if (!StringUtils.isEmpty(data.getGoods_name())) {
            holder.name.setText(data.getGoods_name());
        } else {
            // Empty text is written for missing values so reused holders do not show stale goods
            // data.
            holder.name.setText("");
        }
        if (!StringUtils.isEmpty(data.getPrice())) {
            holder.money.setText(data.getPrice());
        } else {
            holder.money.setText("");
        }
        if (!StringUtils.isEmpty(data.getNumber() + "")) {
            // The quantity is prefixed with "x", so 5 shows as "x5".
            holder.count.setText("x" + data.getNumber());
        }
        if (!StringUtils.isEmpty(data.getUnit_name())) {
            holder.unitName.setText(data.getUnit_name());
        } else {
            holder.unitName.setText("");
        }
        if (!StringUtils.isEmpty(data.getGoods_level())) {
            // The level gets the "等级：" label, as in the large-order goods list.
            holder.tv_goods_level.setText("等级："+data.getGoods_level());
        } else {
            holder.tv_goods_level.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    //RecyclerView增加数据并刷新
    public void addAll(List<CommitOrderEntity.DataBean.GoodsInfoBean.ListBean> list) {
        this.datas.addAll(list);
        notifyDataSetChanged();

    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        datas.remove(position);
        // position must be a valid index for List.remove.
        notifyItemRemoved(position);

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView img;
        private TextView name, content, unitName,tv_goods_level;
        private TextView money, count;
        private TextView divideTv;

        public ViewHolder(View view) {
            super(view);
            // AutoUtils sizing runs before the child views are looked up.
            AutoUtils.autoSize(view);
            img = view.findViewById(R.id.itemOrderGoods_imgId);
            name = view.findViewById(R.id.itemOrderGoods_nameId);
            content = view.findViewById(R.id.itemOrderGoods_contentId);
            money = view.findViewById(R.id.itemOrderGoods_moneyId);
            count = view.findViewById(R.id.itemOrderGoods_countId);
            divideTv = view.findViewById(R.id.itemOrderGoods_divideId);
            unitName = view.findViewById(R.id.itemOrderGoods_unitNameId);
            tv_goods_level = view.findViewById(R.id.tv_goods_level);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from getLayoutPosition at click time.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

}
