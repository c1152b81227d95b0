/*
 * Lets the user pick one of three payment methods, then either hands the choice back to the caller
 * or runs the payment itself. The "flag" extra selects the mode (recharge, withdraw, pay). In pay
 * mode, "jumpFlag" 1 or 2 returns "pay_type" through setResult, while 3 validates the order with
 * the server, posts to the endpoint for the chosen method and parses the reply. payWay is the
 * shared state: checkbox listeners set it, showCheckboxState turns it into one checked box, and
 * goPayOrder and its callback branch on it. Wx payments continue in WXPayEntryActivity and come
 * back through onActivityResult.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.WXPayResultEntity;
import com.zensaza.hym.haoyoumai.entity.ZFBPayResultEntity;
import com.zensaza.hym.haoyoumai.utils.AppManager;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zensaza.hym.haoyoumai.utils.ZFBPayUtil;
import com.zensaza.hym.haoyoumai.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 */
public class PayWaysActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These values are matched against the "pay_result" extra in onActivityResult and are also the
     * exact text shown in the toasts.
     */
    private static final String R_SUCCESS = "success";
    private static final String R_FAIL = "fail";
    private static final String R_CANCEL = "cancel";
    /**
     * Request code for WXPayEntryActivity. onActivityResult handles the error code only for
     * results carrying this code.
     */
    private final int WEIXIN_PAY_RESULT = 301;

    private RelativeLayout titlebar_leftBack;//返回

    /**
     * Order matters: index 0 is zfb, 1 is wx and 2 is ye. Both showCheckboxState and
     * setCheckboxUnclickable address boxes by these indices.
     */
    private List<CheckBox> checkBoxList;

    private int flag;//use::0:充值page 1:提现page 2:支付page

    private LinearLayout yuELinear;//余额布局
    private Button commitBtn;//提交按钮
    private CheckBox zfbCheckbox;//支付宝按钮
    private CheckBox wxCheckbox;//微信按钮
    private CheckBox yeCheckbox;//余额按钮
    /**
     * Codes follow goPayOrder's comments: 1 balance, 2 zfb, 3 wx. Starts from the "pay_type"
     * extra, where -1 means no box is pre-checked.
     */
    private int payWay;
    private int jumpFlag;//1:CommitOrder跳转过来的  ;2:OrderDetail跳转过来的
    private String order_id;
    private String order_sn;
    private final String INFO = "===支付订单===";


    @Override
    protected Activity getMyContext() {
        return PayWaysActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ways);
        checkBoxList = new ArrayList<>();
        setTitle("选择支付方式");
        // If an extra is absent, the defaults are pay mode (flag 2), no method (payWay -1) and the
        // CommitOrder caller (jumpFlag 1).
        flag = getIntent().getIntExtra("flag", 2);
        payWay = getIntent().getIntExtra("pay_type", -1);
        jumpFlag = getIntent().getIntExtra("jumpFlag", 1);
        order_sn = getIntent().getStringExtra("order_sn");
        order_id = getIntent().getStringExtra("order_id");

    }

    @Override
    protected void initData() {
        // Pre-checks the box for the incoming pay_type, so pay_type 1 checks the ye box.
        showCheckboxState();
    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);
        yuELinear = (LinearLayout) findViewById(R.id.payWays_yuELinearId);
        commitBtn = (Button) findViewById(R.id.payorder_commitBtnId);
        commitBtn.setOnClickListener(this);

        zfbCheckbox = (CheckBox) findViewById(R.id.payorder_checkbox_zfbId);
        wxCheckbox = (CheckBox) findViewById(R.id.payorder_checkbox_wxId);
        yeCheckbox = (CheckBox) findViewById(R.id.payorder_checkbox_yeId);
        // Cleared first so that running initView again does not add the three boxes twice and
        // shift the indices.
        if (checkBoxList != null && checkBoxList.size() > 0) {
            checkBoxList.clear();
        }
        checkBoxList.add(zfbCheckbox);
        checkBoxList.add(wxCheckbox);
        checkBoxList.add(yeCheckbox);
        checkBoxsOnClickListener();

        // Any flag outside 0–2 keeps the onCreate title and leaves the balance layout as the XML
        // defines it.
        switch (flag) {
            case 0://充值
                setTitle("充值方式");
                showYuELinear(false);
                break;
            case 1:
                setTitle("提现方式");
                showYuELinear(false);
                break;
            case 2:
                setTitle("支付方式");
                showYuELinear(true);
                break;
        }

    }

    /**
     * Each listener acts only on a box becoming checked. It records that box's code in payWay, and
     * showCheckboxState then unchecks the others, so the three boxes behave as a single choice.
     * Tapping the box that is already checked unchecks it and leaves payWay unchanged, so commit
     * then finds no box checked.
     */
    private void checkBoxsOnClickListener() {
        zfbCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payWay = 2;
                    showCheckboxState();
                }
            }
        });

        wxCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payWay = 3;
                    showCheckboxState();
                }
            }
        });
        yeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payWay = 1;
                    showCheckboxState();
                }
            }
        });

    }

    /**
     * 点击后某一个项目checkbox不能再被点击
     *
     * @param i
     */
    private void setCheckboxUnclickable(int i) {
        // Index i uses checkBoxList order. An out-of-range i, such as -1, makes every box
        // clickable.
        for (int m = 0; m < checkBoxList.size(); m++) {
            if (m == i) {
                checkBoxList.get(m).setClickable(false);
            } else {
                checkBoxList.get(m).setClickable(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.payorder_commitBtnId:
                // The commit test looks only at the checkbox states, not at payWay.
                boolean result = false;
                for (int i = 0; i < checkBoxList.size(); i++) {
                    if (checkBoxList.get(i).isChecked()) {
                        result = true;
                        break;
                    }
                }
                // A flag outside 0–2 shows no toast here.
                if (!result) {
                    switch (flag) {
                        case 0:
                            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "请选择充值方式");
                            break;
                        case 1:
                            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "请选择提现方式");
                            break;
                        case 2:
                            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "请选择支付方式");
                            break;
                    }
                } else {
                    switch (flag) {
                        case 0:
                            // The intent is only a carrier for setResult and is never started.
                            // Modes 0 and 1 return the choice under "payWay", while mode 2 uses
                            // "pay_type".
                            Intent intent0 = new Intent(PayWaysActivity.this, ChongzhiTixianActivity.class);
                            intent0.putExtra("payWay", payWay);
                            setResult(RESULT_OK, intent0);
                            finish();
                            break;
                        case 1:
                            Intent intent1 = new Intent(PayWaysActivity.this, ChongzhiTixianActivity.class);
                            intent1.putExtra("payWay", payWay);
                            setResult(RESULT_OK, intent1);
                            finish();
                            break;
                        case 2:
                            // A jumpFlag other than 1, 2 or 3 does nothing in pay mode.
                            if (jumpFlag == 2) {
                                Intent intent2 = new Intent(PayWaysActivity.this, OrderDetailActivity.class);
                                intent2.putExtra("pay_type", payWay);
                                setResult(RESULT_OK, intent2);
                                finish();
                            } else if (jumpFlag == 1) {
                                Intent intent3 = new Intent(PayWaysActivity.this, CommitOrderActivity.class);
                                intent3.putExtra("pay_type", payWay);
                                setResult(RESULT_OK, intent3);
                                finish();
                            } else if (jumpFlag == 3) {
                                // Disabled so a second tap cannot start another payment while
                                // requests run. Each failure path and the end of goPayOrder's
                                // response enable it again.
                                commitBtn.setEnabled(false);
                                payAvailableCheck();//支付前必查
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 支付前检测
     */
    private void payAvailableCheck() {
        // Returns before showProgress, so no dialog is left open here.
        if (!NetWorkUsefulUtils.getActiveNetwork(PayWaysActivity.this)) {
            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "" + getResources().getString(R.string.netNotUseful));
            return;
        }
        // The dialog stays up through this request and, on success, through goPayOrder.
        // goPayOrder's callbacks close it.
        showProgress();

        Log.i(INFO, "支付前检测order_sn:" + order_sn);
        OkHttpUtils
                .post()
                .url("https://app.shop.example/index.php/Api/GoodsPay/order_validate")
                .addParams("order_sn", "" + order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        commitBtn.setEnabled(true);
                        dismissProgressDia();
                        ToastCommonUtils.showCommonToast(PayWaysActivity.this, "系统错误,请稍后再试");
                        Log.i(INFO, "支付前检测:" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO, "支付前检测:" + response);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // This String is the server's result flag. It shadows the int mode
                                // field inside this block.
                                String flag = jsonObject.getString("flag");
                                String message = jsonObject.getString("message");
                                if (RequestResult.RESULT_YES.equals(flag)) {
                                    // On success, the button stays disabled and the dialog stays
                                    // open, because goPayOrder takes over both.
                                    goPayOrder();
                                } else {
                                    commitBtn.setEnabled(true);
                                    dismissProgressDia();
                                    ToastCommonUtils.showCommonToast(PayWaysActivity.this, "" + message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                commitBtn.setEnabled(true);
                                dismissProgressDia();
                                ToastCommonUtils.showCommonToast(PayWaysActivity.this, "系统错误,请稍后再试");
                            }
                        } else {
                            commitBtn.setEnabled(true);
                            dismissProgressDia();
                            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "系统错误,请稍后再试");
                        }
                    }
                });
    }

    /**
     * 支付订单
     */
    private void goPayOrder() {
        // A payWay outside 1–3 falls back to the zfb endpoint.
        String url = null;
        switch (payWay) {
            case 1://余额支付
                url = "https://app.shop.example/index.php/Api/GoodsPay/balance_pay";
                break;
            case 2://支付宝支付
                url = "https://app.shop.example/index.php/Api/GoodsPay/alipay_pay";
                break;
            case 3://微信支付
                url = "https://app.shop.example/index.php/Api/GoodsPay/wxchat_pay";
                break;
            default://默认支付宝支付
                url = "https://app.shop.example/index.php/Api/GoodsPay/alipay_pay";
                break;
        }
        Log.i(INFO, "支付订单payWay:" + payWay + "==" + url);
        Log.i(INFO, "支付订单order_sn:" + order_sn);
        Log.i(INFO, "支付订单order_id:" + order_id);
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("order_sn", "" + order_sn)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            commitBtn.setEnabled(true);
                            dismissProgressDia();
                            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "系统错误,请稍后再试");
                            Log.i(INFO, "支付订单payWay:" + payWay + "==" + e);
                        }

                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, because the parsers may finish this
                            // activity or start another.
                            dismissProgressDia();
                            Log.i(INFO, "支付订单payWay:" + payWay + "==" + response);

                            if (!StringUtils.isEmpty(response)) {
                                // A payWay outside 1–3 gets its reply logged but not parsed.
                                switch (payWay) {
                                    case 1://余额支付

                                        analyzeYEResponse(response);
                                        break;
                                    case 2://支付宝支付

                                        analyzeZFBResponse(response);
                                        break;
                                    case 3://微信支付
                                        analyzeWXResponse(response);
                                        break;

                                }
                            }
                            // Runs after parsing even when a parser has already called finish().
                            commitBtn.setEnabled(true);
                        }
                    });


    }

    /**
     * 解析微信支付返回结果
     *
     * @param response
     */
    private void analyzeWXResponse(String response) {
        // A malformed reply shows a toast and keeps the screen open. The caller then enables the
        // button again.
        if (response == null) return;
        Gson gson = new Gson();
        WXPayResultEntity wxPayResultEntity;
        try {
            wxPayResultEntity = gson.fromJson(response, WXPayResultEntity.class);
        } catch (JsonSyntaxException e) {
            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "系统错误,请稍后再试");
            return;
        }
        // Three outcomes: flag yes with data hands the data to weiXinPayRequest; flag yes without
        // data toasts pay_fail and closes; any other flag toasts the server's message and closes.
        if (RequestResult.RESULT_YES.equals(wxPayResultEntity.getFlag())) {
            if (wxPayResultEntity.getData() == null) {
                ToastCommonUtils.showCommonToast(PayWaysActivity.this, "" + getResources().getString(R.string.pay_fail));
                finish();
                return;
            }
            weiXinPayRequest(wxPayResultEntity.getData());

        } else {
            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "" + wxPayResultEntity.getMessage());
            finish();
        }

    }

    /**
     * 微信支付请求
     *
     * @param data
     */
    private void weiXinPayRequest(WXPayResultEntity.DataBean data) {
        // Only getFree() == -1 opens the wx screen; any other value leaves this screen open with
        // nothing further done. DataBean travels through putSerializable, so it must stay
        // Serializable, and "flag" 1 is sent alongside it.
        if (data.getFree() == -1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("dataBean", data);//序列化,要注意转化(Serializable)
            Intent intent = new Intent(PayWaysActivity.this, WXPayEntryActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("flag", 1);
            startActivityForResult(intent, WEIXIN_PAY_RESULT);
        }
    }

    /**
     * 解析支付宝返回结果
     *
     * @param response
     */
    private void analyzeZFBResponse(String response) {
        if (response == null) return;
        Gson gson = new Gson();
        ZFBPayResultEntity resultEntity;
        try {
            resultEntity = gson.fromJson(response, ZFBPayResultEntity.class);
        } catch (JsonSyntaxException e) {
            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "系统错误,请稍后再试");
            return;
        }
        // Same flag and data handling as analyzeWXResponse, with ZFBPayUtil as the next step.
        if (RequestResult.RESULT_YES.equals(resultEntity.getFlag())) {
            if (resultEntity.getData() == null) {
                ToastCommonUtils.showCommonToast(PayWaysActivity.this, "" + getResources().getString(R.string.pay_fail));
                finish();
                return;
            }
            ZFBPayResultEntity.DataBean dataBean = resultEntity.getData();

            // Overwrites the order_sn field when the server returns one, so ZFBPayUtil and later
            // logs use the server's value.
            if (!StringUtils.isEmpty(dataBean.getOrder_sn())) {
                order_sn = dataBean.getOrder_sn();
            }
            // Missing or empty fields are passed to pay() as "" rather than null.
            String subject = "";
            if (!StringUtils.isEmpty(dataBean.getSubject())) {
                subject = dataBean.getSubject();
            }
            String body = "";
            if (!StringUtils.isEmpty(dataBean.getBody())) {
                body = dataBean.getBody();
            }
            String total_fee = "";
            if (!StringUtils.isEmpty(dataBean.getTotal_fee())) {
                total_fee = dataBean.getTotal_fee();
            }
            String notify_url = "";
            if (!StringUtils.isEmpty(dataBean.getNotify_url())) {
                notify_url = dataBean.getNotify_url();
            }
            // Built with mode 1, the current order_sn, order_id and this activity.
            ZFBPayUtil zfbPayUtil = new ZFBPayUtil(1, order_sn, order_id, PayWaysActivity.this);
            zfbPayUtil.pay(subject, body, total_fee, notify_url);

        } else {
            ToastCommonUtils.showCommonToast(PayWaysActivity.this, "" + resultEntity.getMessage());
            finish();
        }


    }

    /**
     * 显示/隐藏余额布局
     *
     * @param isShow
     */
    private void showYuELinear(boolean isShow) {
        if (isShow) {
            yuELinear.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the layout's space, not just its drawing.
            yuELinear.setVisibility(View.GONE);

        }
    }

    /**
     * 显示check状态
     */
    private void showCheckboxState() {
        // Maps payWay to a list index: 1 gives 2 (ye), 2 gives 0 (zfb), 3 gives 1 (wx). Any other
        // value keeps -1, which unchecks every box.
        int index = -1;
        switch (payWay) {
            case 1:
                index = 2;
                break;
            case 2:
                index = 0;
                break;
            case 3:
                index = 1;
                break;
        }
        // setChecked(false) fires the listeners with false, which they ignore. setChecked(true) on
        // a box that is already checked fires nothing, so the listener-to-this-method call does
        // not loop.
        for (int i = 0; i < checkBoxList.size(); i++) {
            if (i == index) {
                checkBoxList.get(i).setChecked(true);
            } else {
                checkBoxList.get(i).setChecked(false);
            }
        }
    }


    /**
     * 解析余额支付返回数据
     *
     * @param response
     */
    private void analyzeYEResponse(String response) {
        // The server message is toasted before flag is checked, so a failed payment shows it
        // followed by pay_fail. A missing key only prints the trace and leaves the screen open.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            String message = jsonObject.getString("message");
            ToastCommonUtils.showCommonToast(PayWaysActivity.this, ""+message);
            if (RequestResult.RESULT_YES.equals(flag)) {
                //关闭已有的MyOrderActivity实例,重新打开一个新的MyOrderActivity实例
                AppManager.getInstance().killActivity(MyOrderActivity.class);
                Intent intent2 = new Intent(PayWaysActivity.this, MyOrderActivity.class);
                // Same "flag" 2 that onActivityResult passes to MyOrderActivity.
                intent2.putExtra("flag", 2);
                startActivity(intent2);
                finish();
            } else {
                ToastCommonUtils.showCommonToast(PayWaysActivity.this, "" + getResources().getString(R.string.pay_fail));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data does nothing, including a cancel that returns no intent.
        if (data == null) return;
        if (requestCode == WEIXIN_PAY_RESULT && resultCode == RESULT_OK) {
            // A missing extra reads as -1, which only closes the screen.
            int errorCode = data.getIntExtra("errorCode", -1);
            Log.i("infonnn","微信支付测试:"+errorCode);
            switch (errorCode) {
                case 0://成功
                    Intent myOrder = new Intent(PayWaysActivity.this, MyOrderActivity.class);//启动支付成功的MyOrderActivity

                    // The success case and -2 both close any open MyOrderActivity and
                    // CommitOrderActivity, then open a fresh MyOrderActivity with flag 2.
                    AppManager.getInstance().killActivity(MyOrderActivity.class);
                    AppManager.getInstance().killActivity(CommitOrderActivity.class);

                    myOrder.putExtra("flag", 2);//2:待付款
                    startActivity(myOrder);
                    finish();
                    break;
                case -1:
                    finish();

                    break;
                case -2:
                    AppManager.getInstance().killActivity(MyOrderActivity.class);
                    AppManager.getInstance().killActivity(CommitOrderActivity.class);
                    Intent myOrder2 = new Intent(PayWaysActivity.this, MyOrderActivity.class);
                    myOrder2.putExtra("flag", 2);//2:待付款
                    startActivity(myOrder2);
                    finish();
                    break;
                default:
                    finish();
                    break;

            }
        }

        // Runs for every request code, even after the switch above has finished the screen. A
        // "pay_result" of success opens MyOrderActivity without closing existing instances. Fail
        // and cancel only show a toast and keep the screen open.
        if (data != null && data.getExtras() != null) {
            String payResult = data.getExtras().getString("pay_result");
            if (R_SUCCESS.equals(payResult)) {
                Toast.makeText(PayWaysActivity.this, "" + R_SUCCESS, Toast.LENGTH_SHORT).show();
                Intent myOrder = new Intent(PayWaysActivity.this, MyOrderActivity.class);//启动支付成功的MyOrderActivity
                myOrder.putExtra("flag", 2);//2:待付款
                startActivity(myOrder);
                finish();

            } else if (R_FAIL.equals(payResult)) {
                Toast.makeText(PayWaysActivity.this, "" + R_FAIL, Toast.LENGTH_SHORT).show();
            } else if (R_CANCEL.equals(payResult)) {
                Toast.makeText(PayWaysActivity.this, "" + R_CANCEL, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
