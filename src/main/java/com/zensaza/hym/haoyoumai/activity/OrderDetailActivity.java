/*
 * Shows a read-only detail page for one order and offers the next action its state allows. The
 * intent extras read in onCreate decide which endpoint loadData posts to (flag 1 asks for
 * big-order info, any other value for small-order info) and which button texts showView sets. The
 * JSON reply is parsed with Gson into the matching entity, and its fields are written into the
 * views that initView assigned. The bottom buttons branch on flag and order_state to delete,
 * cancel, pay, remind shipment, confirm receipt or open the review screen. Each network action
 * posts the order id and reacts to the server's flag field.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.OrderDetailBigAdapter;
import com.zensaza.hym.haoyoumai.adapter.OrderDetailSmallAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomNotitleDialog;
import com.zensaza.hym.haoyoumai.entity.OrderDetailBigEntity;
import com.zensaza.hym.haoyoumai.entity.OrderDetailSmallEntity;
import com.zensaza.hym.haoyoumai.entity.WaitpayOrderEntity;
import com.zensaza.hym.haoyoumai.utils.AppManager;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the back bar, both bottom buttons and several rows,
 * so onClick dispatches on the view id. initData calls setText on fields that initView assigns, so
 * initView must run first.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titlebar_leftBack;
    private LinearLayout addressLinear,orderNumberLinear,dispatchWayChooseLinear,payWayChooseLinear,dispatchTimeChooseLinear
            ,addressHasLinear,addressNoHasLinear,dingJinLinear,payWayLinear,payWay02Linear,heimaDisFeeLinear,dispatchWayLinear
            ,shopLinear,dispatchFeeLinear,goodsCountLinear;

    private TextView addressName,addressPhone,addressDetailTv,dispatchWayTv,dispatchTimeTv,orderNumberTv,payWayTv,
            payWay02Tv,allMoneyTv,heimaDisFeeTv,dispatchTimeName,shopNameTv,dispatchFeeTv,goodsCountTv,percenTv,
            goodsCountMoneyTv,tv_miun_price;

    private EditText buyerMsg;

    private Button commitBtn,cancelBtn;
    private ImageView dispatchRightImgId,paywayChooseRightImg,dispatchTimeRightImgId;
    private RecyclerView recyclerView;
    private OrderDetailSmallAdapter orderDetailSmallAdapter;
    private OrderDetailBigAdapter orderDetailBigAdapter;

    private RelativeLayout rl_miun_price;
    /**
     * Log tag shared by loadData and deleteOrder.
     */
    private final String INFO ="===订单详情===";

    /**
     * Request code that onActivityResult compares against, where a returned pay_type picks the
     * label shown in payWay02Tv.
     */
    private final int PAY_WAY_CHOOSE =206;
    /**
     * Request code passed to startActivityForResult when the comment screen is opened; a positive
     * result from it finishes this screen.
     */
    private final int PUBLISH_COMMENT =207;
    /**
     * Starts at -1 in onCreate, is overwritten from the loaded order's pay_type, and can be
     * replaced again by a PAY_WAY_CHOOSE result.
     */
    private int pay_type;

    /**
     * All four come from intent extras. order_id is posted to every endpoint, and order_sn is
     * forwarded to the pay screen. order_state and is_remind only change behaviour when flag is 2.
     */
    private String order_id,order_sn,order_state,is_remind;


    /**
     * Defaults to 1 when the extra is missing. It selects both the endpoint (1 for big orders,
     * anything else for small) and the button setup in showView, which handles cases 1 to 4 only.
     */
    private int flag;
    /**
     * Gates the fetch in initData. It is true after onCreate and cleared once a non-empty reply
     * arrives or the activity is destroyed.
     */
    private boolean isRequestData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_commit_order);
        setTitle("订单详情");

        // Set here so the first initData after creation always fetches.
        isRequestData = true;
        // -1 means no payment type is known yet.
        pay_type = -1;

        //标志
        flag = getIntent().getIntExtra("flag",1);
        //订单id
        order_id = getIntent().getStringExtra("order_id");
        //订单编号
        order_sn = getIntent().getStringExtra("order_sn");
        //订单状态
        order_state = getIntent().getStringExtra("order_state");
        //是否提醒发货
        is_remind = getIntent().getStringExtra("is_remind");

    }

    @Override
    protected void initData() {

        // Runs before the fetch because it depends only on intent values, so the buttons are
        // labelled even if the request fails or no network is available.
        showView();

        // Once a reply has cleared isRequestData, a later initData only refreshes button labels
        // and does not request the order again.
        if(isRequestData){
            loadData();
        }
    }

    /**
     *去服务器请求数据
     */
    private void loadData(){
        // Without an active network the method shows a toast and returns before showing progress,
        // leaving isRequestData true.
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }
        Log.i("=====flag====",""+flag);

        String orderUrl;
        // flag 1 requests big-order info; any other flag, including 2 to 4, requests the
        // small-order endpoint.
        if(flag !=1){
            //小订单
            orderUrl = "https://app.shop.example/index.php/Api/OrderRecord/small_order_info";
        }else {
            //大订单
             orderUrl = "https://app.shop.example/index.php/Api/OrderRecord/big_order_info";
        }
        // The progress dialog is dismissed in both onError and onResponse, so it never stays open
        // after the request ends.
        showProgress();
         OkHttpUtils.post()
                .url(orderUrl)
                .addParams("order_id",""+order_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures are only logged and isRequestData stays true, so a later
                        // initData call tries again.
                        dismissProgressDia();
                        Log.i(INFO,""+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDia();
                        Log.i(INFO,"flag" + flag + "****"+response);
                        if(!StringUtils.isEmpty(response)){
                          // Cleared before parsing, so even a reply carrying a failure flag stops
                          // further reloads.
                          isRequestData =false;
                          // Repeats the same flag test used to pick the URL, so the reply is
                          // parsed with the entity that matches the endpoint.
                          if(flag !=1){
                              //小订单
                              setDataWithSmallOrder(response);
                          }else{
                              //大订单
                              setDataWithBigOrder(response);
                          }

                        }
                    }
                });

    }

    /**
     * 解析
     * @param response
     */
    private void setDataWithSmallOrder(String response){
        Gson gson=new Gson();
        OrderDetailSmallEntity orderDetailEntity = gson.fromJson(response, OrderDetailSmallEntity.class);
        // Fills the views only when the server flag equals RequestResult.RESULT_YES; otherwise the
        // server message is toasted, and a null message shows as the text null.
        if(RequestResult.RESULT_YES.equals(orderDetailEntity.getFlag())){
            analyzeSmallRequestResult(orderDetailEntity.getData());
        }else{
            ToastCommonUtils.showCommonToast(this,""+orderDetailEntity.getMessage());
        }

    }

    /**
     * 填充小订单数据
     * @param data
     */
    private void analyzeSmallRequestResult(OrderDetailSmallEntity.DataBean data){
        // A reply without data leaves every view as initView and showView left it.
        if(data == null)return;
        // The reduce-fee row is hidden for an empty value or the exact string "0". Otherwise it is
        // shown with a minus sign, so a fee of "5" reads "-¥5".
        if (TextUtils.isEmpty(data.getReduce_fee()) || data.getReduce_fee().equals("0")) {
            rl_miun_price.setVisibility(View.GONE);
        } else {
            rl_miun_price.setVisibility(View.VISIBLE);
            tv_miun_price.setText("-¥" + data.getReduce_fee());
        }

        // The server sends this fixed string, including its trailing space, when no time was
        // chosen; the label then shows the not-filled text instead.
        if("1970-01-01 ".equals(data.getDelivery_time())){
            dispatchTimeTv.setText("未填写");
        }else {
            dispatchTimeTv.setText(data.getDelivery_time());
        }
        // pay_way "1" (full payment) clears the prepaid note. Any other value shows the prepaid
        // fee, so "10" becomes "(已付:￥10)".
        if("1".equals(data.getPay_way())){
            percenTv.setText("");
        }else {
            percenTv.setText("(已付:￥" +data.getPrepaid_fee() + ")");
        }
        boolean isShopDelivery =false;
        // Delivery type "3" counts as shop delivery and is the only case that shows the
        // dispatch-fee row in showShopMessage. showDispatchWay has no case for "3", so the
        // dispatch-way text is not set for it.
        if("3".equals(data.getDelivery_type()) ){
            isShopDelivery =true;
        }
        showShopMessage(isShopDelivery);
        // The list is only rebuilt when the order has items; with none, the recycler view and
        // goods count keep their previous content.
        List<OrderDetailSmallEntity.DataBean.OrderInfoBean> orderInfoList = data.getOrder_info();
        if(orderInfoList != null && orderInfoList.size() > 0){
            //商品列表
            orderDetailSmallAdapter =  new OrderDetailSmallAdapter(new ArrayList<OrderDetailSmallEntity.DataBean.OrderInfoBean>()
                    ,this ,new OrderDetailSmallAdapter.OnItemClickListener(){

                @Override
                public void onItemClick(int position, View view) {
                    Intent intent =new Intent(OrderDetailActivity.this,GoodsDetailActivity.class);
                    // Reads the tapped item from the adapter's own list by position, so it opens
                    // GoodsDetailActivity for the goods shown at that row.
                    intent.putExtra("goods_id",""+orderDetailSmallAdapter.getDatas().get(position).getGoods_id());
                    startActivity(intent);
                }
            });
            // The adapter is created with an empty list and then filled through addAll before it
            // is attached.
            orderDetailSmallAdapter.addAll(orderInfoList);
            recyclerView.setAdapter(orderDetailSmallAdapter);

            //获取商品数量
            int goodsCountNumber = 0;
            int goodsCount =0;
            // Sums every item's number field, so items with "2" and "3" give a goods count of 5.
            for(int i =0; i <orderInfoList.size(); i++){
                goodsCount = Integer.valueOf(orderInfoList.get(i).getNumber());
                goodsCountNumber = goodsCountNumber + goodsCount;
            }
            goodsCountTv.setText(""+goodsCountNumber);
        }

        // Each of these fields is written only when non-empty, so a blank value keeps whatever
        // text the layout already had.
        if(!StringUtils.isEmpty(data.getMerchants_name())){
            shopNameTv.setText(data.getMerchants_name());
        }
        if(!StringUtils.isEmpty(data.getDelivery_fee())){
            dispatchFeeTv.setText(StringUtils.doublePriceFormat(data.getDelivery_fee()));
        }
        if(!StringUtils.isEmpty(data.getGoods_money())){
            goodsCountMoneyTv.setText(StringUtils.doublePriceFormat(data.getGoods_money()));
        }
        if(!StringUtils.isEmpty(data.getOrder_sn())){
            orderNumberTv.setText(data.getOrder_sn());
        }
        if(!StringUtils.isEmpty(data.getConsignee())){
            addressName.setText(data.getConsignee());
        }
        if(!StringUtils.isEmpty(data.getMobile())){
            addressPhone.setText(data.getMobile());
        }
        if(!StringUtils.isEmpty(data.getAddress())){
            addressDetailTv.setText(data.getAddress());
        }
        // Only "1" and "2" change the pay-way text; any other value leaves it unchanged.
        switch (data.getPay_way()){
            //付款方式-1.全额支付；2.定金支付
            case "1":
                payWayTv.setText("" + getResources().getString(R.string.payAll_hint));
                break;
            case "2":
                payWayTv.setText("" + getResources().getString(R.string.paySome_hint));
                break;
        }
        // The actual price is shown as sent, without the doublePriceFormat treatment that goods
        // money and fees get.
        allMoneyTv.setText(""+ data.getActual_price());
        // Converted through string concatenation, then parsed as an integer.
        pay_type = Integer.valueOf(""+data.getPay_type());
        //买家留言
        if(!StringUtils.isEmpty(data.getRemark())){
            buyerMsg.setText(data.getRemark());
        }

        // Runs last and sets the dispatch labels and fee row from the delivery type.
        showDispatchWay(data.getDelivery_type(),data.getDelivery_fee());
    }

    /**
     * 填充数据-大订单
     * @param response
     */
    private void setDataWithBigOrder(String response) {
        Gson gson=new Gson();
        OrderDetailBigEntity orderDetailEntity = gson.fromJson(response, OrderDetailBigEntity.class);
        // Same success test as the small-order path, using the big-order entity.
        if(RequestResult.RESULT_YES.equals(orderDetailEntity.getFlag())){
            analyzeBigRequestResult(orderDetailEntity.getData());
        }else{
            ToastCommonUtils.showCommonToast(this,""+orderDetailEntity.getMessage());
        }

    }

    /**
     * 解析信息
     * @param data
     */
    private void analyzeBigRequestResult(OrderDetailBigEntity.DataBean data){
        // Differs from the small-order version in four ways. The delivery time is checked for
        // emptiness first. The goods count comes straight from goods_number instead of a sum. The
        // shop-delivery flag goes to the adapter rather than to showShopMessage, so the shop and
        // goods-count rows keep their layout visibility. Item taps do nothing.
        if(data == null)return;

        if (TextUtils.isEmpty(data.getReduce_fee()) || data.getReduce_fee().equals("0")) {
            rl_miun_price.setVisibility(View.GONE);
        } else {
            rl_miun_price.setVisibility(View.VISIBLE);
            tv_miun_price.setText("-¥" + data.getReduce_fee());
        }

        // An empty delivery time leaves the label untouched rather than showing the not-filled
        // text.
        if(!StringUtils.isEmpty(data.getDelivery_time())){
            if(data.getDelivery_time().equals("1970-01-01 ")){
                Log.e("CCCCCC","VVVV");
                dispatchTimeTv.setText("未填写");
            }else {
                dispatchTimeTv.setText(data.getDelivery_time());
            }
        }

         // Passed to OrderDetailBigAdapter, which receives the shop-delivery decision for its
         // rows.
         boolean isShopDelivery =false;
        if("3".equals(data.getDelivery_type()) ){
            isShopDelivery =true;
        }

        List<OrderDetailBigEntity.DataBean.OrderInfoBean> orderInfoList = data.getOrder_info();
        if(orderInfoList != null && orderInfoList.size() > 0){
            //商品列表
             orderDetailBigAdapter =  new OrderDetailBigAdapter(new ArrayList<OrderDetailBigEntity.DataBean.OrderInfoBean>(),
                    this ,isShopDelivery ,new OrderDetailBigAdapter.OnItemClickListener(){

                 // Intentionally empty handler, so tapping an item of a big order opens nothing.
                 @Override
                 public void onItemClick(int position, View view) {
                 }
             });
            orderDetailBigAdapter.addAll(orderInfoList);
            recyclerView.setAdapter(orderDetailBigAdapter);
        }

        // Shown as the server's total; items are not summed here.
        goodsCountTv.setText("" + data.getGoods_number());
        if(!StringUtils.isEmpty(data.getGoods_money())){
            goodsCountMoneyTv.setText(StringUtils.doublePriceFormat(data.getGoods_money()));
        }
        if(!StringUtils.isEmpty(data.getOrder_sn())){
            orderNumberTv.setText(data.getOrder_sn());
        }
        if(!StringUtils.isEmpty(data.getConsignee())){
            addressName.setText(data.getConsignee());
        }
        if(!StringUtils.isEmpty(data.getMobile())){
            addressPhone.setText(data.getMobile());
        }
        if(!StringUtils.isEmpty(data.getAddress())){
            addressDetailTv.setText(data.getAddress());
        }
        // As in the small-order path, only pay_way "1" and "2" change the label.
        switch (data.getPay_way()){
            //付款方式-1.全额支付；2.定金支付
            case "1":
                payWayTv.setText("" + getResources().getString(R.string.payAll_hint));
                break;
            case "2":
                payWayTv.setText("" + getResources().getString(R.string.paySome_hint));
                break;
        }
        allMoneyTv.setText(""+ data.getActual_price());
        pay_type = Integer.valueOf(""+data.getPay_type());
        //买家留言
        if(!StringUtils.isEmpty(data.getRemark())){
            buyerMsg.setText(data.getRemark());
        }

        showDispatchWay(data.getDelivery_type(),data.getDelivery_fee());
    }

    //显示配送方式
    private void showDispatchWay(String way ,String disFee){
        // "1" labels the time row as pickup time and hides the delivery-fee row. "2" labels it as
        // arrival time and shows the fee row with the formatted fee. Any other value leaves all
        // three views unchanged.
        switch (way){
            // 1-自提  2-配送
            case "1":
                dispatchTimeName.setText("自提时间");
                dispatchWayTv.setText(getResources().getString(R.string.ziti_hint));
                heimaDisFeeLinear.setVisibility(View.GONE);
                break;
            case "2":
                dispatchTimeName.setText("送达时间");
                dispatchWayTv.setText(getResources().getString(R.string.heima_hint));
                heimaDisFeeLinear.setVisibility(View.VISIBLE);
                heimaDisFeeTv.setText(StringUtils.doublePriceFormat("" + disFee));
                break;

        }

    }

    @Override
    protected void initView() {
        // Assigns every view field that the loaders and showView write to and wires the click
        // listeners.
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        // The address views must be assigned before the setClickable call further down uses
        // addressLinear.
        initAddressView();

        initShopViews();

        //买家留言
        buyerMsg = (EditText) findViewById(R.id.commitOrder_liuyanEtId);

        //总的支付金额
        allMoneyTv = (TextView) findViewById(R.id.commitOrder_allMoneyTvId);

        commitBtn = (Button) findViewById(R.id.commitOrder_commitBtnId);
        commitBtn.setOnClickListener(this);

        cancelBtn = (Button) findViewById(R.id.commitOrder_cancelBtnId);
        cancelBtn.setOnClickListener(this);

        //不可编辑--用黄色显示--全部付款显示"" , 定金显示(已付:￥XX)
        percenTv = (TextView) findViewById(R.id.commitOrder_payedMoneyTv);

        // Assigns the dispatch views; dispatchWayChooseLinear must exist before it is made
        // non-clickable below.
        initDispatch();

        //支付方式
        ImageView payWayChooseRightImg = (ImageView) findViewById(R.id.commitOrder_payWayRightImgId);
        // This arrow is only hidden and is not kept in a field.
        payWayChooseRightImg.setVisibility(View.GONE);
        //定金布局里面的选项
        dingJinLinear = (LinearLayout) findViewById(R.id.commitOrder_payDingjinLinearId);

        orderNumberLinear = (LinearLayout) findViewById(R.id.commitOrder_orderNumberLinearId);
        orderNumberTv = (TextView) findViewById(R.id.commitOrder_orderNumberTvId);

        //选择定金支付方式
        payWayTv = (TextView) findViewById(R.id.commitOrder_payWayTvId);

        //付款方式
        payWay02Linear = (LinearLayout) findViewById(R.id.commitOrder_payWay02LinearId);

        //付款方式
        payWay02Tv = (TextView) findViewById(R.id.commitOrder_payWay02TvId);

        //点击选择
        payWayChooseLinear = (LinearLayout) findViewById(R.id.commitOrder_payWay02ChooseLinearId);
        paywayChooseRightImg = (ImageView) findViewById(R.id.commitOrder_payWay02RightImgId);
        // The click reaches onClick, whose case for this id does nothing.
        payWayChooseLinear.setOnClickListener(this);

        //订单编号
        orderNumberLinear.setVisibility(View.VISIBLE);
        //默认定金隐藏
        dingJinLinear.setVisibility(View.GONE);
        //默认隐藏
        payWay02Linear.setVisibility(View.GONE);

        //EdiText不能编辑,地址不可编辑,配送方式不可编辑
        addressLinear.setClickable(false);
        dispatchWayChooseLinear.setClickable(false);
        dispatchRightImgId.setVisibility(View.GONE);

        // Both calls are needed to keep the buyer message read-only, because a view that is still
        // focusable in touch mode would take focus on a tap.
        buyerMsg.setFocusable(false);
        buyerMsg.setFocusableInTouchMode(false);

        recyclerView = (RecyclerView) findViewById(R.id.commitOrder_recyclerviewId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The recycler view's own size does not depend on its content, so item changes do not
        // force a relayout of the view.
        recyclerView.setHasFixedSize(true);

        // Assigned last, but both analyze methods need them, which holds because the fetch starts
        // only from initData.
        rl_miun_price = (RelativeLayout) findViewById(R.id.rl_miun_price);
        tv_miun_price = (TextView) findViewById(R.id.tv_miun_price);
    }


    //tip-配送时间,配送方式
    private void initDispatch() {
        //配送时间
        dispatchTimeName = (TextView) findViewById(R.id.commitOrder_dispatchTimeNameTv);

        //配送方式
        dispatchWayLinear = (LinearLayout) findViewById(R.id.commitOrder_dispatchWayLinearId);

        //配送方式--点击选择配送方式
        dispatchWayChooseLinear = (LinearLayout) findViewById(R.id.commitOrder_dispatchWayChooseLinearId);

        //配送方式
        dispatchWayTv = (TextView) findViewById(R.id.commitOrder_dispatchWayTvId);

        //配送方式--右侧箭头--点击选择
        dispatchRightImgId = (ImageView) findViewById(R.id.commitOrder_dispatchRightImgId);
        // The listener is set, but initView then disables clicks on this row.
        dispatchWayChooseLinear.setOnClickListener(this);

        //送达--到店消费时间选择
        dispatchTimeChooseLinear = (LinearLayout) findViewById(R.id.commitOrder_dispatchTimeChooseLinearId);

        //送达--到店消费时间
        dispatchTimeTv = (TextView) findViewById(R.id.commitOrder_dispatchTimeTvId);

        //送达--到店消费时间右侧箭头
        dispatchTimeRightImgId = (ImageView) findViewById(R.id.commitOrder_dispatchTimeRightImgId);
        // The time row stays clickable, yet onClick has no case for its id, so a tap does nothing.
        dispatchTimeRightImgId.setVisibility(View.GONE);
        // Registered here alongside the dispatch-way row; no branch in onClick handles it.
        dispatchTimeChooseLinear.setOnClickListener(this);

        //配送费
        heimaDisFeeLinear = (LinearLayout) findViewById(R.id.commitOrder_heimaDispatchFeeLinearId);

        heimaDisFeeTv = (TextView) findViewById(R.id.commitOrder_heimaDispatchFeeTvId);


    }


    //店铺信息
    private void initShopViews(){
        // Rows that showShopMessage shows or hides for small orders, plus the texts for shop name,
        // fee, count and money.
        shopLinear = (LinearLayout) findViewById(R.id.orderDetail_shopLinearId);

        //配送费
        dispatchFeeLinear = (LinearLayout) findViewById(R.id.orderDetail_dispatchLinear);
        goodsCountLinear = (LinearLayout) findViewById(R.id.orderDetail_goodsCountLinearId);
        shopNameTv = (TextView) findViewById(R.id.orderDetail_shopNameTvId);
        dispatchFeeTv = (TextView) findViewById(R.id.orderDetail_dispatchTvId);
        goodsCountTv = (TextView) findViewById(R.id.orderDetail_orderCountTvId);
        goodsCountMoneyTv = (TextView) findViewById(R.id.orderDetail_moneyTvId);

    }

    private void initAddressView() {
        //地址
        addressLinear = (LinearLayout) findViewById(R.id.commitOrder_addressLinearId);
        // The listener is set here, but initView later calls setClickable(false), so address taps
        // are ignored.
        addressLinear.setOnClickListener(this);

        //有地址信息的
        addressHasLinear = (LinearLayout) findViewById(R.id.commitOrder_addressHasLinearId);

        //无地址信息的
        addressNoHasLinear = (LinearLayout) findViewById(R.id.commitOrder_addressNoHasLinearId);

        //收货人姓名
        addressName = (TextView) findViewById(R.id.commitOrder_addressNameId);

        //收货人电话
        addressPhone = (TextView) findViewById(R.id.commitOrder_addressPhoneId);

        //地址详情
        addressDetailTv = (TextView) findViewById(R.id.commitOrder_addressMsgId);

        ImageView addressRightImgId = (ImageView) findViewById(R.id.commitOrder_addressRightImgId);
        // INVISIBLE rather than GONE keeps the arrow's space, so the address text stays aligned.
        addressRightImgId.setVisibility(View.INVISIBLE);

        //给地址布局显示
        addressHasLinear.setVisibility(View.VISIBLE);
        addressNoHasLinear.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Only the back bar, the pay-way row and the two buttons have cases; clicks from other
        // registered views fall through.
        switch (v.getId()){
            case R.id.titleBar_leftId:
               finish();
                break;
            case R.id.commitOrder_cancelBtnId:
                // flag 1 asks for confirmation and then deletes the order. flag 2 opens
                // CancelOrderActivity without finishing this screen. Other flags do nothing, and
                // showView hides the button for 3 and 4.
                switch (flag){
                    //待付款--删除订单
                    case 1:
                         final CustomNotitleDialog customNotitleDialog =  new CustomNotitleDialog(OrderDetailActivity.this);
                                customNotitleDialog.setContent("您确定要删除订单吗？");
                                customNotitleDialog.setYes("我要删除");
                                customNotitleDialog.setNo("不删除");
                                customNotitleDialog.setCustomOnClickListener(new CustomNotitleDialog.OnCustomDialogListener(){

                                    @Override
                                    public void setYesOnclick() {
                                        // deleteOrder is asynchronous, so the dialog closes at
                                        // once and the screen only finishes later if the server
                                        // accepts.
                                        deleteOrder();
                                        customNotitleDialog.dismiss();
                                    }

                                    @Override
                                    public void setNoOnclick() {
                                        customNotitleDialog.dismiss();
                                    }
                                });
                                customNotitleDialog.show();

                        break;
                    //待发货--取消订单
                    case 2:
                        Intent cancelOrderIntent =new Intent(OrderDetailActivity.this , CancelOrderActivity.class);
                        cancelOrderIntent.putExtra("order_id",""+order_id);
                        startActivity(cancelOrderIntent);
                        break;
                }


                break;
            case R.id.commitOrder_payWay02ChooseLinearId:
                break;

            case R.id.commitOrder_commitBtnId:
                switch (flag){
                    case 1:
                        // Hands the order to PayWaysActivity with fixed jumpFlag 3 and pay_type 2,
                        // then finishes, so going back from payment does not return to this page.
                        Intent intent1 = new Intent(this ,PayWaysActivity.class);
                        intent1.putExtra("order_sn",""+order_sn);
                        intent1.putExtra("order_id",""+order_id);
                        intent1.putExtra("jumpFlag",3);
                        intent1.putExtra("pay_type",2);
                        startActivity(intent1);
                        finish();
                        break;
                    case 2:
                        //待发货
                        if("2".equals(order_state)){
                            //提醒发货
                            if("0".equals(is_remind)){
                                tixingFahuo();
                            }
                        }else if("3".equals(order_state)){
                            //待收货
                            //确定收货
                            final CustomNotitleDialog  dialog = new CustomNotitleDialog(OrderDetailActivity.this);
                              dialog.setContent("确认收到货物吗？");
                              dialog.setYes("已收到");
                              dialog.setNo("未收到");
                              dialog.setCustomOnClickListener(new CustomNotitleDialog.OnCustomDialogListener(){

                                  @Override
                                  public void setYesOnclick() {
                                      querenOrder();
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
                        //待评价
                          Intent intent =new Intent(OrderDetailActivity.this ,PublishCommentActivity.class);
                          intent.putExtra("order_id",order_id);
                          intent.putExtra("flag",1);
                          startActivityForResult(intent,PUBLISH_COMMENT);
                        break;


                }
                break;
        }
    }

    /**
     * 确认订单--待收货
     */
    private void querenOrder(){
        // Without a network it only toasts and returns; nothing is posted.
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }

        // Posts the order id with the current user's uid from MyApp as m_id.
        OkHttpUtils.post()
                .url("https://app.shop.example/index.php/Api/OrderRecord/confirm_receipt")
                .addParams("order_id" , order_id)
                .addParams("m_id",""+ MyApp.getApp().getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Errors are only logged; the user sees no message.
                        Log.i("===确认收货====",""+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("===确认收货====",""+response);
                        if(!StringUtils.isEmpty(response)){
                            Gson gson =new Gson();
                            WaitpayOrderEntity entity =gson.fromJson(response,WaitpayOrderEntity.class);
                            // The server message is toasted whether or not the confirmation
                            // succeeded.
                            ToastCommonUtils.showCommonToast(OrderDetailActivity.this,""+entity.getMessage());
                            if(RequestResult.RESULT_YES.equals(entity.getFlag())){

                                // On success the existing MyOrderActivity is closed through
                                // AppManager, and a new one is started with flag 2 before this
                                // screen finishes.
                                AppManager.getInstance().killActivity(MyOrderActivity.class);
                                Intent intent =new Intent(OrderDetailActivity.this ,MyOrderActivity.class);
                                intent.putExtra("flag",2);
                                startActivity(intent);

                                finish();

                            }
                        }
                    }
                });


    }

    /**
     * 提醒发货--待发货
     */
    private void tixingFahuo(){
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }

        // Posts the same order id and uid pair as the receipt confirmation, to the remind
        // endpoint.
        OkHttpUtils.post()
                    .url("https://app.shop.example/index.php/Api/OrderRecord/remind_delivery")
                    .addParams("order_id" ,order_id)
                    .addParams("m_id",""+ MyApp.getApp().getUid())
                    .build()
                    .execute(new StringCallback() {
                          @Override
                          public void onError(Call call, Exception e) {
                              Log.i("===提醒发货====",""+e);
                          }

                         @Override
                         public void onResponse(String response) {
                             Log.i("===提醒发货====",""+response);
                             if(!StringUtils.isEmpty(response)){
                                 try {
                                 // Parsed with JSONObject rather than Gson. getString throws
                                 // JSONException when flag or message is missing, which the catch
                                 // below only prints.
                                 JSONObject jsonObject =new JSONObject(response);
                                 // This local flag holds the server result and shadows the
                                 // activity's flag field inside this callback.
                                 String flag = jsonObject.getString("flag");
                                 String message = jsonObject.getString("message");
                                 ToastCommonUtils.showCommonToast(OrderDetailActivity.this,""+message);
                                 if(RequestResult.RESULT_YES.equals(flag)){
                                     // Hiding the button after a successful reminder keeps a
                                     // second reminder from being sent from this screen.
                                     commitBtn.setVisibility(View.GONE);
                                 }
                             } catch (JSONException e) {
                                   e.printStackTrace();
                             }
                             }

                    }
        });

    }

    /**
     * Sends only order_id, without the m_id that the other order actions include.
     */
    private void deleteOrder() {
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }
            String url = "https://app.shop.example/index.php/Api/OrderRecord/delete_order";
            OkHttpUtils.post()
                    .url(url)
                    .addParams("order_id", ""+order_id)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i(INFO, "" + e);
                }

                @Override
                public void onResponse(String response) {
                    Log.i(INFO, "" + response);
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        WaitpayOrderEntity entity = gson.fromJson(response, WaitpayOrderEntity.class);
                        if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                            // finish is called before the toast, but the toast is shown in both
                            // the success and failure cases.
                            finish();

                        }
                        ToastCommonUtils.showCommonToast(OrderDetailActivity.this, "" + entity.getMessage());
                    }
                }
            });

    }

    /**
     * Configures the two bottom buttons from flag and order_state. Values outside 1 to 4 leave the
     * texts and visibility from the layout.
     */
    private void showView() {
        switch (flag){
            // Awaiting payment: the cancel button becomes delete and the commit button becomes pay
            // now.
            case 1:
                //待付款
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setText("删除订单");

                commitBtn.setText("立即付款");

                break;
            // Awaiting shipment or receipt: the pay-way row is locked. The buttons then depend on
            // order_state: "2" offers cancel and remind, "3" offers only confirm receipt, and "6"
            // hides both. Any other state keeps the layout defaults for the button texts.
            case 2:
               // 待发货
                cancelBtn.setVisibility(View.VISIBLE);

                //支付方式
                payWayChooseLinear.setClickable(false);
                paywayChooseRightImg.setVisibility(View.GONE);
                if("2".equals(order_state)){
                    cancelBtn.setText("取消订单");
                    commitBtn.setText("提醒发货");
                    // An is_remind of "1" means a reminder was already sent, so the button is
                    // hidden instead of offering a second one.
                    if("1".equals(is_remind)){
                        commitBtn.setVisibility(View.GONE);
                    }else {
                        commitBtn.setVisibility(View.VISIBLE);
                    }
                }else if("3".equals(order_state)){
                    cancelBtn.setVisibility(View.GONE);
                    commitBtn.setVisibility(View.VISIBLE);
                    commitBtn.setText("确认收货");
                }else if("6".equals(order_state)){
                    commitBtn.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.GONE);
                }


                break;
            // Awaiting review: only the commit button remains, labelled review now.
            case 3:
                //待评价

                payWayChooseLinear.setClickable(false);
                paywayChooseRightImg.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                commitBtn.setText("立即评价");
                break;
            // The commit button only shows the completed text; onClick has no case 4, so tapping
            // it does nothing.
            case 4:

                payWayChooseLinear.setClickable(false);
                paywayChooseRightImg.setVisibility(View.GONE);
                commitBtn.setText("已完成");
                cancelBtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        //支付方式
        if(requestCode == PAY_WAY_CHOOSE && resultCode == RESULT_OK){
            if(data==null){
                return;
            }
            pay_type = data.getIntExtra("pay_type", -1);
            switch (pay_type){
                case 1:
                    payWay02Tv.setText(getResources().getString(R.string.yue));
                    break;
                case 2:
                    payWay02Tv.setText(getResources().getString(R.string.zhifubao));
                    break;
                case 3:
                    payWay02Tv.setText(getResources().getString(R.string.weixin));
                    break;
                default:
                    payWay02Tv.setText("请选择");
                    break;
            }
        }

        // The comment screen must return RESULT_OK with a true result extra for this page to
        // close; a false or missing extra keeps it open.
        if(requestCode == PUBLISH_COMMENT && resultCode == RESULT_OK){
            if(data==null){
                return;
            }
            boolean result = data.getBooleanExtra("result",false);
            if(result){
                //评价成功
                finish();
            }
        }
    }


    /**
     * 填充商铺信息
     * @param isShopDelivery
     */
    private  void showShopMessage(boolean isShopDelivery){
        // Always shows the shop and goods-count rows, and shows the fee row only for shop
        // delivery.
        shopLinear.setVisibility(View.VISIBLE);
        goodsCountLinear.setVisibility(View.VISIBLE);
        if(isShopDelivery){
            dispatchFeeLinear.setVisibility(View.VISIBLE);
        }else{
            //非店铺配送
            dispatchFeeLinear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so no further fetch is started from initData once the activity is
        // destroyed.
        isRequestData = false;
    }

    @Override
    protected Activity getMyContext() {
        // Returns this activity as the context that the base class asks for.
        return OrderDetailActivity.this;
    }
}
