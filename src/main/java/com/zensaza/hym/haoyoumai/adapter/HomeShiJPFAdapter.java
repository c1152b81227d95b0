/*
 * Binds goods entries to rows that show a picture, name, price, unit and weight, reading each row
 * from a list shared with the caller. Each holder is created from one row layout and filled in
 * onBindViewHolder from the entry at its index, with Glide loading the picture into the image
 * view. addAll, clear and removeItem change the list in place, and each is followed by a
 * RecyclerView notify call. Clicks on a row reach the listener through the row's holder.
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

public class HomeShiJPFAdapter extends RecyclerView.Adapter<HomeShiJPFAdapter.ViewHolder> {
    /**
     * Held by reference, so addAll, clear and removeItem also change the list the caller passed
     * in.
     */
    private List<HomeEntity.DataBean.CityBean.GoodsBean> datas;

    private LayoutInflater inflater;
    /**
     * Stays null until the three-argument constructor or the setter supplies it, and each click on
     * a row calls it.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Context context;
    /**
     * Hands out the adapter's own list, and changes made through it are not announced to the
     * RecyclerView.
     */
    public List<HomeEntity.DataBean.CityBean.GoodsBean> getDatas() {
        return datas;
    }

    public HomeShiJPFAdapter(List<HomeEntity.DataBean.CityBean.GoodsBean> _list, Context context) {
        this.datas = _list;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
    }

    public HomeShiJPFAdapter(List<HomeEntity.DataBean.CityBean.GoodsBean> _list, Context context, OnItemClickListener onItemClickListener) {
        this.datas = _list;
        this.inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context=context;
    }


    @Override
    public HomeShiJPFAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // the RecyclerView attaches it itself.
        return new ViewHolder(inflater.inflate( R.layout.item_main_recyclerview,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(HomeShiJPFAdapter.ViewHolder viewHolder, int position) {
        HomeEntity.DataBean.CityBean.GoodsBean bean = datas.get(position);

        if (bean == null) {
            return;
        }
        // Only rows 0 and 1 touch the side labels' visibility; for every other row it stays as the
        // layout or an earlier bind of that holder set it.
        if (position == 0 || position == 1){
            viewHolder.leftTv.setVisibility(View.INVISIBLE);
            viewHolder.rightTv.setVisibility(View.VISIBLE);
        }

        // An empty picture, price, unit or weight clears its view, so none is left from an earlier bind.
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
            // Appends "kg" to the weight, so "10" is shown as "10kg".
            viewHolder.goodsweightTv.setText(bean.getGoods_weight()+"kg");
        } else {
            viewHolder.goodsweightTv.setText("");
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    public void addAll(List<HomeEntity.DataBean.CityBean.GoodsBean> list) {
        datas.addAll(list);
        // Notifies a full data change, so all visible rows bind again.
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Drops the entry at that index, then tells the RecyclerView that only that row went away,
        // so the later rows shift up.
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
            // Applies the AutoLayout scaling to the whole row before its views are found.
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
            // Passes the row's layout position and the clicked view to the listener.
            onItemClickListener.onItemClick(getLayoutPosition(), view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

}
