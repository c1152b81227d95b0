/*
 * Lists the user's saved delivery addresses, each row with a default-address checkbox, an edit
 * action and a delete action, and performs the matching server calls. Each row's tick comes from
 * its is_default field. Ticking a box posts a set-default request. On success the adapter rewrites
 * is_default for every row and calls OnSetAddressSuccess; on a reported failure it rebinds from
 * the unchanged data to undo the tick. Delete asks for confirmation in a CustomBaseDialog, posts
 * the address id, removes the matching row from the shared list and calls OnAddreddDelete. Editing
 * hands the row's fields to AddressAppendActivity.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.AddressAppendActivity;
import com.zensaza.hym.haoyoumai.activity.LoginActivity;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomBaseDialog;
import com.zensaza.hym.haoyoumai.entity.AddCartsEntity;
import com.zensaza.hym.haoyoumai.entity.AddressEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerAdapter extends RecyclerView.Adapter<AddressManagerAdapter.ViewHolder> {
    private final String INFO = "===删除地址====";
    private Context context;
    private List<AddressEntity.DataBean> datas;
    private LayoutInflater inflater;

    //删除地址成功后的回调接口
    public interface OnAddreddDelete {
        /**
         * Called only after the server reports success and the matching rows have been removed
         * from the list.
         */
        void onAddreddDelete();
    }

    private AddressManagerAdapter.OnAddreddDelete onAddreddDelete;

    public void setOnAddreddDelete(AddressManagerAdapter.OnAddreddDelete onAddreddDelete) {
        this.onAddreddDelete = onAddreddDelete;
    }

    //设置默认成功之后，刷新列表数据
    private OnSetAddressSuccess onSetAddressSuccess;

    public void setOnSetAddressSuccess(OnSetAddressSuccess onSetAddressSuccess) {
        this.onSetAddressSuccess = onSetAddressSuccess;
    }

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

    public List<AddressEntity.DataBean> getDatas() {
        return datas;
    }

    public AddressManagerAdapter(List<AddressEntity.DataBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AddressManagerAdapter(List<AddressEntity.DataBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(inflater.inflate(R.layout.item_address_manager, parent, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry returns early, leaving the recycled holder with its previous contents and
        // listeners.
        final AddressEntity.DataBean dataBean = datas.get(position);
        if (dataBean == null) {
            return;
        }
        // Any value other than the string "0", including null, ticks the box. For example,
        // is_default "1" binds ticked.
        if ("0".equals(dataBean.getIs_default())) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        // Empty values skip setText, so a recycled holder keeps its old text for that field.
        if (!StringUtils.isEmpty(dataBean.getConsignee())) {
            holder.name.setText(dataBean.getConsignee());
        }
        if (!StringUtils.isEmpty(dataBean.getMobile())) {
            holder.phone.setText(dataBean.getMobile());
        }
        if (!StringUtils.isEmpty(dataBean.getAddress())) {
            holder.address.setText(dataBean.getAddress());
        }

        //设置默认收货地址，取消勾选时保持选中
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state. An untick is undone at once, which keeps the current
                // default from being cleared by a tap. A tick starts the request, and the box
                // stays ticked until the response or a rebind changes it.
                CheckBox box = (CheckBox) v;
                if (!box.isChecked()) {
                    holder.checkBox.setChecked(true);
                    return;
                }
                setDefaultAddress(dataBean.getAddress_id());
            }
        });

        //编辑收货地址
        holder.editLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag 2 plus the row's id, consignee, mobile and address are the extras
                // AddressAppendActivity receives for editing this address.
                Intent intent = new Intent(context, AddressAppendActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("address_id", dataBean.getAddress_id());
                intent.putExtra("consignee", dataBean.getConsignee());
                intent.putExtra("mobile", dataBean.getMobile());
                intent.putExtra("address", dataBean.getAddress());
                context.startActivity(intent);
            }
        });
        //删除收货地址
        holder.deleteLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. Only the yes button sends the delete
                // request, and both buttons dismiss the dialog.
                final CustomBaseDialog dialog = new CustomBaseDialog(context);
                dialog.setContent("确定删除该收获地址吗?");
                dialog.setCustomOnClickListener(new CustomBaseDialog.OnCustomDialogListener() {
                    @Override
                    public void setYesOnclick() {
                        deleteAddress(dataBean.getAddress_id());
                        dialog.dismiss();
                    }

                    @Override
                    public void setNoOnclick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    //设置默认收货地址
    private void setDefaultAddress(final String address_id) {
        // Without an active network no request is sent and the list is not rebound, so the box the
        // user just ticked stays ticked.
        if (!NetWorkUsefulUtils.getActiveNetwork(context)) {
            ToastCommonUtils.showCommonToast(context, context.getResources().getString(R.string.netNotUseful));
            return;
        }
        // A logged-out user is sent to LoginActivity instead, because the request needs the user
        // id from MyApp as m_id.
        if (!MyApp.getApp().isLogined()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }
        OkHttpUtils.post().url("https://api.shop.example/index.php/Api/Address/set_default_address")
                .addParams("m_id", MyApp.getApp().getUid() + "")
                .addParams("address_id", address_id + "")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Log.i(INFO, "" + e);
                ToastCommonUtils.showCommonToast(context, context.getResources().getString(R.string.netNotUseful));
                notifyDataSetChanged();//按原数据刷新，取消未设置成功的勾选
            }

            @Override
            public void onResponse(String response) {
                Log.i(INFO, "设置默认地址:" + response);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject jsonObject = null;
                    try {
                        // Both keys are read with getString, which throws JSONException if either
                        // is missing. That case is only printed, and the list is not rebound.
                        jsonObject = new JSONObject(response);
                        String flag = jsonObject.getString("flag");
                        String message = jsonObject.getString("message");
                        // On success only rows whose id equals address_id get "1" and all others
                        // get "0". For example, rows "3" and "7" with address_id "7" end as "0"
                        // and "1". The adapter does not notify here; the redraw happens in
                        // onSetAddressSuccess.
                        if (RequestResult.RESULT_YES.equals(flag)) {
                            for (int i = 0; i < getItemCount(); i++) {
                                AddressEntity.DataBean bean = getDatas().get(i);
                                if (address_id.equals(bean.getAddress_id())) {
                                    bean.setIs_default("1");
                                } else {
                                    bean.setIs_default("0");
                                }
                            }
                            onSetAddressSuccess.onSetAddressSuccess();

                        } else {
                            // The server's message is shown and the list rebinds from the
                            // unchanged is_default values, which unticks the box.
                            ToastCommonUtils.showCommonToast(context, message + "");
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //设置默认成功之后，刷新列表数据
    public interface OnSetAddressSuccess {
        void onSetAddressSuccess();
    }

    //删除收获地址
    private void deleteAddress(final String address_id) {
        // Delete checks only the network, not login, and sends only address_id.
        if (!NetWorkUsefulUtils.getActiveNetwork(context)) {
            ToastCommonUtils.showCommonToast(context, context.getResources().getString(R.string.netNotUseful));
            return;
        }
        OkHttpUtils.post().url("https://api.shop.example/index.php/Api/Address/delete_address")
                .addParams("address_id", address_id + "")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // Failures are only logged; the list stays unchanged.
                Log.i(INFO, "" + e);
            }

            @Override
            public void onResponse(String response) {
                Log.i(INFO, "" + response);
                if (!StringUtils.isEmpty(response)) {
                    AddCartsEntity entity;
                    try {
                        // Malformed JSON is passed to onError, so it too is only logged.
                        entity = new Gson().fromJson(response, AddCartsEntity.class);
                    } catch (JsonSyntaxException e) {
                        onError(null, e);
                        return;
                    }
                    if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                        // getItemCount is read again on every pass, so the bound shrinks after
                        // each removeItem. A removal at i shifts the following row down to index
                        // i.
                        for (int i = 0; i < getItemCount(); i++) {
                            if (address_id.equals(getDatas().get(i).getAddress_id())) {
                                removeItem(i);
                            }
                        }
                        // Called after the loop whether or not any row matched.
                        onAddreddDelete.onAddreddDelete();
                    } else {
                        ToastCommonUtils.showCommonToast(context, entity.getMessage() + "");

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout. A tap anywhere on the row goes to
     * onItemClickListener with its current layout position.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name, phone, address;
        private CheckBox checkBox;
        private LinearLayout editLinear, deleteLinear;

        public ViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            name = view.findViewById(R.id.itemAddressManager_nameId);//姓名
            phone = view.findViewById(R.id.itemAddressManager_phoneId);//手机号
            address = view.findViewById(R.id.itemAddressManager_addressId);//收货地址
            editLinear = view.findViewById(R.id.itemAddressManager_editLinearId);//编辑
            deleteLinear = view.findViewById(R.id.itemAddressManager_deleteLinearId);//删除


            checkBox = view.findViewById(R.id.itemAddressManager_checkboxId);//默认地址
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            //让实现的接口对象调用
            onItemClickListener.onItemClick(getLayoutPosition(), view);
        }

    }

    /**
     * Appends to the list given to the constructor, which getDatas also returns, and redraws all
     * rows.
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
     * Used by deleteAddress. It reports only this removal, so other rows are not rebound by it.
     */
    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }
}
