/*
 * Shows the time ranges of one delivery date as a RecyclerView of strings and marks one as
 * selected, using the same row layout and colours as the date list. selectPosition starts at 0 and
 * changes only through setSelectPosition, after which the caller must refresh. Replacing the
 * ranges with clear and addAll leaves selectPosition unchanged.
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

/**
 * 送达时间弹窗右侧的时间段列表（send_time_range的每一项）
 * The selected row shows in the main colour on white, the others in the text colour on gray.
 * setSelectPosition does not refresh: the caller calls notifyDataSetChanged.
 */
public class DispatchtimePopupRightAdapter extends RecyclerView.Adapter<DispatchtimePopupRightAdapter.ViewHolder> {

    private List<String> datas;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    /**
     * A value of -1 or one past the end leaves every row unhighlighted.
     */
    private int selectPosition;//当前选中的位置

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public DispatchtimePopupRightAdapter(List<String> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        inflater = LayoutInflater.from(context);
    }

    public List<String> getDatas() {
        return datas;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_dispatch_time, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String text = datas.get(position);
        // Null and empty strings show as blank rows.
        holder.text.setText(StringUtils.isEmpty(text) ? "" : text);
        // 选中的条目高亮显示
        if (position == selectPosition) {
            holder.text.setTextColor(context.getResources().getColor(R.color.mainColor));
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.backgroundWhite));
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.textColor03));
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.backgroundGray));
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public void addAll(List<String> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clearing the ranges does not reset the selection index.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            text = (TextView) itemView.findViewById(R.id.itemDispatchTime_textTvId);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read from the current layout at click time.
                onItemClickListener.onItemClick(getLayoutPosition(), v);
            }
        }
    }
}
