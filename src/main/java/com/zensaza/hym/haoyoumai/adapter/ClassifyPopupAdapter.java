/*
 * Binds category entries to the item_classify_popupwindow row layout, showing only each category's
 * name. Row taps go to OnItemClickListener with the row's layout position. addAll, clear and
 * removeItem change the caller's list and notify the RecyclerView.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.entity.ClassifyHomeEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ClassifyPopupAdapter extends RecyclerView.Adapter<ClassifyPopupAdapter.ViewHolder> {
    private Context context;
    private List<ClassifyHomeEntity.DataBean.SyscateBean> datas;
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

    public List<ClassifyHomeEntity.DataBean.SyscateBean> getDatas() {
        return datas;
    }

    public ClassifyPopupAdapter(List<ClassifyHomeEntity.DataBean.SyscateBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ClassifyPopupAdapter(List<ClassifyHomeEntity.DataBean.SyscateBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(inflater.inflate(R.layout.item_classify_popupwindow, parent, false));

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ClassifyHomeEntity.DataBean.SyscateBean bean = datas.get(position);
        // A null entry returns early, and an empty cate_name leaves the title unchanged, so a
        // recycled row can keep the previous category's name.
        if (bean == null) {
            return;
        }
        if (!StringUtils.isEmpty(bean.getCate_name())) {
            holder.title.setText(bean.getCate_name());
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;

        public ViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            title = (TextView) view.findViewById(R.id.itemClassifyPopupwindow_nameTvId);//名称

            view.setOnClickListener(this);
        }

        /**
         * onItemClickListener must be set, through the constructor or the setter, before a row is
         * tapped. The position passed on is the row's index in the current layout.
         */
        @Override
        public void onClick(View view) {
            //让实现的接口对象调用
            onItemClickListener.onItemClick(getLayoutPosition(), view);
        }

    }

    /**
     * Appends to the list given to the constructor, which getDatas also returns, then redraws all
     * rows.
     */
    public void addAll(List<ClassifyHomeEntity.DataBean.SyscateBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }


    /**
     * Removes from the shared list and reports only this removal to the RecyclerView.
     */
    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }
}
