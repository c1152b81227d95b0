/*
 * Binds a list of goods (image, name, description, price, unit, sales count and weight) to the
 * item_classify row layout. Every field is reset when its value is empty, so a recycled holder
 * does not keep another item's text or image. The price comes from price_4 or price, depending on
 * the goods' category id. Row taps go to OnItemClickListener with the row's layout position.
 * addAll, clear and removeItem change the list the caller passed in and notify the RecyclerView.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.entity.ClassifyHomeEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ClassifyFragmentAdapter extends RecyclerView.Adapter<ClassifyFragmentAdapter.ViewHolder> {
    private Context context;
    private List<ClassifyHomeEntity.DataBean.GoodsBean> datas;
    private LayoutInflater inflater;

    //定义一个回调接口用于向外部返回所需的值
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    //定义一个属性接口引用监听器对象
    private OnItemClickListener onItemClickListener;

    //自定义一个设置接口的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<ClassifyHomeEntity.DataBean.GoodsBean> getDatas() {
        return datas;
    }

    public ClassifyFragmentAdapter(List<ClassifyHomeEntity.DataBean.GoodsBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ClassifyFragmentAdapter(List<ClassifyHomeEntity.DataBean.GoodsBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(inflater.inflate(R.layout.item_classify, parent, false));

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ClassifyHomeEntity.DataBean.GoodsBean bean = datas.get(position);
        // A null entry returns early, leaving the recycled holder's previous content in place.
        if (bean == null) {
            return;
        }
        if (!StringUtils.isEmpty(bean.getGoods_pic())) {
            // Glide.clear cancels any pending load for this ImageView and releases its image, so
            // an item with no picture does not show the picture loaded for the row this holder
            // bound last.
            Glide.with(context).load(bean.getGoods_pic()).into(holder.img);
        } else {
            Glide.clear(holder.img);
        }
        if (!StringUtils.isEmpty(bean.getGoods_name())) {
            holder.title.setText(bean.getGoods_name() + "");
        } else {
            holder.title.setText("");
        }
        if (!StringUtils.isEmpty(bean.getGoods_desc())) {
            holder.content.setText(bean.getGoods_desc());
        } else {
            holder.content.setText("");
        }
        Log.e("123333333333",bean.getGoods_syscate_id()+"====" +bean.getPrice_4());
        // 分类 280 的商品显示 price_4
        if ("280".equals(bean.getGoods_syscate_id())) {
            holder.money.setText(bean.getPrice_4());
        } else {
            if (!StringUtils.isEmpty(bean.getPrice())) {
                holder.money.setText(bean.getPrice());
            } else {
                holder.money.setText("");
            }
        }
        if (!StringUtils.isEmpty(bean.getUnit_name())) {
            holder.unitName.setText(bean.getUnit_name());
        } else {
            holder.unitName.setText("");
        }
        if (!StringUtils.isEmpty(bean.getSell_volume())) {
            // The sales count gets the 人付款 suffix and the weight gets kg. For example, sell_volume
            // "12" shows as 12人付款 and goods_weight "0.5" shows as 0.5kg.
            holder.payCount.setText(bean.getSell_volume() + "人付款");
        } else {
            holder.payCount.setText("");
        }
        if (!StringUtils.isEmpty(bean.getGoods_weight())) {
            holder.goodweight.setText(bean.getGoods_weight() + "kg");
        } else {
            holder.goodweight.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this many times during layout and scrolling.
        Log.e("加载数据", datas.size() + "----");
        return datas.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout. A tap anywhere on the row goes to
     * onItemClickListener, which must be set before a row is tapped.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title, content, money, payCount, goodweight, unitName;
        private ImageView img;

        public ViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            title = view.findViewById(R.id.itemClassify_titleId);//标题
            content = view.findViewById(R.id.itemClassify_contentId);//内容
            money = view.findViewById(R.id.itemClassify_moneyId);//价格
            payCount = view.findViewById(R.id.itemClassify_payCountId);//付款人数
            img = view.findViewById(R.id.itemClassify_imgId);//图片
            unitName = view.findViewById(R.id.itemClassify_unitNameId);//计量单位
            goodweight = view.findViewById(R.id.itemClassify_goodweightId);//商品个体重量

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //让实现的接口对象调用
            onItemClickListener.onItemClick(getLayoutPosition(), view);
        }

    }

    /**
     * Appends to the caller's list, which getDatas also returns, and redraws every row.
     */
    public void addAll(List<ClassifyHomeEntity.DataBean.GoodsBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }


    /**
     * Reports only this removal, so the other rows are not rebound by this call.
     */
    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }
}
