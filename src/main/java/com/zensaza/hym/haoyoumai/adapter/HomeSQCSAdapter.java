/*
 * Shows a list of goods rows, each with a picture, name, price, unit and weight, taken from a list
 * that the caller supplies and keeps sharing. onCreateViewHolder inflates one row layout per
 * holder, and onBindViewHolder fills it from the entry at that index, loading the picture with
 * Glide. addAll, clear and removeItem change that same list in place and then notify the
 * RecyclerView. A click on a row goes through its holder to the listener set by the constructor or
 * the setter.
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

public class HomeSQCSAdapter   extends RecyclerView.Adapter<HomeSQCSAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy, so edits made here also change the caller's list, and
     * edits made elsewhere only show after a notify call.
     */
    private List<HomeEntity.DataBean.NearbyBean.GoodsBean> datas;

    private LayoutInflater inflater;
    /**
     * Null unless given to the three-argument constructor or set later through the setter; every
     * row click calls it.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Context context;
    /**
     * Returns the live list, so changes made through it skip the adapter's notify calls.
     */
    public List<HomeEntity.DataBean.NearbyBean.GoodsBean> getDatas() {
        return datas;
    }

    public HomeSQCSAdapter(List<HomeEntity.DataBean.NearbyBean.GoodsBean> _list, Context context) {
        this.datas = _list;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
    }

    public HomeSQCSAdapter(List<HomeEntity.DataBean.NearbyBean.GoodsBean> _list, Context context, OnItemClickListener onItemClickListener) {
        this.datas = _list;
        this.inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context=context;
    }


    @Override
    public HomeSQCSAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with false lets the row use the RecyclerView's layout params while
        // leaving the attaching to the RecyclerView.
        return new ViewHolder(inflater.inflate( R.layout.item_main_recyclerview,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(HomeSQCSAdapter.ViewHolder viewHolder, int position) {
        // position ranges from 0 to getItemCount() - 1. A null entry still takes up a row, but
        // binding stops before any view is touched.
        HomeEntity.DataBean.NearbyBean.GoodsBean bean = datas.get(position);

        if (bean == null) {
            return;
        }

        // Only the first two rows change the visibility of the two side labels, and no other
        // branch sets it, so other rows show what the layout or the holder's last bind left.
        if (position == 0 || position == 1){
            viewHolder.leftTv.setVisibility(View.INVISIBLE);
            viewHolder.rightTv.setVisibility(View.VISIBLE);
        }

        // An empty picture, price, unit or weight clears its view, so none is left from an earlier
        // bind.
        if (!StringUtils.isEmpty(bean.getGoods_pic())){
            Glide.with(context).load(bean.getGoods_pic()).into(viewHolder.img);
        } else {
            Glide.clear(viewHolder.img);
        }
        if (!StringUtils.isEmpty(bean.getGoods_name())){
            viewHolder.title.setText(bean.getGoods_name());
        }
        if (!StringUtils.isEmpty(bean.getPrice())){
            viewHolder.money.setText(bean.getPrice());
        } else {
            viewHolder.money.setText("");
        }
        if (!StringUtils.isEmpty(bean.getUnit_name())){
            viewHolder.unitName.setText(bean.getUnit_name());
        } else {
            viewHolder.unitName.setText("");
        }
        if (!StringUtils.isEmpty(bean.getGoods_weight())){
            // The weight gets a kg suffix, so a weight of "2.5" shows as "2.5kg".
            viewHolder.goodsweightTv.setText(bean.getGoods_weight()+"kg");
        } else {
            viewHolder.goodsweightTv.setText("");
        }

    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    public void addAll(List<HomeEntity.DataBean.NearbyBean.GoodsBean> list) {
        datas.addAll(list);
        // Redraws every row, not only the appended range.
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes by index, so an entry must exist at position; notifyItemRemoved lets the rows
        // below move up by one instead of redrawing the whole list.
        datas.remove(position);
        notifyItemRemoved(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private TextView money;
        private ImageView img;
        private TextView unitName;
        private TextView leftTv;
        private TextView rightTv;
        private TextView goodsweightTv;

        public ViewHolder(View view) {
            super(view);
            // Scales the inflated row's sizes with the AutoLayout helper before the child views
            // are looked up.
            AutoUtils.autoSize(view);
            title = (TextView) view.findViewById(R.id.itemMain_titleId);
            money = (TextView) view.findViewById(R.id.itemMain_moneyId);
            img = (ImageView) view.findViewById(R.id.itemMain_imgId);
            unitName = (TextView) view.findViewById(R.id.itemMain_unitNameId);
            leftTv = (TextView) view.findViewById(R.id.itemMain_leftTvId);
            rightTv = (TextView) view.findViewById(R.id.itemMain_rightTvId);
            goodsweightTv = (TextView) view.findViewById(R.id.itemMain_goodsWeightId);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is the row's place in the last layout pass, which can briefly
            // differ from its index in the list right after a data change.
            onItemClickListener.onItemClick(getLayoutPosition(), view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

}
