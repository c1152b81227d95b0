/*
 * Lists the goods of a small order, one item_order_goods row per OrderDetailSmallEntity entry,
 * using the same row layout and holder fields as the other goods adapters. onBindViewHolder copies
 * picture, name, price, quantity, unit, description and level from the entry into the holder and
 * blanks any text that is empty. A click on a row is passed by position to the
 * OnItemClickListener. addAll, clear and removeItem change the list given to the constructor and
 * then notify the RecyclerView.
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
import com.zensaza.hym.haoyoumai.entity.OrderDetailSmallEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 订单明细（小订单）订单的adapter
 */
public class OrderDetailSmallAdapter extends RecyclerView.Adapter<OrderDetailSmallAdapter.ViewHolder> {
    /**
     * Shared with the caller rather than copied.
     */
    private List<OrderDetailSmallEntity.DataBean.OrderInfoBean> datas;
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

    public List<OrderDetailSmallEntity.DataBean.OrderInfoBean> getDatas() {
        return datas;
    }

    public OrderDetailSmallAdapter(List<OrderDetailSmallEntity.DataBean.OrderInfoBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only this form takes the click listener up front; otherwise it must be set with
     * setOnItemClickListener.
     */
    public OrderDetailSmallAdapter(List<OrderDetailSmallEntity.DataBean.OrderInfoBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public OrderDetailSmallAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailSmallAdapter.ViewHolder(inflater.inflate(R.layout.item_order_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderDetailSmallAdapter.ViewHolder holder, int position) {
        OrderDetailSmallEntity.DataBean.OrderInfoBean data = datas.get(position);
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
            // Glide loads the picture with the adapter's context; without a picture URL the image
            // view is cleared so a recycled row drops its old image.
            Glide.with(context).load(data.getGoods_pic()).into(holder.img);
        } else {
            Glide.clear(holder.img);
        }
        if (!StringUtils.isEmpty(data.getGoods_name())) {
            holder.name.setText(data.getGoods_name());
        } else {
            // Blank values are written as empty text so a reused holder shows nothing from the
            // previous goods.
            holder.name.setText("");
        }
        if (!StringUtils.isEmpty(data.getPrice())) {
            holder.money.setText(data.getPrice());
        } else {
            holder.money.setText("");
        }
        if (!StringUtils.isEmpty(data.getNumber() + "")) {
            // Shown as "x" followed by the number, for example "x2".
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
            // Unlike the large-order goods list, the level is shown without a label.
            holder.tv_goods_level.setText(data.getGoods_level());
        } else {
            holder.tv_goods_level.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return datas == null ? 0 : datas.size();
    }

    //RecyclerView增加数据并刷新
    public void addAll(List<OrderDetailSmallEntity.DataBean.OrderInfoBean> list) {
        this.datas.addAll(list);
        // Redraws every row after appending.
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
        private TextView name, content, unitName, tv_goods_level;
        private TextView money, count;
        private TextView divideTv;

        public ViewHolder(View view) {
            super(view);
            // AutoUtils sizing is applied before the child views are found.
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
            // Passes the layout position and the clicked view to the listener.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

}
