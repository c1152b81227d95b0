/*
 * Shows a user's delivery addresses as a single-choice list in which one row's checkbox at most is
 * shown ticked. The selection lives in two fields: address_id, a chosen address id that can be set
 * from outside, and checkPosition, the row index that onBindViewHolder actually ticks. Binding
 * first maps address_id onto checkPosition, then ticks only the row at checkPosition. Ticking a
 * box stores the new row and id and calls the OnNotifyAdapter callback, so the owner can redraw
 * the list and untick the old row. Row taps go to OnItemClickListener through the ViewHolder.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.AddressChooseActivity;
import com.zensaza.hym.haoyoumai.entity.AddressEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AddressChooseAdapter extends RecyclerView.Adapter<AddressChooseAdapter.ViewHolder> {
    /**
     * Row index whose checkbox is ticked. -1 means no row, so every box binds unticked until a row
     * is chosen or address_id matches a row.
     */
    private int checkPosition = -1;
    private final String INFO = "===删除地址===";
    private AddressChooseActivity context;
    private List<AddressEntity.DataBean> datas;
    private LayoutInflater inflater;
    /**
     * Id of the chosen address. When it is non-empty it wins at bind time, because the matching
     * row rewrites checkPosition before the tick is decided.
     */
    private String address_id;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    //选中地址变化后通知外部刷新
    public interface OnNotifyAdapter {
        /**
         * Called after a box is ticked, once checkPosition and address_id already hold the new
         * choice. The adapter does not rebind other rows itself, so they keep their old tick until
         * they are rebound.
         */
        void onNotifyAdapter();
    }

    private OnNotifyAdapter onNotifyAdapter ;

    public void setOnNotifyAdapter(OnNotifyAdapter onNotifyAdapter) {
        this.onNotifyAdapter = onNotifyAdapter;
    }

    /**
     * 监听器
     */
    public interface OnItemClickListener {
        //传递点击的条目的位置
        void onItemClick(int position, View view);
    }

    private OnItemClickListener onItemClickListener ;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<AddressEntity.DataBean> getDatas() {
        return datas;
    }

    public AddressChooseAdapter(List<AddressEntity.DataBean> datas, AddressChooseActivity context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AddressChooseAdapter(List<AddressEntity.DataBean> datas, AddressChooseActivity context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(inflater.inflate(R.layout.item_address_choose, parent, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AddressEntity.DataBean resourcesBean = datas.get(position);
        holder.checkBox.setOnCheckedChangeListener(null);//复用的条目先去掉上次绑定的监听
        // Only the matching row changes state here. For example, with address_id "7" and rows
        // holding ids "3" and "7", binding row 1 sets checkPosition to 1. The setChecked calls in
        // this block are overwritten by the check below, which makes checkPosition the one thing
        // that decides the tick.
        if (!StringUtils.isEmpty(address_id)) {
            if (address_id.equals(resourcesBean.getAddress_id())) {
                checkPosition = position;
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        if (checkPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Text views are only written for non-empty values, so an empty field keeps whatever a
        // recycled holder showed before.
        if (resourcesBean != null) {
            if (!StringUtils.isEmpty(resourcesBean.getConsignee())) {
                holder.name.setText(resourcesBean.getConsignee());
            }
            if (!StringUtils.isEmpty(resourcesBean.getMobile())) {
                holder.phone.setText(resourcesBean.getMobile());
            }
            if (!StringUtils.isEmpty(resourcesBean.getAddress())) {
                holder.address.setText(resourcesBean.getAddress());
            }

        }

        // 一次性只能点击一个按钮
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only ticking acts; unticking a box by tapping it changes neither field. position
                // and resourcesBean are the values captured when this row was bound.
                if (isChecked) {
                    checkPosition = position;
                    address_id = resourcesBean.getAddress_id();
                    onNotifyAdapter.onNotifyAdapter();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name, phone, address;
        private CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            name = view.findViewById(R.id.itemAddressChoose_nameId);//姓名
            phone = view.findViewById(R.id.itemAddressChoose_phoneId);//手机号
            address = view.findViewById(R.id.itemAddressChoose_addressId);//收货地址
            checkBox = view.findViewById(R.id.itemAddressChoose_checkboxId);//选中

            view.setOnClickListener(this);
        }

        /**
         * getLayoutPosition gives the row's index in the current layout. onItemClickListener must
         * be set, through the three-argument constructor or the setter, before a row is tapped.
         */
        @Override
        public void onClick(View view) {
            //让实现的接口对象调用
            onItemClickListener.onItemClick(getLayoutPosition(), view);
        }

    }

    /**
     * Appends to the same list that was passed to the constructor and is returned by getDatas,
     * then redraws every row.
     */
    public void addAll(List<AddressEntity.DataBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }


    /**
     * Removes from the shared list and reports only that removal, so the rows below are not
     * rebound by this call.
     */
    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }
}
