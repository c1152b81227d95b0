/*
 * Shows the user's saved goods in a RecyclerView, one row per entry with picture, name,
 * description, price and unit. The adapter keeps the caller's list and changes it in place through
 * addAll, clear and removeItem, each followed by the matching notify call. getDatas hands out that
 * same list, so the caller can read the entry behind a clicked position. Row taps are forwarded
 * with the holder's layout position.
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
import com.zensaza.hym.haoyoumai.entity.CollectionEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 我的收藏列表的adapter：商品图片、名称、描述、价格、单位。
 * The list passed in is kept, not copied; getDatas() returns it.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

    private List<CollectionEntity.DataBean> datas;
    private LayoutInflater inflater;
    /**
     * May be null, and taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public List<CollectionEntity.DataBean> getDatas() {
        return datas;
    }

    public CollectionAdapter(List<CollectionEntity.DataBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CollectionEntity.DataBean bean = datas.get(position);
        if (bean == null) {
            return;
        }
        // Without a picture URL the image is cleared, so a recycled row does not keep another
        // item's picture.
        if (!StringUtils.isEmpty(bean.getGoods_pic())) {
            Glide.with(context).load(bean.getGoods_pic()).into(holder.img);
        } else {
            holder.img.setImageDrawable(null);
        }
        // 复用的条目也要重新赋值，空值显示空串
        holder.name.setText(StringUtils.isEmpty(bean.getGoods_name()) ? "" : bean.getGoods_name());
        holder.content.setText(StringUtils.isEmpty(bean.getGoods_desc()) ? "" : bean.getGoods_desc());
        // The price string is shown as received, with no formatting applied.
        holder.money.setText(StringUtils.isEmpty(bean.getPrice()) ? "" : bean.getPrice());
        holder.unitName.setText(StringUtils.isEmpty(bean.getUnit_name()) ? "" : bean.getUnit_name());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but addAll, clear and removeItem need a non-null list.
        return datas == null ? 0 : datas.size();
    }

    public void addAll(List<CollectionEntity.DataBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Uses notifyItemRemoved instead of a full refresh, so only the removed row animates out. The
     * position must be within 0..size-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView img;
        private TextView name, content, money, unitName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Scales the row layout once, when the holder is created rather than on every bind.
            AutoUtils.autoSize(itemView);
            img = (ImageView) itemView.findViewById(R.id.itemCollection_imgId);//商品图片
            name = (TextView) itemView.findViewById(R.id.itemCollection_nameTvId);//商品名称
            content = (TextView) itemView.findViewById(R.id.itemCollection_contentTvId);//商品描述
            money = (TextView) itemView.findViewById(R.id.itemCollection_moneyTvId);//价格
            unitName = (TextView) itemView.findViewById(R.id.itemCollection_unitNameTvId);//计量单位

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read at click time from the current layout rather than stored at
                // bind time.
                onItemClickListener.onItemClick(getLayoutPosition(), v);
            }
        }
    }
}
