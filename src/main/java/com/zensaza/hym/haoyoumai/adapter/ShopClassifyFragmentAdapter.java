/*
 * Shows goods in a RecyclerView, binding each goods bean's picture, name, description, price,
 * unit, weight and sales count. Any empty field is cleared so a recycled holder shows no stale
 * text or image. A tap on a row goes to OnItemClickListener with the row's layout position. The
 * adapter works on the list passed in, and addAll, clear and removeItem change that same list and
 * then notify the view.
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
import com.zensaza.hym.haoyoumai.entity.ShopEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ShopClassifyFragmentAdapter extends RecyclerView.Adapter<ShopClassifyFragmentAdapter.ViewHolder> {

   /**
    * The caller's list itself. getDatas returns it and the mutators below change it in place.
    */
   private List<ShopEntity.DataBean.GoodsBean> datas;

    private Context context;

   private LayoutInflater inflater;
    public List<ShopEntity.DataBean.GoodsBean> getDatas(){
        return datas;
    }

    /**
     * This constructor sets no click listener. setOnItemClickListener must be called before rows
     * can be tapped, because ViewHolder.onClick calls the listener directly.
     */
    public ShopClassifyFragmentAdapter(List<ShopEntity.DataBean.GoodsBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    public ShopClassifyFragmentAdapter(List<ShopEntity.DataBean.GoodsBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.item_classify, parent,
                false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry skips all binding for that position.
        ShopEntity.DataBean.GoodsBean goodsBean = datas.get(position);
        //设置每一项显示内容
        if(goodsBean == null){
            return;
        }
        if(!StringUtils.isEmpty(goodsBean.getGoods_pic())){
            Glide.with(context).load(goodsBean.getGoods_pic()).into(holder.img);
        }else{
            Glide.clear(holder.img);
        }
        if(!StringUtils.isEmpty(goodsBean.getGoods_name())){
            holder.title.setText(goodsBean.getGoods_name());
        }else{
            holder.title.setText("");
        }
        if(!StringUtils.isEmpty(goodsBean.getGoods_desc())){
            holder.content.setText(goodsBean.getGoods_desc());
        }else{
            holder.content.setText("");
        }

        if(!StringUtils.isEmpty(goodsBean.getPrice())){
            holder.money.setText(goodsBean.getPrice());
        }else{
            holder.money.setText("");
        }
        // This checks the price, not the unit name, so the unit is shown only when a price is
        // present.
        if(!StringUtils.isEmpty(goodsBean.getPrice())){
            holder.itemClassify_unitNameId.setText(goodsBean.getUnit_name());
        }else{
            holder.itemClassify_unitNameId.setText("");
        }
        if(!StringUtils.isEmpty(goodsBean.getGoods_weight())){
            // Weight gets a kg suffix, so a value of 2.5 is shown as 2.5kg.
            holder.goodWeight.setText(goodsBean.getGoods_weight()+"kg");
        }else{
            holder.goodWeight.setText("");
        }
        if(!StringUtils.isEmpty(goodsBean.getSell_volume())){
            // Sales volume is shown with a fixed text suffix appended.
            holder.payCount.setText(goodsBean.getSell_volume()+"\u4eba\u4ed8\u6b3e");
        }else{
            holder.payCount.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Appends to the existing items rather than replacing them, then redraws every row.
     */
    public void addAll(List<ShopEntity.DataBean.GoodsBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        datas.remove(position);
        // notifyItemRemoved updates only the affected row. Rows after it shift up by one: removing
        // position 1 from five items leaves four, and the old position 2 becomes 1.
        notifyItemRemoved(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private TextView content;
        private TextView money;
        private TextView payCount;
        private ImageView img;
        private TextView goodWeight,itemClassify_unitNameId;

        public ViewHolder(View itemView) {
            super(itemView);
            // Scales the row's dimensions once, when the holder is created.
            AutoUtils.autoSize(itemView);
            title = (TextView) itemView.findViewById(R.id.itemClassify_titleId);
            content = (TextView) itemView.findViewById(R.id.itemClassify_contentId);
            money = (TextView) itemView.findViewById(R.id.itemClassify_moneyId);
            payCount = (TextView) itemView.findViewById(R.id.itemClassify_payCountId);
            img = (ImageView) itemView.findViewById(R.id.itemClassify_imgId);
            goodWeight = (TextView)itemView.findViewById(R.id.itemClassify_goodweightId);
            itemClassify_unitNameId = (TextView)itemView.findViewById(R.id.itemClassify_unitNameId);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's current laid-out position, which already reflects
            // removals made through removeItem.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(int position, View v);
    }


}
