/*
 * Shows goods from the home data's province section as product cards in a RecyclerView. It shares
 * the card layout and view ids with the other home goods adapters, and each card's image, name,
 * price, unit and weight come from one list entry. The list is kept by reference and exposed
 * through getDatas, so addAll, clear and removeItem change the caller's list before notifying the
 * view. Taps reach the listener with the row's layout position.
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
import com.zensaza.hym.haoyoumai.entity.HomeEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HomeSJPFAdapter extends RecyclerView.Adapter<HomeSJPFAdapter.ViewHolder> {

    /**
     * Must be non-null, because getItemCount and onBindViewHolder read it without a check. A null
     * entry is skipped at bind time and leaves that card unchanged.
     */
    private List<HomeEntity.DataBean.ProvinceBean.GoodsBean> datas;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Kept so Glide can start each card's image load from it.
     */
    private Context context;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<HomeEntity.DataBean.ProvinceBean.GoodsBean> getDatas() {
        return datas;
    }

    public HomeSJPFAdapter(List<HomeEntity.DataBean.ProvinceBean.GoodsBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public HomeSJPFAdapter(List<HomeEntity.DataBean.ProvinceBean.GoodsBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    @Override
    public HomeSJPFAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the card the parent's layout
        // parameters without attaching it. The RecyclerView does the attaching.
        HomeSJPFAdapter.ViewHolder holder = new HomeSJPFAdapter.ViewHolder(inflater.inflate(R.layout.item_main_recyclerview, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(HomeSJPFAdapter.ViewHolder holder, int position) {
        HomeEntity.DataBean.ProvinceBean.GoodsBean dataBean = datas.get(position);
        if (dataBean == null) {
            return;
        }

        // Only the first two positions touch these labels: the left one turns invisible but keeps
        // its space, and the right one turns visible. Any later position leaves both as they were.
        if (position==0 || position==1){
            holder.leftTv.setVisibility(View.INVISIBLE);
            holder.rightTv.setVisibility(View.VISIBLE);
        }

        // Glide loads against the adapter's context. An empty URL skips the load and clears the
        // image, as an empty price, unit or weight clears its text.
        if (!StringUtils.isEmpty(dataBean.getGoods_pic())) {
            Glide.with(context).load(dataBean.getGoods_pic()).into(holder.img);
        } else {
            Glide.clear(holder.img);
        }

        if (!StringUtils.isEmpty(dataBean.getGoods_name())) {
            holder.title.setText(dataBean.getGoods_name());
        }

        if (!StringUtils.isEmpty(dataBean.getPrice())) {
            holder.money.setText(dataBean.getPrice());
        } else {
            holder.money.setText("");
        }

        if (!StringUtils.isEmpty(dataBean.getUnit_name())) {
            holder.unitName.setText(dataBean.getUnit_name());
        } else {
            holder.unitName.setText("");
        }

        if (!StringUtils.isEmpty(dataBean.getGoods_weight())) {
            // Adds a "kg" suffix to the raw weight string, so "0.5" shows as "0.5kg".
            holder.goodsweightTv.setText(dataBean.getGoods_weight()+"kg");
        } else {
            holder.goodsweightTv.setText("");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title, money, unitName,leftTv,rightTv,goodsweightTv;
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            // The autolayout library sizes the row once, when the holder is created, rather than
            // on every bind.
            AutoUtils.autoSize(itemView);
            title = (TextView) itemView.findViewById(R.id.itemMain_titleId);
            money = (TextView) itemView.findViewById(R.id.itemMain_moneyId);
            img = (ImageView) itemView.findViewById(R.id.itemMain_imgId);
            unitName = (TextView) itemView.findViewById(R.id.itemMain_unitNameId);
            leftTv = (TextView) itemView.findViewById(R.id.itemMain_leftTvId);
            rightTv = (TextView) itemView.findViewById(R.id.itemMain_rightTvId);
            goodsweightTv = (TextView) itemView.findViewById(R.id.itemMain_goodsWeightId);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the card's position at tap time, so after a removal the
            // listener gets the shifted index.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public void addAll(List<HomeEntity.DataBean.ProvinceBean.GoodsBean> list){
        datas.addAll(list);
        // Appends to the shared list and redraws every row, because notifyDataSetChanged carries
        // no positions. An empty list adds nothing but still triggers the refresh.
        notifyDataSetChanged();
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        datas.remove(position);
        // Reports one removal so the RecyclerView can animate it, and entries after this position
        // move down one index.
        notifyItemRemoved(position);
    }
}
