/*
 * Drives checkout: shows a server-priced preview of the chosen cart items, lets the user set the
 * address, delivery way, payment way and a time slot, then creates the order and hands it to
 * payment. The mode lives in flag: 1 is the editable preview, 2 is an existing order whose choices
 * are locked. initData posts the carts to the preview endpoint and analyzeRequestResult fills the
 * screen. Pickers report back through onActivityResult, and the time popup stores its choice in
 * leftPosition and rightPosition. commitOrder reads all of this; on success
 * analyzeConfirmRequestResult flips flag to 2, so the same button then runs confirmPayOrder.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.CommitOrderAdapter;
import com.zensaza.hym.haoyoumai.adapter.DispatchtimePopupLeftAdapter;
import com.zensaza.hym.haoyoumai.adapter.DispatchtimePopupRightAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomPopupwindow;
import com.zensaza.hym.haoyoumai.entity.CommitOrderEntity;
import com.zensaza.hym.haoyoumai.entity.ConfirmOrderEntity;
import com.zensaza.hym.haoyoumai.utils.AppManager;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * One onClick handles every row and button registered in the init methods, and tells them apart by
 * view id.
 */
public class CommitOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag shared by the request and response logging of both network calls.
     */
    private final String INFO = "===提交订单===";
    private RelativeLayout titlebar_leftBack;
    private LinearLayout addressLinear,addressHasLinear,addressNoHasLinear,dingJinLinear,paywayChooseLinear,orderNumberLinear,heimaDisFeeLinear;
    private LinearLayout dispatchWayLinear,dispatchWayChooseLinear,dispatchTimeChooseLinear;
    private TextView addressName,addressPhone,addressDetailTv, dispatchTimeTv, dispatchWayTv, orderNumberTv,dispatchTimeName,heimaDisFeeTv;
    private ImageView addressRightImg,dispatchRightImgId,dispatchTimeRightImgId,paywayRightImg;
    private CheckBox dingJinCheckbox;
    private Button commitBtn,cancelBtn;
    /**
     * Keeps the last non-empty value from the server; an empty value in a later response leaves
     * the earlier one in place.
     */
    private String show_delivery_type;
    private RecyclerView recyclerView,leftRecyclerview,rightRecyclerview;
    private EditText buyerMsg;
    private TextView allMoneyTv,moneyTv,countTv,percentTv,paywayTv,payWayTv;
    /**
     * An empty address_id means no address is chosen, and commitOrder refuses to send in that
     * case. addressNames, addressTel and addressDetail cache what the address picker returned, so
     * a preview without a server address can still show the picked one.
     */
    private String address_id,carts_id,order_id,order_sn, addressNames, addressTel, addressDetail;
    /**
     * flag is the screen mode (1 or 2); dispatchWay is 1 for pick-up and 2 for delivery; pay_way
     * is 1 for full and 2 for partial payment; pay_type stays -1 until a confirm response sets it.
     */
    private int flag,dispatchWay,pay_way,pay_type;
    private CustomPopupwindow popupWindow;
    /**
     * delivery_fee is read by showDispatchWay and by the confirm view, so it must be set from a
     * preview before those show a real fee; actual_price holds the prepaid amount shown as the
     * total.
     */
    private double actual_price, delivery_fee, prepaid_fee, goods_money;
    private CommitOrderAdapter adapter;
    private RelativeLayout rl_miun_price;
    private TextView tv_miun_price;
    /**
     * Last delivery-time block from a preview; the popup builds both of its lists from it.
     */
    private CommitOrderEntity.DataBean.DeliveryTimeBean delivery_time;
    //popupwindow的adapter
    private DispatchtimePopupLeftAdapter leftAdapter;
    private DispatchtimePopupRightAdapter rightAdapter;
    //记录popup选择的位置
    private int leftPosition, rightPosition;

    //配送方式选择
    private final int DISPATCH_WAY_CHOOSE = 205;
    //付款方式选择
    private final int PAY_WAY_CHOOSE = 206;
    //地址选择
    private final int ADDRESS_CHOOSE = 207;

    @Override
    protected Activity getMyContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults before any server data arrives: full payment, home delivery, no address and no
        // pay_type yet.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);
        setTitle("提交订单");
        address_id = "";
        pay_way = 1;
        dispatchWay = 2;
        pay_type = -1;
        //flag=1代表从购物车跳转提交订单,flag=2代表订单已生成,确认并支付
        flag = getIntent().getIntExtra("flag", 1);
        carts_id = getIntent().getStringExtra("carts_id");
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {
        // Once the order exists (mode 2) its carts are gone, so there is no preview to reload.
        if (flag == 2) return;

        // Without an active network, only a toast is shown: no progress dialog and no request.
        if (!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(CommitOrderActivity.this,
                    getResources().getString(R.string.netNotUseful));
            return;
        }

        // Both callbacks below dismiss this dialog, so it closes on success and on failure.
        showProgress();

        // The preview is priced for the current pay_way and dispatchWay, so those two values
        // decide the fees that come back.
        OkHttpUtils
                .post()
                .url("https://app.shop.example/index.php/Api/Order/submit_order")
                .addParams("m_id", MyApp.getApp().getUid() + "")
                .addParams("carts_id", carts_id + "")
                .addParams("pay_way", pay_way + "")
                .addParams("delivery_type", dispatchWay + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismissProgressDia();
                        Log.i(INFO, e + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDia();
                        Log.i(INFO, "提交订单:flag" + flag + "****" + response);
                        // An empty body is ignored with no message. A body whose flag is not
                        // RESULT_YES shows the server's message instead of being parsed.
                        if (!StringUtils.isEmpty(response)) {
                            CommitOrderEntity entity = new Gson().
                                    fromJson(response, CommitOrderEntity.class);
                            if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                                analyzeRequestResult(entity.getData());
                            } else {
                                ToastCommonUtils.showCommonToast(CommitOrderActivity.this,
                                        entity.getMessage() + "");
                            }
                        }
                    }
                });
    }

    /**
     * 解析提交订单请求返回的数据
     *
     * @param data
     */
    private void analyzeRequestResult(CommitOrderEntity.DataBean data) {
        // A missing data block leaves the whole screen as it was.
        if (data == null) {
            return;
        }

        // The discount row shows only when the reduce fee is present and is not the exact text
        // "0". For example, "5" gives "-¥5", while an empty value hides the row.
        if (!TextUtils.isEmpty(data.getReduce_fee()) && !data.getReduce_fee().equals("0")){
            rl_miun_price.setVisibility(View.VISIBLE);
            tv_miun_price.setText("-¥" + data.getReduce_fee());
        } else {
            rl_miun_price.setVisibility(View.GONE);
        }
        //配送费
        delivery_fee = data.getDelivery_fee();
        showDispatchWay();


        if (!StringUtils.isEmpty(data.getShow_delivery_type())) {
            show_delivery_type = data.getShow_delivery_type();
        }

        // The adapter gets true only when show_delivery_type is "1"; any other value, including
        // null, gives false.
        if (adapter != null) {
            if ("1".equals(show_delivery_type)) {   //加在判断，显示还是不显示 预包装的小箭头
                adapter.setFlag(true);
            } else {
                adapter.setFlag(false);
            }
        }


        // Only a non-null block replaces the stored one, so an earlier block survives a response
        // that omits it.
        if (data.getDelivery_time() != null) {
            delivery_time = data.getDelivery_time();
        }
        // A server address is used only while nothing has been picked yet, and only if it is
        // marked default ("1"). A non-default server address changes nothing, and a picked address
        // is never overwritten by a later preview.
        if (data.getAddress_info() != null) {
            if (StringUtils.isEmpty(address_id)) {
                CommitOrderEntity.DataBean.AddressInfoBean info = data.getAddress_info();
                if ("1".equals(info.getIs_default())) {
                    address_id = info.getAddress_id();
                    hasDefaultAddress(true);
                    if (!StringUtils.isEmpty(info.getConsignee())) {
                        addressName.setText(info.getConsignee());
                    }
                    if (!StringUtils.isEmpty(info.getMobile())) {
                        addressPhone.setText(info.getMobile());
                    }
                    if (!StringUtils.isEmpty(info.getAddress())) {
                        addressDetailTv.setText(info.getAddress());
                    }
                }
            }
        } else {
            // Without a server address, the panel falls back to the "no address" view, or
            // redisplays the cached picker values when an address_id is already set.
            if (StringUtils.isEmpty(address_id)) {
                hasDefaultAddress(false);
            } else {
                hasDefaultAddress(true);
                if (!StringUtils.isEmpty(addressNames)) {
                    addressName.setText(addressNames);
                }
                if (!StringUtils.isEmpty(addressTel)) {
                    addressPhone.setText(addressTel);
                }
                if (!StringUtils.isEmpty(addressDetail)) {
                    addressDetailTv.setText(addressDetail);
                }
            }
        }
        // The goods list is replaced only by a non-empty list; a null or empty list keeps the
        // items already shown.
        if (data.getGoods_info() != null && data.getGoods_info().size() > 0) {
            adapter.clear();
            adapter.addAll(data.getGoods_info());
        }

        Log.e("{{{{{{{{{{{{{",data.getGoods_number()+">>>>");
        //总商品价格
        goods_money=data.getGoods_money();

        // The amount due comes from prepaid_fee, not from goods_money.
        actual_price = data.getPrepaid_fee();
        //实际支付价格
        allMoneyTv.setText(StringUtils.doublePriceFormat(actual_price + ""));
        //商品合计
        moneyTv.setText(data.getGoods_money() + "");
        //商品数量
        countTv.setText(data.getGoods_number() + "");
        //已付钱
        if (data.getPay_way() != null) {
            // Pay way "1" clears the paid note, and any other non-null value shows the prepaid
            // amount. A null pay way leaves the note as it was.
            if (data.getPay_way().equals("1")) {
                percentTv.setText("");
            } else {
                percentTv.setText("(已付:" + data.getPrepaid_fee() + ")");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the mode layout each time the screen returns to the front, for example after a
        // picker closes, so rows locked in mode 2 stay locked.
        showView(flag);
    }

    @Override
    protected void initView() {

        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        initAddressView();
        buyerMsg = (EditText) findViewById(R.id.commitOrder_liuyanEtId);
        allMoneyTv = (TextView) findViewById(R.id.commitOrder_allMoneyTvId);
        commitBtn = (Button) findViewById(R.id.commitOrder_commitBtnId);
        commitBtn.setOnClickListener(this);
        cancelBtn = (Button) findViewById(R.id.commitOrder_cancelBtnId);
        moneyTv = (TextView) findViewById(R.id.orderDetail_moneyTvId);
        countTv = (TextView) findViewById(R.id.orderDetail_orderCountTvId);
        percentTv = (TextView) findViewById(R.id.commitOrder_payedMoneyTv);
        rl_miun_price = (RelativeLayout) findViewById(R.id.rl_miun_price);
        tv_miun_price = (TextView) findViewById(R.id.tv_miun_price);
        cancelBtn.setOnClickListener(this);

        initDispatch();
        initPayWay();

        dingJinLinear = (LinearLayout) findViewById(R.id.commitOrder_payDingjinLinearId);
        dingJinCheckbox = (CheckBox) findViewById(R.id.commitOrder_checkboxId);
        orderNumberLinear = (LinearLayout) findViewById(R.id.commitOrder_orderNumberLinearId);
        orderNumberTv = (TextView) findViewById(R.id.commitOrder_orderNumberTvId);
        payWayTv = (TextView) findViewById(R.id.commitOrder_payWayTvId);
        // Checking the box sets partial payment (2) and unchecking it sets full payment (1). This
        // is the same field the pay-way picker writes.
        dingJinCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    pay_way = 2;
                } else {
                    pay_way = 1;
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.commitOrder_recyclerviewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Starts empty and is filled by analyzeRequestResult. Item clicks do nothing.
        adapter = new CommitOrderAdapter(new ArrayList<CommitOrderEntity.DataBean.GoodsInfoBean>(),
                this, false, new CommitOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void initPayWay() {
        paywayChooseLinear = (LinearLayout) findViewById(R.id.commitOrder_payWayChooseLinearId);
        // Uses the same view id as payWayTv, so showPayhWay and analyzeConfirmRequestResult write
        // to the same label.
        paywayTv = (TextView) findViewById(R.id.commitOrder_payWayTvId);
        paywayRightImg = (ImageView) findViewById(R.id.commitOrder_payWayRightImgId);
        paywayChooseLinear.setOnClickListener(this);
    }

    private void initDispatch() {
        dispatchTimeName = (TextView) findViewById(R.id.commitOrder_dispatchTimeNameTv);
        dispatchWayLinear = (LinearLayout) findViewById(R.id.commitOrder_dispatchWayLinearId);
        dispatchWayChooseLinear = (LinearLayout) findViewById(R.id.commitOrder_dispatchWayChooseLinearId);
        dispatchWayTv = (TextView) findViewById(R.id.commitOrder_dispatchWayTvId);
        dispatchRightImgId = (ImageView) findViewById(R.id.commitOrder_dispatchRightImgId);
        // Tapping this row opens the delivery-way picker.
        dispatchWayChooseLinear.setOnClickListener(this);

        dispatchTimeChooseLinear = (LinearLayout) findViewById(R.id.commitOrder_dispatchTimeChooseLinearId);
        dispatchTimeTv = (TextView) findViewById(R.id.commitOrder_dispatchTimeTvId);
        dispatchTimeRightImgId = (ImageView) findViewById(R.id.commitOrder_dispatchTimeRightImgId);
        // Tapping this row opens the time popup.
        dispatchTimeChooseLinear.setOnClickListener(this);

        heimaDisFeeLinear = (LinearLayout) findViewById(R.id.commitOrder_heimaDispatchFeeLinearId);
        heimaDisFeeTv = (TextView) findViewById(R.id.commitOrder_heimaDispatchFeeTvId);
    }

    private void initAddressView() {
        addressLinear = (LinearLayout) findViewById(R.id.commitOrder_addressLinearId);
        addressLinear.setOnClickListener(this);
        addressHasLinear = (LinearLayout) findViewById(R.id.commitOrder_addressHasLinearId);
        addressNoHasLinear = (LinearLayout) findViewById(R.id.commitOrder_addressNoHasLinearId);

        addressName = (TextView) findViewById(R.id.commitOrder_addressNameId);
        addressPhone = (TextView) findViewById(R.id.commitOrder_addressPhoneId);
        addressDetailTv = (TextView) findViewById(R.id.commitOrder_addressMsgId);
        addressRightImg = (ImageView) findViewById(R.id.commitOrder_addressRightImgId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId:
                finish();

                break;
            case R.id.commitOrder_addressLinearId:
                // The current address_id is passed to the address picker; its choice comes back
                // under ADDRESS_CHOOSE.
                Intent intent = new Intent(CommitOrderActivity.this, AddressChooseActivity.class);
                intent.putExtra("address_id", address_id + "");
                startActivityForResult(intent, ADDRESS_CHOOSE);
                break;
            case R.id.commitOrder_dispatchWayChooseLinearId:
                // DispatchWayActivity serves both pickers: flag 1 with the current dispatchWay
                // here, and flag 2 with the current pay_way below.
                Intent intent1 = new Intent(CommitOrderActivity.this, DispatchWayActivity.class);
                intent1.putExtra("flag", 1);
                intent1.putExtra("dispatchWay", dispatchWay);
                startActivityForResult(intent1, DISPATCH_WAY_CHOOSE);
                break;
            case R.id.commitOrder_payWayChooseLinearId:
                //跳转到付款方式选择页面
                Intent intent2 = new Intent(CommitOrderActivity.this, DispatchWayActivity.class);
                intent2.putExtra("flag", 2);
                intent2.putExtra("pay_way", pay_way);
                startActivityForResult(intent2, PAY_WAY_CHOOSE);
                break;
            case R.id.commitOrder_dispatchTimeChooseLinearId:

                showTimePopupwindow();
                break;
            case R.id.commitOrder_commitBtnId:
                // The button's action follows the mode. After a successful confirm, flag is 2, so
                // the next tap goes to payment instead of creating a second order.
                switch (flag) {
                    case 1:
                        commitOrder();
                        break;
                    case 2:
                        confirmPayOrder();
                        break;
                }

                break;
        }
    }

    /**
     * 时间选择器
     */
    private void showTimePopupwindow() {

        // The view, the popup and both adapters are rebuilt on every opening; only the two stored
        // positions carry the earlier selection forward.
        View view = LayoutInflater.from(this).inflate(R.layout.dispatch_time_popupwindow, null);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        TextView backView = (TextView) view.findViewById(R.id.headChangePopupBlackId);
        TextView cancelView = (TextView) view.findViewById(R.id.dispatchTime_PopupCancelTvId);
        TextView confimView = (TextView) view.findViewById(R.id.dispatchTime_PopupConfirmTvId);

        initPopupwindowRecyclervie(view);
        // A full-screen, focusable popup. Outside touches do not dismiss it, so it closes only
        // through the three views wired below.
        popupWindow=new CustomPopupwindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Returning false hands every touch on to normal handling instead of consuming it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupWindow();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupWindow();
            }
        });

        confimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupWindow();
                // The chosen positions are stored in fields so that the next popup opens with the
                // same selection and commitOrder can read the dates. Before delivery_time has
                // arrived the lists are empty and the label stays as it is.
                leftPosition = leftAdapter.getSelectPosition();
                rightPosition = rightAdapter.getSelectPosition();

                if (leftAdapter.getItemCount() > leftPosition && rightAdapter.getItemCount() > rightPosition) {
                    dispatchTimeTv.setText(leftAdapter.getDatas().get(leftPosition).getAlias_name() + "  " + rightAdapter.getDatas().get(rightPosition));
                }
            }
        });

        // An ARGB value of 0 is a fully transparent background, so the layout's own colours show.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The anchor view only supplies a window token; with Gravity.CENTER and zero offsets, the
        // popup is centred on screen.
        popupWindow.showAtLocation(dispatchTimeChooseLinear, Gravity.CENTER, 0, 0);
    }

    private void initPopupwindowRecyclervie(View view) {

        leftRecyclerview = (RecyclerView) view.findViewById(R.id.dispatchTime_recyclerviewLeftId);
        rightRecyclerview = (RecyclerView) view.findViewById(R.id.dispatchTime_recyclerviewRightId);

        leftRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        rightRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        leftAdapter = new DispatchtimePopupLeftAdapter(new ArrayList<CommitOrderEntity.DataBean.DeliveryTimeBean.SendTimeBean>(), this,
                new DispatchtimePopupLeftAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        // A tap only moves the highlight inside the popup; nothing is stored until
                        // confirm is pressed, so cancelling discards it.
                        leftAdapter.setSelectPosition(position);
                        leftAdapter.notifyDataSetChanged();
                    }
                });

        rightAdapter = new DispatchtimePopupRightAdapter(new ArrayList<String>(), this, new DispatchtimePopupRightAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                rightAdapter.setSelectPosition(position);
                rightAdapter.notifyDataSetChanged();

            }
        });
        // The saved positions are restored before the data is added. If a new delivery_time has
        // fewer entries, the confirm handler and commitOrder bounds-check them before use.
        leftAdapter.setSelectPosition(leftPosition);
        rightAdapter.setSelectPosition(rightPosition);
        leftRecyclerview.setAdapter(leftAdapter);
        rightRecyclerview.setAdapter(rightAdapter);

        // With no delivery_time yet, both lists stay empty and the popup opens blank.
        if (delivery_time != null && delivery_time.getSend_time() != null) {
            if (leftAdapter != null) {
                leftAdapter.clear();
            }
            leftAdapter.addAll(delivery_time.getSend_time());
        }
        if (delivery_time != null && delivery_time.getSend_time_range() != null) {
            if (rightAdapter != null) {
                rightAdapter.clear();
            }
            rightAdapter.addAll(delivery_time.getSend_time_range());
        }
    }

    private void closePopupWindow() {

        // The null and isShowing checks make a repeated close, such as back after cancel, do
        // nothing. Clearing the reference lets the next opening start fresh.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }

    /**
     * 确认支付订单.
     */
    private void confirmPayOrder() {
        // A logged-out user is sent to the login screen and this screen stays open, so the user
        // can tap again after logging in.
        if (!MyApp.getApp().isLogined()) {
            Intent intent3 = new Intent(CommitOrderActivity.this, LoginActivity.class);
            startActivity(intent3);
            return;
        }
        // order_sn and order_id come from the confirm response, or order_id alone from the
        // launching intent when the screen opened directly in mode 2.
        Intent intent = new Intent(CommitOrderActivity.this, PayWaysActivity.class);
        intent.putExtra("order_sn", order_sn + "");
        intent.putExtra("order_id", order_id + "");
        intent.putExtra("jumpFlag", 3);
        intent.putExtra("pay_type", 2);
        startActivity(intent);
        // This screen finishes once payment starts, so back from payment does not return to a
        // locked order.
        finish();
    }

    /**
     * 提交订单.
     */
    private void commitOrder() {
        if (!MyApp.getApp().isLogined()) {
            Intent intent3 = new Intent(CommitOrderActivity.this, LoginActivity.class);
            startActivity(intent3);
            return;
        }

        // No request is sent until an address id is set, either from the default server address or
        // from the picker.
        if (StringUtils.isEmpty(address_id)) {
            ToastCommonUtils.showCommonToast(CommitOrderActivity.this, "请选择收货地址");
            return;
        }

        String send_time = "";
        String send_time_range = "";

        // The date comes from the selected left entry only when the position is in range;
        // otherwise an empty string is sent. The time range on the right follows the same rule.
        if (leftAdapter != null && leftAdapter.getDatas() != null && leftAdapter.getItemCount() > leftPosition) {
            CommitOrderEntity.DataBean.DeliveryTimeBean.SendTimeBean timeBean = leftAdapter.getDatas().get(leftPosition);
            send_time = timeBean.getDate();

        }

        if (rightAdapter != null && rightAdapter.getDatas() != null && rightAdapter.getItemCount() > rightPosition) {
            send_time_range = rightAdapter.getDatas().get(rightPosition);
        }

        Log.i("infoddddd", "dd:" + dispatchWay);
        Log.i("infoddddd", "dd22:" + dispatchTimeTv.getText().toString().trim());


        // The required time is checked on the label text rather than on the stored positions.
        // While the label still reads the placeholder compared here, the send is blocked with a
        // toast that names delivery (2) or pick-up (1).
        if (dispatchWay == 2) {
            //送达,判断选择时间

            if ("请选择".equals(dispatchTimeTv.getText().toString().trim())) {
                ToastCommonUtils.showCommonToast(CommitOrderActivity.this, "请选择送达时间");
                return;
            }

        } else if (dispatchWay == 1) {
            //自提判断选择时间

            if ("请选择".equals(dispatchTimeTv.getText().toString().trim())) {
                ToastCommonUtils.showCommonToast(CommitOrderActivity.this, "请选择自提时间");
                return;
            }

        }

        String remark = "" + buyerMsg.getText().toString().trim();
        Log.i(INFO, "确认订单carts_id:" + carts_id);
        Log.i(INFO, "确认订单pay_way:" + pay_way);
        Log.i(INFO, "确认订单address_id:" + address_id);
        Log.i(INFO, "确认订单remark:" + remark);
        // The button is disabled so a second tap cannot send a duplicate order; each callback
        // enables it again.
        commitBtn.setEnabled(false);
        OkHttpUtils
                .post()
                .url("https://app.shop.example/index.php/Api/Order/confirm_order")
                .addParams("m_id", MyApp.getApp().getUid() + "")
                .addParams("carts_id", carts_id + "")
                .addParams("pay_way", pay_way + "")
                .addParams("pay_type", 0 + "")
                .addParams("delivery_type", dispatchWay + "")
                .addParams("address_id", address_id + "")
                .addParams("send_time", send_time + "")
                .addParams("send_time_range", send_time_range + "")
                .addParams("remark", remark + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        commitBtn.setEnabled(true);
                        Log.i(INFO, e + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        commitBtn.setEnabled(true);
                        dismissProgressDia();
                        Log.i(INFO, "==确认订单:" + response);
                        if (!StringUtils.isEmpty(response)) {
                            ConfirmOrderEntity entity = new Gson().
                                    fromJson(response, ConfirmOrderEntity.class);
                            // As with the preview, only RESULT_YES moves on to building the order
                            // view; other flags show the server message and the screen stays in
                            // mode 1.
                            if (RequestResult.RESULT_YES.
                                    equals(entity.getFlag())) {

                                //订单创建成功后销毁购物车界面
                                AppManager.getInstance().killActivity(
                                        ShoppingCartActivity.class);
                                // This moves the screen into mode 2; the cart screen has already
                                // been closed on the line above.
                                analyzeConfirmRequestResult(entity.getData());
                            } else {
                                ToastCommonUtils.showCommonToast(CommitOrderActivity.this,
                                        entity.getMessage() + "");
                            }
                        }
                    }
                });

    }

    /**
     * 创建订单请求返回的数据
     *
     * @param data
     */
    private void analyzeConfirmRequestResult(ConfirmOrderEntity.DataBean data) {

        // A missing data block leaves the screen in mode 1 even though the request succeeded.
        if (data == null) {
            return;
        }
        // Integer.valueOf throws on a null or non-numeric value, so the server must send a whole
        // number here.
        pay_type = Integer.valueOf(data.getPay_type());

        // Switching to mode 2 locks the address, delivery way and remark through showView, and
        // makes the commit button open payment.
        flag = 2;
        showView(flag);
        // The order number and id are taken only when the order number is non-empty; otherwise
        // both keep their earlier values.
        if (!StringUtils.isEmpty(data.getBorder_sn())) {
            orderNumberTv.setText(data.getBorder_sn() + "");
            order_sn = data.getBorder_sn();
            order_id = data.getBorder_id();
        }
        // Locks the pay-way row to match the now fixed order.
        paywayRightImg.setVisibility(View.GONE);
        paywayChooseLinear.setClickable(false);

        Log.e("HHHHHHHHHHHHHHHHHH", data.getPay_way()+"???????");

        //支付方式，1；全额付款；2：部分付款 默认全额付款
        if ("2".equals(data.getPay_way())) {
            payWayTv.setText("" + getResources().
                    getString(R.string.paySome_hint));
            allMoneyTv.setText(StringUtils.
                    doublePriceFormat(data.getPrepaid_fee()));
        } else {

            payWayTv.setText("" + getResources().getString(
                    R.string.payAll_hint));
            allMoneyTv.setText(StringUtils.doublePriceFormat(
                    data.getPrepaid_fee()));

        }

        //用户留言
        if (!StringUtils.isEmpty(data.getRemark())) {
            // A remark is written back only when the server returns a non-empty one; otherwise the
            // typed text stays.
            buyerMsg.setText(data.getRemark());
        }

        // The chosen time is fixed once the order exists, so the time row stops reacting.
        dispatchTimeRightImgId.setVisibility(View.GONE);
        dispatchTimeChooseLinear.setClickable(false);

        //配送方式 ，1：自提；2：配送
        if ("1".equals(data.getDelivery_type())) {

            dispatchTimeName.setText("自提时间");
            dispatchWayTv.setText("" + getResources().
                    getString(R.string.ziti_hint));
            heimaDisFeeLinear.setVisibility(View.GONE);

        } else {
            dispatchTimeName.setText("送达时间");
            heimaDisFeeLinear.setVisibility(View.VISIBLE);
            dispatchTimeRightImgId.setVisibility(View.GONE);
            heimaDisFeeTv.setText(StringUtils.doublePriceFormat(delivery_fee + ""));
            dispatchWayTv.setText("" + getResources().
                    getString(R.string.heima_hint));

        }

    }

    /**
     * Flag 1 re-enables the address and delivery-way rows and refreshes the delivery labels. Flag
     * 2 locks them and the remark. Any other value changes nothing.
     */
    private void showView(int flag) {
        switch (flag) {
            case 1:
                orderNumberLinear.setVisibility(View.GONE);
                dingJinLinear.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                commitBtn.setText("提交订单");

                addressLinear.setClickable(true);
                dispatchWayChooseLinear.setClickable(true);
                addressRightImg.setVisibility(View.VISIBLE);
                showDispatchWay();
                break;
            case 2:
                orderNumberLinear.setVisibility(View.VISIBLE);
                dingJinLinear.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                commitBtn.setText("确认并支付");
                addressLinear.setClickable(false);
                dispatchWayChooseLinear.setClickable(false);
                dispatchRightImgId.setVisibility(View.GONE);

                // Removing focus in both modes makes the remark read-only once the order exists.
                buyerMsg.setFocusable(false);//去掉留言的焦点
                buyerMsg.setFocusableInTouchMode(false);
                addressRightImg.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 地址是否有默认地址
     */
    private void hasDefaultAddress(boolean flag) {
        // Exactly one of the two address panels is visible: the filled one for true, the "no
        // address" prompt for false.
        if (flag) {
            addressHasLinear.setVisibility(View.VISIBLE);
            addressNoHasLinear.setVisibility(View.GONE);
        } else {
            addressHasLinear.setVisibility(View.GONE);
            addressNoHasLinear.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK with non-null data, so a cancelled picker leaves
        // every choice unchanged.
        if (requestCode == ADDRESS_CHOOSE && resultCode == Activity.RESULT_OK) {
            //地址选择
            if (data == null) {
                return;
            }
            String address_id1 = data.getStringExtra("address_id");
            Log.i("infommm", "address_id:::" + address_id1);
            String addressDetailString = data.getStringExtra("address");
            String addressNameString = data.getStringExtra("addressName");
            String addressPhoneString = data.getStringExtra("addressTel");

            // Each value is applied only when non-empty. The texts are also cached in fields, so a
            // later preview without a server address can show them again.
            if (!StringUtils.isEmpty(address_id1)) {
                address_id = address_id1;
                hasDefaultAddress(true);
            }
            if (!StringUtils.isEmpty(addressDetailString)) {
                addressDetailTv.setText(addressDetailString);
                addressDetail = addressDetailString;
            }
            if (!StringUtils.isEmpty(addressNameString)) {
                addressName.setText(addressNameString);
                addressNames = addressNameString;
            }
            if (!StringUtils.isEmpty(addressPhoneString)) {
                addressPhone.setText(addressPhoneString);
                addressTel = addressPhoneString;
            }
        }
        if (requestCode == DISPATCH_WAY_CHOOSE && resultCode == Activity.RESULT_OK) {
            //配送方式
            if (data == null) {
                return;
            }
            // A missing extra falls back to delivery (2). Only the labels update here; the fee
            // shown is still the last preview's delivery_fee.
            dispatchWay = data.getIntExtra("dispatchWay", 2);
            showDispatchWay();
        }

        if (requestCode == PAY_WAY_CHOOSE && resultCode == Activity.RESULT_OK) {
            //付款方式
            if (data == null) {
                return;
            }
            // A missing extra falls back to full payment (1).
            pay_way = data.getIntExtra("pay_way", 1);
            showPayhWay();
        }
    }

    /**
     * 选择配送方式
     */
    private void showDispatchWay() {
        // Before the first preview arrives, delivery_fee is still 0, so the delivery fee row shows
        // a zero amount. Values other than 1 and 2 leave the labels unchanged.
        switch (dispatchWay) {
            case 1:

                //若配送状态选择的是自提，则利用这个位置做送达方式选择.
                dispatchTimeName.setText("自提时间");
                dispatchWayTv.setText(getResources().
                        getString(R.string.ziti_hint));
                heimaDisFeeLinear.setVisibility(View.GONE);
                break;
            case 2:
                dispatchTimeName.setText("送达时间");
                dispatchWayTv.setText(getResources().
                        getString(R.string.heima_hint));
                heimaDisFeeLinear.setVisibility(View.VISIBLE);
                heimaDisFeeTv.setText(StringUtils.doublePriceFormat(delivery_fee + ""));
                break;
        }
    }

    /**
     * 选择支付方式
     */
    private void showPayhWay() {
        // Values other than 1 and 2 leave the label as it was.
        switch (pay_way) {
            case 1:
                paywayTv.setText(getResources().
                        getString(R.string.payAll_hint));
                break;
            case 2:
                paywayTv.setText(getResources().
                        getString(R.string.paySome_hint));
                break;
        }
    }


}
