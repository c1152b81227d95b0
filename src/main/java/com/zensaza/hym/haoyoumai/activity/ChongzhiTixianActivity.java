/*
 * Lets a logged-in user either top up a balance or withdraw from it on one screen, with the mode
 * chosen by the integer flag extra. Tapping the payment-method row opens PayWaysActivity, and its
 * result updates payWay along with the shown label and icon. A top-up takes two requests: one
 * posts the amount to create a recharge order, and the next posts the returned order number to the
 * endpoint for the current payWay. analyzResult then hands the parsed reply to ZFBPayUtil or to
 * WXPayEntryActivity. A withdrawal is checked against the balance passed in and then handed to
 * UpdatePwdActivity, and onActivityResult tells these flows apart by request code.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.WXPayResultEntity;
import com.zensaza.hym.haoyoumai.entity.ZFBPayResultEntity;
import com.zensaza.hym.haoyoumai.utils.EditTextUtil;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zensaza.hym.haoyoumai.utils.ZFBPayUtil;
import com.zensaza.hym.haoyoumai.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：充值&提现
 */
public class ChongzhiTixianActivity extends BaseActivity implements View.OnClickListener {

    private static final String INFO = "===充值/提现===";

    /**
     * Read once in onCreate. It picks both the texts set up in initView and the submit path
     * onClick runs. Any value other than 0 or 1 keeps the recharge title, and the submit button
     * then does nothing.
     */
    private int flag;
    /**
     * Parsed from the myBalance string extra. It stays at the float default of 0 when the extra is
     * absent, so any positive withdrawal amount is then refused as more than the balance.
     */
    private float mybalance;
    private RelativeLayout titlebar_leftBack;
    private TextView chongzhiStyleTv;  //充值方式
    private TextView chongzhiMoneyTv;
    private EditText chongzhiMoneyEt;
    private Button commitBtn;
    private RelativeLayout chongzhiStyleRelative;
    private ImageView chongzhiStyleImg;
    private TextView chongzhiNameTv;
    private LinearLayout tixianAccountLinear;
    private EditText tixianAccountEt;
    private LinearLayout tixianNameLinear;
    private EditText tixianNameEt;

    /**
     * Starts at 2 in onCreate and changes only through the PayWaysActivity result. It is sent as
     * recharge_type, selects the pay endpoint and Gson entity, and is forwarded as account_type
     * for withdrawals.
     */
    private int payWay;//支付方式：2支付宝 3微信

    /**
     * Request codes that onActivityResult matches to route the payment-method pick, the
     * password/code screen result and the WXPayEntryActivity result.
     */
    private final int RESULT_WAY = 202;
    private final int IDENTIFY_RESULT = 203;
    private final int WEIXIN_CHOGNZHI = 302;

