/*
 * Binds one card per order, in a mode that the flag fixes for the whole list. Mode 2 offers
 * cancel, shipping-reminder and receipt-confirmation buttons chosen by order state, mode 3 opens
 * the comment screen and mode 4 opens the order detail screen. Each card shows the shop name,
 * state text, total item count and paid price, then builds a nested vertical list of the order's
 * goods through WaitShouhuoOrderGoodsAdapter, whose row taps also open the detail screen. The two
 * network actions post the order id and the user id from MyApp; on a success flag they change the
 * shared datas list or the bean and notify the adapter. Confirming receipt also needs the context
 * to be a MyOrderActivity.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.CancelOrderActivity;
import com.zensaza.hym.haoyoumai.activity.MyOrderActivity;
import com.zensaza.hym.haoyoumai.activity.OrderDetailActivity;
import com.zensaza.hym.haoyoumai.activity.PublishCommentActivity;
import com.zensaza.hym.haoyoumai.activity.ShopActivity;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomNotitleDialog;
import com.zensaza.hym.haoyoumai.entity.WaitpayOrderEntity;
import com.zensaza.hym.haoyoumai.entity.WaitshouhuoOrderEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货订单
 */
public class WaitShouhuoOrderAdapter extends RecyclerView.Adapter<WaitShouhuoOrderAdapter.ViewHolder> {

    /**
     * Backing list, held by reference and not copied here: addAll, clear and removeItem change the
     * caller's list, and getDatas returns that same object.
     */
    private List<WaitshouhuoOrderEntity.DataBean> datas;
    /**
     * Used for inflating, starting activities, dialogs, toasts and network checks; querenOrder
     * casts it to MyOrderActivity after a successful receipt confirmation.
     */
    private Context context;
    /**
     * Receives taps on a whole card; only the four-argument constructor and setOnItemClickListener
     * set it.
     */
    private OnItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    //2 待收货 3 评价  4 查看订单
    private int flag;

    /**
     * Only changes which branch later binds and clicks take; this method does not notify the
     * adapter, so cards already on screen keep their buttons until they are bound again.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Called from ViewHolder.onClick with the card's current layout position and the tapped view.
     */
    public static interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<WaitshouhuoOrderEntity.DataBean> getDatas() {
        return datas;
    }

