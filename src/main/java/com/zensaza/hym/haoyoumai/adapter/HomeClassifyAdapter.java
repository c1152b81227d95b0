/*
 * Shows the home data's category entries as rows with a picture, a name and a short intro, each
 * row filled from one list entry. The list is kept by reference, so addAll, clear and removeItem
 * edit the caller's list and then notify the RecyclerView. Taps go to the listener with the row's
 * layout position.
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

public class HomeClassifyAdapter extends RecyclerView.Adapter<HomeClassifyAdapter.ViewHolder> {

    /**
     * Must be non-null, because getItemCount and binding read it without a check.
     */
    private List<HomeEntity.DataBean.MctCateBean> datas;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public void setOnItemClickListener(HomeClassifyAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<HomeEntity.DataBean.MctCateBean> getDatas() {
        return datas;
    }

    public HomeClassifyAdapter(List<HomeEntity.DataBean.MctCateBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public HomeClassifyAdapter(List<HomeEntity.DataBean.MctCateBean> datas, Context context, OnItemClickListener onItemClickListener) {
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
    public HomeClassifyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeClassifyAdapter.ViewHolder holder = new HomeClassifyAdapter.ViewHolder(inflater.inflate(R.layout.item_home_classify, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(HomeClassifyAdapter.ViewHolder holder, int position) {
        HomeEntity.DataBean.MctCateBean dataBean = datas.get(position);
        // A null entry returns early and leaves the recycled row's views unchanged.
        if (dataBean == null) {
            return;
        }

        // Glide starts the picture load from the stored context. With an empty URL no load starts,
        // and the image view is left as it is.
        if (!StringUtils.isEmpty(dataBean.getCate_pic())) {
            Glide.with(context).load(dataBean.getCate_pic()).into(holder.image);
        }
        if (!StringUtils.isEmpty(dataBean.getCate_name())) {
            // Concatenating with an empty string passes setText a String, whatever type the getter
            // returns.
            holder.title.setText(""+dataBean.getCate_name());
        }
        if (!StringUtils.isEmpty(dataBean.getIntro())) {
            holder.message.setText(dataBean.getIntro());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title, message;
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // The autolayout library sizes the row once per holder, at creation.
            AutoUtils.autoSize(itemView);
            image = (ImageView) itemView.findViewById(R.id.itemHomeClassify_imgId);
            title = (TextView) itemView.findViewById(R.id.itemHomeClassify_nameId);
            message = (TextView) itemView.findViewById(R.id.itemHomeClassify_msgId);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's current index, so taps after a removal report the
            // shifted position.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public void addAll(List<HomeEntity.DataBean.MctCateBean> list){
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        datas.remove(position);
        // Reports one removal so the RecyclerView can animate it. addAll and clear redraw every
        // row instead.
        notifyItemRemoved(position);
    }
}
