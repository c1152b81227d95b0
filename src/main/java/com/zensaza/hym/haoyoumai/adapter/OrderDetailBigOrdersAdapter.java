/*
 * Lists the goods of one merchant sub-order inside a large-order row, one item_order_goods row per
 * goods entry. OrderDetailBigAdapter creates it for each bound row with an empty list, fills it
 * through addAll, and passes a listener that opens goods detail from the clicked position.
 * onBindViewHolder writes picture, name, price, quantity, unit, description and level into the
 * holder, blanking each text field that has no value. The list is held by reference, so addAll,
 * clear and removeItem act on the list given to the constructor.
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
import com.zensaza.hym.haoyoumai.entity.OrderDetailBigEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 订单明细（大订单）订单的adapter
 */
public class OrderDetailBigOrdersAdapter extends RecyclerView.Adapter<OrderDetailBigOrdersAdapter.ViewHolder> {
    private List<OrderDetailBigEntity.DataBean.OrderInfoBean.ListBean> datas;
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

    public List<OrderDetailBigEntity.DataBean.OrderInfoBean.ListBean> getDatas() {
        return datas;
    }

    public OrderDetailBigOrdersAdapter(List<OrderDetailBigEntity.DataBean.OrderInfoBean.ListBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Form used by OrderDetailBigAdapter; the listener given here is what ViewHolder.onClick
     * calls.
     */
    public OrderDetailBigOrdersAdapter(List<OrderDetailBigEntity.DataBean.OrderInfoBean.ListBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public OrderDetailBigOrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailBigOrdersAdapter.ViewHolder(inflater.inflate(R.layout.item_order_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderDetailBigOrdersAdapter.ViewHolder holder, int position) {
        OrderDetailBigEntity.DataBean.OrderInfoBean.ListBean data = datas.get(position);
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
            // Glide loads the picture with this adapter's context. Without a picture URL the
            // image view is cleared.
            Glide.with(context).load(data.getGoods_pic()).into(holder.img);
        } else {
            Glide.clear(holder.img);
        }
        if (!StringUtils.isEmpty(data.getGoods_name())) {
            holder.name.setText(data.getGoods_name());
        } else {
            // Empty fields are set to an empty string so a recycled holder does not keep text from
            // the goods it showed before.
            holder.name.setText("");
        }
        if (!StringUtils.isEmpty(data.getPrice())) {
            holder.money.setText(data.getPrice());
        } else {
            holder.money.setText("");
        }
        if (!StringUtils.isEmpty(data.getNumber() + "")) {
            // The quantity is shown with an "x" prefix, so 3 becomes "x3".
            holder.count.setText("x" + data.getNumber());
        }
        if (!StringUtils.isEmpty(data.getUnit_name())) {
            holder.unitName.setText(data.getUnit_name());
        } else {
            holder.unitName.setText("");
        }
        if (!StringUtils.isEmpty(data.getGoods_desc())) {
            holder.content.setText(data.getGoods_desc());
        } else {
            holder.content.setText("");
        }
        if (!StringUtils.isEmpty(data.getGoods_level())) {
            // The level is prefixed with the label "等级：".
            holder.tv_goods_level.setText("等级：" + data.getGoods_level());
        } else {
            holder.tv_goods_level.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return datas == null ? 0 : datas.size();
    }

    //RecyclerView增加数据并刷新
    public void addAll(List<OrderDetailBigEntity.DataBean.OrderInfoBean.ListBean> list) {
        // Appends after the current goods and redraws the whole list.
        this.datas.addAll(list);
        notifyDataSetChanged();

    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        datas.remove(position);
        // position must be in range for List.remove; only that row is then notified.
        notifyItemRemoved(position);

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView img;
        private TextView name, content, unitName, tv_goods_level;
        private TextView money, count;
        private TextView divideTv;

        public ViewHolder(View view) {
            super(view);
            // Scales the row through AutoUtils before the child views are found.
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
            // This layout position is what OrderDetailBigAdapter uses to index its goods list.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

}
