/*
 * Shows help entries in a RecyclerView, one row per entry with a title and a divider line. The
 * list passed in is kept by reference, so addAll, clear and removeItem change the caller's own
 * list and then tell the RecyclerView what changed. Each row's holder passes taps to the
 * registered listener with the row's current layout position.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.entity.HelpEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {

    /**
     * Stored as passed, not copied. It must be non-null, because getItemCount and every bind read
     * it without a check.
     */
    private List<HelpEntity.DataBean> datas;
    private LayoutInflater inflater;
    private HelpAdapter.OnItemClickListener onItemClickListener;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<HelpEntity.DataBean> getDatas() {
        return datas;
    }

    public HelpAdapter(List<HelpEntity.DataBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public HelpAdapter(List<HelpEntity.DataBean> datas, Context context, OnItemClickListener onItemClickListener) {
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
    public HelpAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HelpAdapter.ViewHolder holder = new HelpAdapter.ViewHolder(inflater.inflate(R.layout.item_help, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(HelpAdapter.ViewHolder holder, int position) {
        HelpEntity.DataBean dataBean = datas.get(position);
        if (dataBean == null) {
            return;
        }
        // The last row hides its divider and every other row shows it. Both branches set
        // visibility, so a recycled holder never keeps the previous row's state. For three
        // entries, positions 0 and 1 show the divider and position 2 hides it.
        if (position == datas.size()-1){
            holder.divide.setVisibility(View.GONE);
        }else {
            holder.divide.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(dataBean.getTitle())) {
            holder.title.setText(dataBean.getTitle());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title,divide;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            title = (TextView) itemView.findViewById(R.id.itemHelp_titleId);
            divide = (TextView) itemView.findViewById(R.id.itemHelp_divideId);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is read when the tap happens, so after removeItem shifts later
            // rows up, the listener gets the new index.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public void addAll(List<HelpEntity.DataBean> list){
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        datas.remove(position);
        // Reports a single removal so the RecyclerView can animate it, and later items move down
        // one index. addAll and clear redraw everything instead.
        notifyItemRemoved(position);
    }
}
