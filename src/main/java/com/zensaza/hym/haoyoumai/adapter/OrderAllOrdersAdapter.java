/*
 * Shows the goods lines of one shop within an order: image, name, description, price, quantity,
 * unit and grade. OrderAllShopAdapter creates one of these for each shop row, fills it through
 * addAll and supplies a click listener that opens the order detail screen. Binding writes every
 * field on every pass, so a recycled holder does not keep the previous goods' values. The list
 * given to the constructor is used directly as the backing store, and addAll, clear and removeItem
 * change it and then notify the RecyclerView.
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
import com.zensaza.hym.haoyoumai.entity.WaitpayOrderEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class OrderAllOrdersAdapter extends RecyclerView.Adapter<OrderAllOrdersAdapter.ViewHolder> {

    /**
     * Holds the constructor's list without copying it, so changes through addAll, clear or
     * removeItem are visible through getDatas.
     */
    private List<WaitpayOrderEntity.DataBean.OrderInfoBean.ListBean> datas;
    private LayoutInflater inflater;
    private Context context;

    /**
     * item点击事件
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<WaitpayOrderEntity.DataBean.OrderInfoBean.ListBean> getDatas() {
        return datas;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Leaves the click listener unset, so setOnItemClickListener must be called before a row is
     * tapped, because ViewHolder.onClick calls it unguarded.
     */
    public OrderAllOrdersAdapter(List<WaitpayOrderEntity.DataBean.OrderInfoBean.ListBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public OrderAllOrdersAdapter(List<WaitpayOrderEntity.DataBean.OrderInfoBean.ListBean> datas, Context context, OnItemClickListener listener) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.onItemClickListener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_order_goods, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry leaves the holder as it was last bound.
        final WaitpayOrderEntity.DataBean.OrderInfoBean.ListBean resourcesBean = datas.get(position);
        if (resourcesBean == null) {
            return;
        }
        // The divider is hidden on the last row and shown on the others.
        if (position == getItemCount() - 1) {
            holder.divideTv.setVisibility(View.GONE);
        } else {
            holder.divideTv.setVisibility(View.VISIBLE);
        }
        // An empty field clears its text or image, so a recycled holder shows nothing of the
        // previous item.
        if (!StringUtils.isEmpty(resourcesBean.getGoods_pic())) {
            // Glide loads the picture into the row's image view, and in the else branch
            // Glide.clear cancels any pending load and empties the view.
            Glide.with(context).load(resourcesBean.getGoods_pic()).into(holder.img);
        } else {
            Glide.clear(holder.img);
        }
        if (!StringUtils.isEmpty(resourcesBean.getGoods_name())) {
            holder.name.setText(resourcesBean.getGoods_name());
        } else {
            holder.name.setText("");
        }
        if (!StringUtils.isEmpty(resourcesBean.getPrice())) {
            holder.money.setText(resourcesBean.getPrice());
        } else {
            holder.money.setText("");
        }
        // The quantity is prefixed with an x, so a number of 3 shows as x3.
        if (!StringUtils.isEmpty(resourcesBean.getNumber() + "")) {
            holder.count.setText("x" + resourcesBean.getNumber());
        }
        if (!StringUtils.isEmpty(resourcesBean.getUnit_name())) {
            holder.unitName.setText(resourcesBean.getUnit_name());
        } else {
            holder.unitName.setText("");
        }
        if (!StringUtils.isEmpty(resourcesBean.getGoods_desc())) {
            holder.content.setText(resourcesBean.getGoods_desc());
        } else {
            holder.content.setText("");
        }
        if (!StringUtils.isEmpty(resourcesBean.getGoods_level())) {
            // The grade gets a fixed label prefix, so a grade of A shows as 等级：A.
            holder.tv_goods_level.setText("等级：" + resourcesBean.getGoods_level());
        } else {
            holder.tv_goods_level.setText("");
        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows, but addAll and clear still need a non-null list.
        return datas == null ? 0 : datas.size();
    }

    public void addAll(List<WaitpayOrderEntity.DataBean.OrderInfoBean.ListBean> moreCards) {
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

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name, money, count, content, divideTv;
        private ImageView img;
        private TextView unitName;
        private TextView tv_goods_level;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            img = (ImageView) itemView.findViewById(R.id.itemOrderGoods_imgId);
            name = (TextView) itemView.findViewById(R.id.itemOrderGoods_nameId);
            content = (TextView) itemView.findViewById(R.id.itemOrderGoods_contentId);
            money = (TextView) itemView.findViewById(R.id.itemOrderGoods_moneyId);
            count = (TextView) itemView.findViewById(R.id.itemOrderGoods_countId);
            divideTv = itemView.findViewById(R.id.itemOrderGoods_divideId);
            unitName = itemView.findViewById(R.id.itemOrderGoods_unitNameId);
            tv_goods_level = itemView.findViewById(R.id.tv_goods_level);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition reports the row as currently laid out; the position is passed on,
            // but the listener in OrderAllShopAdapter ignores it.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

}