    /**
     * Leaves onItemClickListener unset, so setOnItemClickListener must be called before any card
     * can be tapped.
     */
    public WaitShouhuoOrderAdapter(List<WaitshouhuoOrderEntity.DataBean> datas, Context context, int flag) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.flag = flag;
    }


    public WaitShouhuoOrderAdapter(List<WaitshouhuoOrderEntity.DataBean> datas, Context context,
                                   int flag, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.flag = flag;
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }


    @Override
    public WaitShouhuoOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card uses the same layout; viewType is not read.
        return new WaitShouhuoOrderAdapter.ViewHolder(inflater.inflate(R.layout.item_order_wait_shouhuo, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The bean is captured as final so every listener set below acts on this order, even after
        // the list around it changes.
        final WaitshouhuoOrderEntity.DataBean dataBean = datas.get(position);
        if (dataBean == null) {
            return;
        }
        // Mode 2 first makes the contact button, bottom bar and both buttons visible, then narrows
        // them by state, so a reused holder always starts from the same view set.
        switch (flag) {
            case 2:
                holder.contactBtn.setVisibility(View.VISIBLE);
                holder.bottomLinear.setVisibility(View.VISIBLE);
                showBothBtn(holder.btnLeft, holder.btnRight);
                holder.btnLeft.setText("取消订单");
                // State 2 shows cancel and remind; once the server has recorded a reminder, the
                // remind button is hidden. is_remind is turned into a string before comparing, so
                // a number or a string both work. Example: state 2 with is_remind 0 shows both
                // buttons, and with is_remind 1 shows only cancel.
                if ("2".equals(dataBean.getOrder_state())) {
                    holder.btnRight.setText("提醒发货");
                    showBothBtn(holder.btnLeft, holder.btnRight);
                    if ("1".equals(""+dataBean.getIs_remind())) {
                        showLeftBtnOnly(holder.btnLeft,holder.btnRight);
                    }
                } else if ("3".equals(dataBean.getOrder_state())) {
                    // State 3 keeps only the right button, used to confirm receipt.
                    showRightBtnOnly(holder.btnLeft, holder.btnRight);
                    holder.btnRight.setText("确认收货");
                } else if ("6".equals(dataBean.getOrder_state())) {
                    // State 6 hides the whole bottom bar, so the card offers no action.
                    showNoBtn(false, holder.bottomLinear);
                }
                break;
            case 3:
                // Modes 3 and 4 keep only the right button, labelled either for writing a comment
                // or for viewing the order.
                holder.btnRight.setText("立即评价");
                showRightBtnOnly(holder.btnLeft, holder.btnRight);
                break;
            case 4:
                holder.btnRight.setText("查看订单");
                showRightBtnOnly(holder.btnLeft, holder.btnRight);
                break;
        }
        if (!StringUtils.isEmpty(dataBean.getMerchants_name())) {
            holder.shopName.setText(dataBean.getMerchants_name());
        }
        if (!StringUtils.isEmpty(dataBean.getState_name())) {
            holder.orderState.setText(dataBean.getState_name());
        }
        /*计算总共多少件商品*/
        if (dataBean.getOrder_info() != null && dataBean.getOrder_info().size() > 0) {
            // Sums the quantity of every goods line: lines with numbers 2 and 3 show 5. With no
            // goods lines, the count view is not written.
            int allCount = 0;
            for (int i = 0; i < dataBean.getOrder_info().size(); i++) {
                allCount += Integer.valueOf(dataBean.getOrder_info().get(i).getNumber());
            }
            holder.orderCount.setText("" + allCount);
        }
        if (!StringUtils.isEmpty(dataBean.getActual_price())) {
            // The paid price goes through StringUtils.doublePriceFormat before it is shown.
            holder.orderAllMoney.setText(StringUtils.doublePriceFormat("" + dataBean.getActual_price()));
        }
        // The nested goods list is rebuilt on every bind. The click listeners are then replaced so
        // that they point at this bean and position.
        initRecyclerview(holder, dataBean);
        setViewClickListener(holder, dataBean, position);
    }

    /**
     * Sets fresh listeners on every bind, replacing those a recycled holder held for another
     * order.
     */
    private void setViewClickListener(final ViewHolder holder, final WaitshouhuoOrderEntity.DataBean dataBean, final int position) {
        holder.contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order with no shop phone does nothing on tap. Otherwise a dialog shows the
                // number, and its confirm button dials it through call.
                final String shopPhone = dataBean.getMct_phone();
                if (StringUtils.isEmpty(shopPhone)) {
                    return;
                }
                final CustomNotitleDialog dialog = new CustomNotitleDialog(context);
                dialog.setContent("" + shopPhone);
                dialog.setYes("呼叫");
                dialog.setCustomOnClickListener(new CustomNotitleDialog.OnCustomDialogListener() {
                    @Override
                    public void setYesOnclick() {
                        call(shopPhone);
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

        holder.shopLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop id comes from the first goods line; with no goods lines, an empty
                // string is passed as mct_id.
                String mct_id = "";
                if (dataBean.getOrder_info() != null && dataBean.getOrder_info().size() > 0) {
                    mct_id = dataBean.getOrder_info().get(0).getMct_id();
                }
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("mct_id", "" + mct_id);
                context.startActivity(intent);
            }
        });

        holder.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only mode 2 with order state 2 reacts; the order id goes to CancelOrderActivity
                // as a string extra.
                switch (flag) {
                    case 2:
                        //取消订单
                        if ("2".equals(dataBean.getOrder_state())) {
                        Intent intent = new Intent(context, CancelOrderActivity.class);
                        intent.putExtra("order_id", "" + dataBean.getOrder_id());
                        context.startActivity(intent);
                        }
                        break;
                }
            }
        });
        holder.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action follows the same mode and state that chose the label. State 2 posts a
                // shipping reminder, and state 3 asks for confirmation before posting receipt.
                // Mode 3 opens the comment screen, and mode 4 opens the detail screen.
                switch (flag) {
                    case 2:
                        if ("2".equals(dataBean.getOrder_state())) {
                            tixingFahuo(position, dataBean, holder);
                        } else if ("3".equals(dataBean.getOrder_state())) {
                            final CustomNotitleDialog dialog = new CustomNotitleDialog(context);
                            dialog.setContent("确认收到货物吗？");
                            dialog.setYes("已收到");
                            dialog.setNo("未收到");
                            dialog.setCustomOnClickListener(new CustomNotitleDialog.OnCustomDialogListener() {
                                @Override
                                public void setYesOnclick() {
                                    // The bind-time position is passed along, but querenOrder
                                    // finds the bean's current index itself.
                                    querenOrder(dataBean, position);
                                    dialog.dismiss();
                                }

                                @Override
                                public void setNoOnclick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        break;
                    case 3:
                        Intent intent = new Intent(context, PublishCommentActivity.class);
                        // order_id is passed exactly as the bean returns it, together with a fixed
                        // flag extra of 2.
                        intent.putExtra("order_id", dataBean.getOrder_id());
                        intent.putExtra("flag",2);
                        context.startActivity(intent);
                        break;
                    case 4:
                        Intent intent4 = new Intent(context, OrderDetailActivity.class);
                        // The detail screen receives this adapter's mode plus the order's state,
                        // id, serial and reminder value.
                        intent4.putExtra("flag", flag);
                        intent4.putExtra("order_state", "" + dataBean.getOrder_state());
                        intent4.putExtra("order_id", "" + dataBean.getOrder_id());
                        intent4.putExtra("order_sn", "" + dataBean.getOrder_sn());
                        intent4.putExtra("is_remind",dataBean.getIs_remind());
                        context.startActivity(intent4);
                        break;
                }
            }
        });
    }

    /**
     * Posts receipt confirmation for this order. With no active network it only shows a toast and
     * sends nothing.
     */
    private void querenOrder(final WaitshouhuoOrderEntity.DataBean dataBean,final int position) {
        if (!NetWorkUsefulUtils.getActiveNetwork(context)) {
            ToastCommonUtils.showCommonToast(context, context.getResources().getString(R.string.netNotUseful));
            return;
        }
        OkHttpUtils.post()
                .url("https://app.shop.example/index.php/Api/OrderRecord/confirm_receipt")
                .addParams("order_id", dataBean.getOrder_id())
                .addParams("m_id", "" + MyApp.getApp().getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures are only logged; the card stays and no toast appears.
                        Log.i("===确认收货====", "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("===确认收货====", "" + response);
                        if (!StringUtils.isEmpty(response)) {
                            // The reply is read into WaitpayOrderEntity for its flag and message,
                            // and the message is toasted whether or not the flag means success.
                            WaitpayOrderEntity pd = new Gson().fromJson(response, WaitpayOrderEntity.class);
                            // On success the card is removed at the bean's current index, because
                            // earlier removals can shift the position captured at bind time. The
                            // cast that follows needs the context to be MyOrderActivity.
                            if (RequestResult.RESULT_YES.equals(pd.getFlag())) {
                                /*确认收货成功,待收货订单就订单从待收货中移除*/
                                removeItem(datas.indexOf(dataBean));
                                /*待评价列表刷新*/
                                ((MyOrderActivity)context).setPositionPage(2);
                            }
                            ToastCommonUtils.showCommonToast(context, "" + pd.getMessage());
                        }
                    }
                });

    }

    /**
     * Strips hyphens before dialling, so 400-123-4567 becomes 4001234567.
     */
    private void call(String phoneNumber) {
        phoneNumber = phoneNumber.replaceAll("-", "");
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            // Without the CALL_PHONE permission it returns silently, and no permission request is
            // made here.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        context.startActivity(intent);
    }

    /**
     * Posts a shipping reminder for this order. With no active network it is skipped, and only a
     * toast is shown.
     */
    private void tixingFahuo(final int position, final WaitshouhuoOrderEntity.DataBean dataBean, final ViewHolder holder) {
        if (!NetWorkUsefulUtils.getActiveNetwork(context)) {
            ToastCommonUtils.showCommonToast(context, context.getResources().getString(R.string.netNotUseful));
            return;
        }

        OkHttpUtils.post()
                .url("https://app.shop.example/index.php/Api/OrderRecord/remind_delivery")
                .addParams("order_id", dataBean.getOrder_id())
                .addParams("m_id", "" + MyApp.getApp().getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                            Log.i("===提醒发货====", "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("===提醒发货====", "" + response);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                // The reply is parsed by hand. A missing flag or message key
                                // throws JSONException, which is caught and printed, so nothing
                                // else changes.
                                JSONObject jsonObject = new JSONObject(response);
                                String flag = jsonObject.getString("flag");
                                String message = jsonObject.getString("message");
                                // The server message is toasted for any parsed reply, success or
                                // not.
                                ToastCommonUtils.showCommonToast(context, "" + message);
                                if (RequestResult.RESULT_YES.equals(flag)) {
                                    // Setting is_remind to 1 makes later binds hide the remind
                                    // button through the check in onBindViewHolder. The direct
                                    // call on the holder hides it at once as well.
                                    dataBean.setIs_remind("1");
                                    notifyDataSetChanged();
                                    showLeftBtnOnly(holder.btnLeft,holder.btnRight);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    private void initRecyclerview(ViewHolder holder, final WaitshouhuoOrderEntity.DataBean dataBean) {
        // With no goods lines, the nested list is left as it is.
        if (dataBean.getOrder_info() == null || dataBean.getOrder_info().size() < 1) {
            return;
        }
        // A new goods adapter is created on each bind, starts empty and is filled from the order's
        // goods lines. Tapping any goods row opens the detail screen for the whole order, with
        // is_remind passed as a string.
        WaitShouhuoOrderGoodsAdapter goodsAdapter = new WaitShouhuoOrderGoodsAdapter(new ArrayList<WaitshouhuoOrderEntity.DataBean.OrderInfoBean>(), context, new WaitShouhuoOrderGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("order_state", "" + dataBean.getOrder_state());
                intent.putExtra("order_id", "" + dataBean.getOrder_id());
                intent.putExtra("order_sn", "" + dataBean.getOrder_sn());
                intent.putExtra("is_remind",""+dataBean.getIs_remind());
                context.startActivity(intent);
            }
        });
        goodsAdapter.addAll(dataBean.getOrder_info());
        holder.recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    public int getItemCount() {
        // datas must be non-null from construction on; no null check is made here.
        return datas.size();
    }

    public void addAll(List<WaitshouhuoOrderEntity.DataBean> list) {
        // Appends to the shared list and rebinds every card.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes by index and animates only that row; the cards after it move up one position.
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 显示仅有一个按钮
     *
     * @param leftButton
     * @param rightButton
     */
    private void showLeftBtnOnly(Button leftButton, Button rightButton) {
        // If either button is null, nothing is changed, so both must exist in the layout.
        if (leftButton != null && rightButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        }
    }

    private void showRightBtnOnly(Button leftButton, Button rightButton) {
        if (leftButton != null && rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
        }
    }

    /*底部的线和按钮的显示隐藏 true show,false gone*/
    private void showNoBtn(boolean b, LinearLayout bottomLinear) {
        if (!b) {
            bottomLinear.setVisibility(View.GONE);
        } else {
            bottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示两个按钮
     *
     * @param leftButton
     * @param rightButton
     */
    private void showBothBtn(Button leftButton, Button rightButton) {
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
    }

    /*内部类，编写ViewHolder需要实现View.OnClickListener接口*/
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerView recyclerView;
        private Button btnLeft, btnRight;
        private Button contactBtn;
        private TextView shopName, orderState, orderCount, orderAllMoney;
        private LinearLayout bottomLinear, shopLinear;


        /**
         * Looks up every view once and gives the nested goods list a vertical LinearLayoutManager
         * with a default item animator. AutoUtils.autoSize adjusts the card's sizes first.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.itemOrderWaitShouhuo_recyclerviewId);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            contactBtn = (Button) itemView.findViewById(R.id.itemOrderWaitShouhuo_contactBtnId);
            btnLeft = (Button) itemView.findViewById(R.id.itemOrderWaitShouhuo_btnLeftId);
            btnRight = (Button) itemView.findViewById(R.id.itemOrderWaitShouhuo_btnRightId);

            shopName = (TextView) itemView.findViewById(R.id.itemOrderWaitShouhuo_nameTvId);
            orderState = (TextView) itemView.findViewById(R.id.itemOrderWaitShouhuo_stateTvId);
            orderCount = (TextView) itemView.findViewById(R.id.itemOrderWaitShouhuo_orderCountTvId);
            orderAllMoney = (TextView) itemView.findViewById(R.id.itemOrderWaitShouhuo_moneyTvId);

            bottomLinear = (LinearLayout) itemView.findViewById(R.id.itemOrderWaitShouhuo_bottomLinearId);
            shopLinear = (LinearLayout) itemView.findViewById(R.id.itemOrderWaitShouhuo_shopLinearId);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the current layout position rather than the bind-time one, so the index
            // matches the screen after removals.
            onItemClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

}
