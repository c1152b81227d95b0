/*
 * Shows the home data's town goods as product cards. It uses the same card layout and view ids as
 * the other home goods adapters, and fills the image, name, price, unit and weight from one entry
 * per card. Its only constructor takes the click listener, so one is given at creation, and
 * setOnItemClickListener can replace it later. The list is shared by reference and edited by
 * addAll, clear and removeItem, each followed by a change notice.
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

public class HomeCountyAdapter extends RecyclerView.Adapter<HomeCountyAdapter.ViewHolder> {

    /**
     * Must be non-null, because getItemCount and every bind read it directly.
     */
    private List<HomeEntity.Town.GoodsBean> datas;
    private LayoutInflater inflater;
    private HomeCountyAdapter.OnItemClickListener onItemClickListener;
    private Context context;

    public void setOnItemClickListener(HomeCountyAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<HomeEntity.Town.GoodsBean> getDatas() {
        return datas;
    }

    /**
     * The only constructor. The inflater is made from the context once here and reused for every
     * row.
     */
    public HomeCountyAdapter(List<HomeEntity.Town.GoodsBean> datas, Context context, OnItemClickListener onItemClickListener) {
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
    public HomeCountyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the card takes the parent's layout parameters and the
        // RecyclerView attaches it itself.
        HomeCountyAdapter.ViewHolder holder = new HomeCountyAdapter.ViewHolder(inflater.inflate(R.layout.item_main_recyclerview, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(HomeCountyAdapter.ViewHolder holder, int position) {
        HomeEntity.Town.GoodsBean goodsBean = datas.get(position);
        // A null entry returns before any view is touched, so the row keeps whatever it showed
        // last.
        if (goodsBean == null) {
            return;
        }

        // Positions 0 and 1 hide the left label, which keeps its space, and show the right one. No
        // other position changes either label here.
        if (position==0 || position==1){
            holder.leftTv.setVisibility(View.INVISIBLE);
            holder.rightTv.setVisibility(View.VISIBLE);
        }

        // An empty picture URL skips the Glide load and clears the image view, as an empty price,
        // unit or weight clears its text.
        if (!StringUtils.isEmpty(goodsBean.getGoods_pic())) {
            Glide.with(context).load(goodsBean.getGoods_pic()).into(holder.img);
        } else {
            Glide.clear(holder.img);
        }

        if (!StringUtils.isEmpty(goodsBean.getGoods_name())) {
            holder.title.setText(goodsBean.getGoods_name());
        }

        if (!StringUtils.isEmpty(goodsBean.getPrice())) {
            holder.money.setText(goodsBean.getPrice());
        } else {
            holder.money.setText("");
        }

        if (!StringUtils.isEmpty(goodsBean.getUnit_name())) {
            holder.unitName.setText(goodsBean.getUnit_name());
        } else {
            holder.unitName.setText("");
        }

        if (!StringUtils.isEmpty(goodsBean.getGoods_weight())) {
            // Appends "kg" to the raw weight string, so "10" becomes "10kg".
            holder.goodsweightTv.setText(goodsBean.getGoods_weight()+"kg");
        } else {
            holder.goodsweightTv.setText("");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title, money, unitName,leftTv,rightTv,goodsweightTv;
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            // Sizes the row once per holder through the autolayout library, before the child views
            // are looked up.
            AutoUtils.autoSize(itemView);
            goodsweightTv= (TextView) itemView.findViewById(R.id.itemMain_goodsWeightId);
            title = (TextView) itemView.findViewById(R.id.itemMain_titleId);
            money = (TextView) itemView.findViewById(R.id.itemMain_moneyId);
            img = (ImageView) itemView.findViewById(R.id.itemMain_imgId);
            unitName = (TextView) itemView.findViewById(R.id.itemMain_unitNameId);
            leftTv = (TextView) itemView.findViewById(R.id.itemMain_leftTvId);
            rightTv = (TextView) itemView.findViewById(R.id.itemMain_rightTvId);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is read at tap time, so after removeItem shifts rows, the listener
            // still gets the row's present index.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public void addAll(List<HomeEntity.Town.GoodsBean> list){
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        datas.remove(position);
        // One removal notice lets the RecyclerView animate this row out, and later entries move
        // down one index.
        notifyItemRemoved(position);
    }
}