    @Override
    protected Activity getMyContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi_tixian);
        setTitle(getResources().getString(R.string.chongZhi_title));
        showTitleRightTv(false);

        payWay = 2;//默认支付方式
        flag = getIntent().getIntExtra("flag", 0);//0充值 1提现
        // The null check keeps the default of 0 when the extra is missing, since Float.valueOf
        // would throw on a null string.
        if (getIntent().getStringExtra("myBalance") != null) {
            mybalance = Float.valueOf(getIntent().getStringExtra("myBalance"));//我的余额
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        chongzhiStyleTv = (TextView) findViewById(R.id.chongzhi_styleTvId);
        chongzhiStyleImg = (ImageView) findViewById(R.id.chongzhi_styleImgId);
        chongzhiNameTv = (TextView) findViewById(R.id.chongzhi_styleNameId);
        chongzhiMoneyTv = (TextView) findViewById(R.id.chongzhi_moneyTvId);
        chongzhiMoneyEt = (EditText) findViewById(R.id.chongzhi_moneyEtId);
        tixianNameEt = (EditText) findViewById(R.id.chongzhi_tixianNameEtId);
        tixianNameLinear = (LinearLayout) findViewById(R.id.chongzhi_tixianNameLinear);
        tixianAccountEt = (EditText) findViewById(R.id.chongzhi_tixianAccountEtId);
        tixianAccountLinear = (LinearLayout) findViewById(R.id.chongzhi_tixianAccountLinear);
        commitBtn = (Button) findViewById(R.id.chongzhi_commitBtnId);
        commitBtn.setOnClickListener(this);
        chongzhiStyleRelative = (RelativeLayout) findViewById(R.id.chongzhi_style_RelativeId);
        chongzhiStyleRelative.setOnClickListener(this);

        // One amount field serves both modes, so this decimal limit of two places applies to
        // recharges and withdrawals alike. The exact filtering behaviour lives in EditTextUtil.
        EditTextUtil editTextUtil = new EditTextUtil(chongzhiMoneyEt, 0);//小数位数过滤
        editTextUtil.setSSWR(false);
        editTextUtil.setControlDecimal(true);
        editTextUtil.setDecimalLength(2);
        editTextUtil.autoFillZero();

        // Only flag 1 shows the account and real-name rows that commitTixian reads. Flag 0 hides
        // them, so a recharge never collects those fields.
        switch (flag) {
            case 0:
                setTitle(getResources().getString(R.string.chongZhi_title));
                chongzhiStyleTv.setText(getResources().getString(R.string.chongZhi_style));
                chongzhiMoneyTv.setText(getResources().getString(R.string.chongZhi_money));
                chongzhiMoneyEt.setHint(getResources().getString(R.string.chongZhi_money_hint));
                tixianAccountLinear.setVisibility(View.GONE);
                tixianNameLinear.setVisibility(View.GONE);
                break;
            case 1:
                setTitle(getResources().getString(R.string.tiXian_title));
                chongzhiStyleTv.setText(getResources().getString(R.string.ctiXian_style));
                chongzhiMoneyTv.setText(getResources().getString(R.string.tiXian_money));
                chongzhiMoneyEt.setHint(getResources().getString(R.string.tiXian_money_hint));
                tixianAccountLinear.setVisibility(View.VISIBLE);
                tixianNameLinear.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chongzhi_style_RelativeId://充值方式
                // Passes the current flag and payWay so the picker knows the mode and the present
                // choice. The answer comes back in onActivityResult under RESULT_WAY.
                Intent intent = new Intent(ChongzhiTixianActivity.this,PayWaysActivity.class);
                intent.putExtra("flag",flag);
                intent.putExtra("pay_type",payWay);
                startActivityForResult(intent,RESULT_WAY);
                break;
            case R.id.chongzhi_commitBtnId://提交
                switch (flag) {
                    case 0://充值
                        commitChongzhi();
                        break;
                    case 1://提现
                        commitTixian();
                        break;
                }
                break;
            case R.id.titleBar_leftId://返回
                finish();
                break;
        }
    }

    /**
     * 提交充值
     */
    private void commitChongzhi() {
        String moneyStr = chongzhiMoneyEt.getText().toString().trim();//金额
        // Login is checked before the amount. A user who is not logged in is sent to
        // LoginActivity, and this screen stays open underneath.
        if (!MyApp.getApp().isLogined()) {
            Intent intent = new Intent(ChongzhiTixianActivity.this,LoginActivity.class);
            startActivity(intent);
            return;
        }
        if (StringUtils.isEmpty(moneyStr)) {
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.money_empty));
            return;
        }
        // The trimmed text is parsed with Double.valueOf. For example, "0.00" parses to 0 and is
        // refused with a toast, while "0.01" continues to the order request.
        if (Double.valueOf(moneyStr) <= 0) {
            ToastCommonUtils.showCommonToast(this,"请输入正确金额");
            return;
        }


        //生成充值订单
        Log.i(INFO,"生成充值订单m_id:"+MyApp.getApp().getUid());
        Log.i(INFO,"生成充值订单money:"+moneyStr);
        Log.i(INFO,"生成充值订单recharge_type:"+payWay);
        // This first request only creates the order. No progress dialog is shown yet, and a
        // network error here is only logged, so the user sees no message.
        OkHttpUtils.post()
                .url("https://app.shop-service.example/index.php/Api/Recharge/add_recharge")
                .addParams("m_id", "" + MyApp.getApp().getUid())//用户ID
                .addParams("money", "" +moneyStr)//交易金额
                .addParams("recharge_type", "" +payWay)//支付方式：2支付宝 3微信
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO,"生成充值订单:"+e);
                    }

                    @Override
                    public void onResponse(String result) {
                        Log.i(INFO,"生成充值订单:"+result);
                        // Empty replies are ignored. A JSON reply lacking flag, message or, on
                        // success, data makes getString throw JSONException, which is only
                        // printed.
                        if (!StringUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String flagStr = jsonObject.getString("flag");
                                String messageStr = jsonObject.getString("message");
                                // A yes flag that carries an empty order number still ends with
                                // the server message as a toast, with no payment started.
                                if (RequestResult.RESULT_YES.equals(flagStr)) {
                                    String dataStr = jsonObject.getString("data");//充值订单号
                                    if (!StringUtils.isEmpty(dataStr)) {
                                        payForChongzhi(dataStr);//支付流程
                                    } else {
                                        ToastCommonUtils.showCommonToast(ChongzhiTixianActivity.this,""+messageStr);
                                    }
                                } else {
                                    ToastCommonUtils.showCommonToast(ChongzhiTixianActivity.this,""+messageStr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 充值支付流程
     */
    private void payForChongzhi(String recharge_sn) {
        // The dialog opened here is closed by onError, or by analyzResult once the reply's flag is
        // yes.
        showProgress();

        //地址
        String url = "https://app.shop-service.example/index.php/Api/Recharge/alipay_pay";
        switch (payWay) {
            case 2://支付宝充值
                url = "https://app.shop-service.example/index.php/Api/Recharge/alipay_pay";
                break;
            case 3://微信充值
                url = "https://app.shop-service.example/index.php/Api/Recharge/wxchat_pay";
                break;
        }

        OkHttpUtils.post()
                .url(url)
                .addParams("recharge_sn", "" +recharge_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO,"充值支付:"+e);
                        dismissProgressDia();
                        ToastCommonUtils.showCommonToast(ChongzhiTixianActivity.this,"系统错误,请稍后再试");
                    }

                    @Override
                    public void onResponse(String result) {
                        Log.i(INFO,"充值支付:"+result);
                        if (!StringUtils.isEmpty(result)) {
                            analyzResult(result);
                        }
                    }
                });
    }

    /**
     * 解析结果(支付宝&微信)
     */
    private void analyzResult(String result) {
        Gson gson = new Gson();
        // The reply is parsed twice: first as a JSONObject to read flag and message, then with
        // Gson into the entity class matching payWay. Any flag other than yes shows the message
        // and closes the screen.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String flagStr = jsonObject.getString("flag");
            String messageStr = jsonObject.getString("message");
            // The progress dialog is dismissed only on this branch. Gson parsing and the hand-off
            // to the payment screen follow.
            if (RequestResult.RESULT_YES.equals(flagStr)) {
                dismissProgressDia();//关闭进度条
                switch (payWay) {
                    case 2://支付宝充值
                        ZFBPayResultEntity zfbEntity = gson.fromJson(result, ZFBPayResultEntity.class);
                        // A missing data object counts as a failed payment: the pay_fail string is
                        // shown and the screen closes.
                        if (zfbEntity.getData() == null) {
                            ToastCommonUtils.showCommonToast(this,"" + getResources().getString(R.string.pay_fail));
                            finish();
                            return;
                        }
                        ZFBPayResultEntity.DataBean bean = zfbEntity.getData();
                        // Each field starts as an empty string and is replaced only when the bean
                        // holds a non-empty value. A value missing from the server therefore
                        // reaches ZFBPayUtil as "" rather than null.
                        String subject = "";
                        String body = "";
                        String amount = "";
                        String notifyUrl = "";
                        String order_code = "";
                        if (!StringUtils.isEmpty(bean.getRecharge_sn())) {//对外交易的唯一标志
                            order_code = bean.getRecharge_sn();
                        }
                        if (!StringUtils.isEmpty(bean.getSubject())) {//订单名称
                            subject = bean.getSubject();
                        }
                        if (!StringUtils.isEmpty(bean.getBody())) {//订单描述
                            body = bean.getBody();
                        }
                        if (!StringUtils.isEmpty(bean.getTotal_fee())) {//订单金额
                            amount = bean.getTotal_fee();
                        }
                        if (!StringUtils.isEmpty(bean.getNotify_url())) {//服务器异步通知页面路径
                            notifyUrl = bean.getNotify_url();
                        }
                        Log.i(INFO,"充值支付ddddddddrecharge_sn:"+order_code);
                        // The constructor gets the literal 2, an empty string, the order number
                        // and this activity, and pay then receives subject, body, amount and
                        // notify URL in that order. What the extra arguments mean is defined in
                        // ZFBPayUtil.
                        ZFBPayUtil mZFBPayUtil = new ZFBPayUtil(2,order_code,"",ChongzhiTixianActivity.this);
                        mZFBPayUtil.pay(subject,body,amount,notifyUrl);
                        break;
                    case 3://微信充值
                        // Same null-data rule as the payWay 2 branch. Otherwise the whole data
                        // bean is forwarded unchanged to weiXinPayRequest.
                        WXPayResultEntity wxPayEntity = gson.fromJson(result,WXPayResultEntity.class);
                        if (wxPayEntity.getData() == null) {
                            ToastCommonUtils.showCommonToast(this,"" + getResources().getString(R.string.pay_fail));
                            finish();
                            return;
                        }
                        WXPayResultEntity.DataBean wxBean = wxPayEntity.getData();
                        weiXinPayRequest(wxBean);

                        break;
                }

            } else {
                ToastCommonUtils.showCommonToast(ChongzhiTixianActivity.this,""+messageStr);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提现
     */
    private void commitTixian() {
        // Checks run in the order account, real name, amount, balance, so only the first failing
        // check's toast is shown. Unlike commitChongzhi, no login check is made here.
        String moneyStr = chongzhiMoneyEt.getText().toString().trim();//提现金额
        String accountStr = tixianAccountEt.getText().toString().trim();//提现账号
        String nameStr = tixianNameEt.getText().toString().trim();//提现账号真实姓名
        if (StringUtils.isEmpty(accountStr)) {
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.account_empty));
            return;
        }

        if (StringUtils.isEmpty(nameStr)) {
            ToastCommonUtils.showCommonToast(this,"请输入您的真实姓名");
            return;
        }

        if (StringUtils.isEmpty(moneyStr)) {
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.money_empty));
            return;
        }
        // Compared as floats against mybalance. For example, with a balance of 50.0, an entry of
        // 50.01 is refused while 50 or 49.99 passes.
        if (Float.valueOf(moneyStr) > mybalance) {
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.balance_not_enough));
            return;
        }

        // No network request is made in this method. The outcome comes back through
        // onActivityResult under IDENTIFY_RESULT.
        userTixianIdentify(accountStr,moneyStr,nameStr);//跳转密码输入 提现接口放到密码输入中去

    }

    /**
     * 跳转密码/验证码输入
     */
    private void userTixianIdentify(String accountStr, String moneyStr, String nameStr) {
        // Hands every withdrawal field plus the stored phone to UpdatePwdActivity with flag 3.
        // payWay travels as account_type, so the account type is whichever method was last picked,
        // 2 by default.
        Intent identifyIntent = new Intent(ChongzhiTixianActivity.this,UpdatePwdActivity.class);
        identifyIntent.putExtra("flag",3);
        identifyIntent.putExtra("phone", MyApp.getApp().getPhone());
        identifyIntent.putExtra("money",moneyStr);
        identifyIntent.putExtra("account",accountStr);
        identifyIntent.putExtra("account_type",payWay);
        identifyIntent.putExtra("tixianName",nameStr);
        startActivityForResult(identifyIntent,IDENTIFY_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode,final int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Falls back to 2 when the reply lacks a payWay extra, then refreshes the label and icon
        // to match the new value.
        if (requestCode == RESULT_WAY && resultCode == RESULT_OK) {//支付方式选择结果
            payWay = data.getIntExtra("payWay",2);

            setWaysNameImg();
        }

        if (requestCode == WEIXIN_CHOGNZHI && resultCode == RESULT_OK) {//微信
            // Every errorCode ends in finish(), including the -1 default for a missing extra. The
            // cases are listed separately but all act the same.
            int errCode = data.getIntExtra("errorCode", -1);
            switch (errCode) {
                case 0:
                    finish();
                    break;
                case -1:
                    finish();
                    break;
                case -2:
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }

        // A yes result shows the success string. Otherwise the returned message is shown, or a
        // generic error string when that message is empty. The screen closes in both cases.
        if (requestCode == IDENTIFY_RESULT && resultCode == RESULT_OK) {//验证码/密码输入结果
            String flagStr = data.getStringExtra("result");
            String messageStr = data.getStringExtra("message");
            if (RequestResult.RESULT_YES.equals(flagStr)) {//yes 提现成功
                ToastCommonUtils.showCommonToast(ChongzhiTixianActivity.this,getResources().getString(R.string.tixian_success));
            } else {//no 提现失败
                if (StringUtils.isEmpty(messageStr)) {
                    ToastCommonUtils.showCommonToast(ChongzhiTixianActivity.this,getResources().getString(R.string.tixian_error));
                } else {
                    ToastCommonUtils.showCommonToast(ChongzhiTixianActivity.this,""+messageStr);
                }
            }
            finish();
        }
        // Runs for every request code, after the branches above. Whenever the returned Intent
        // holds a pay_result extra of success, fail or cancel, that word is shown as a short
        // toast. Other values show nothing.
        if (data != null && data.getExtras() != null) {
            String result = data.getExtras().getString("pay_result");
            if ("success".equals(result)) {
                Toast.makeText(this,"success",Toast.LENGTH_SHORT).show();
            } else if ("fail".equals(result)) {
                Toast.makeText(this,"fail",Toast.LENGTH_SHORT).show();
            } else if ("cancel".equals(result)) {
                Toast.makeText(this,"cancel",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 设置支付名称和相应的图标
     */
    private void setWaysNameImg() {
        // Values other than 2 and 3 leave the current label and icon unchanged.
        switch (payWay) {
            case 2://支付宝
                chongzhiNameTv.setText(getResources().getString(R.string.zhifubao));
                chongzhiStyleImg.setImageResource(R.mipmap.zhifubao);
                break;
            case 3://微信
                chongzhiNameTv.setText(getResources().getString(R.string.weixin));
                chongzhiStyleImg.setImageResource(R.mipmap.weixin);
                break;
        }
    }

    /**
     * 微信支付(唤起微信支付界面)
     */
    private void weiXinPayRequest(WXPayResultEntity.DataBean bean) {
        // The bean goes in as a Serializable extra together with flag 2. WXPayEntryActivity's
        // answer returns under WEIXIN_CHOGNZHI, where it closes this screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataBean",bean);
        Intent i = new Intent(ChongzhiTixianActivity.this, WXPayEntryActivity.class);
        i.putExtras(bundle);
        i.putExtra("flag",2);//充值微信支付
        startActivityForResult(i,WEIXIN_CHOGNZHI);
    }

}
