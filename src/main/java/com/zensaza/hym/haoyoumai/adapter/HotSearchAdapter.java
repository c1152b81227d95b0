/*
 * Shows plain strings, one text view per row, from a list the caller supplies and keeps sharing,
 * and sends row clicks to a listener. Each row is inflated from its own layout and bound by
 * setting its text, while addAll, clear and removeItem edit the same list and notify the
 * RecyclerView.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.ViewHolder> {
    /**
     * Held by reference, so edits made here also reach the caller's list.
     */
    private List<String> datas;

    private LayoutInflater inflater;
    /**
     * Null until the three-argument constructor or the setter supplies it; each row click calls
     * it.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Context context;
    public List<String> getDatas() {
        return datas;
    }

    public HotSearchAdapter(List<String> _list, Context context) {
        this.datas = _list;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
    }

    public HotSearchAdapter(List<String> _list, Context context, OnItemClickListener onItemClickListener) {
        this.datas = _list;
        this.inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context=context;
    }


    @Override
    public HotSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(inflater.inflate( R.layout.item_hot_search,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(HotSearchAdapter.ViewHolder viewHolder, int position) {
        String data = datas.get(position);

        // When StringUtils.isEmpty reports the entry as empty, binding stops before setText, so
        // the title keeps whatever text the holder showed before.
        if (StringUtils. isEmpty(data)) {
            return;
        }

        viewHolder.title.setText(data);


    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    public void addAll(List<String> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        datas.remove(position);
        // Uses the index overload of remove, so the entry at position is dropped, not a string
        // that matches the number.
        notifyItemRemoved(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;

        public ViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            title = (TextView) view.findViewById(R.id.itemHotSearch_textId);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Reports the row's layout position together with the clicked view.
            onItemClickListener.onItemClick(getLayoutPosition(), view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

}
