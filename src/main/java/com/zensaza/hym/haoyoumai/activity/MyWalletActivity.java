/*
 * Shows the member's wallet balance and opens ChongzhiTixianActivity for recharge or withdrawal.
 * initView seeds myBalance from the launching intent's "myBalance" extra. initData then asks
 * user_base_data for the current balance, overwrites myBalance and shows it in balanceTv. The
 * withdrawal click passes whatever myBalance holds at that moment, so it is the intent value until
 * a successful response replaces it.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.RegisterEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 我的钱包
 */

public class MyWalletActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout titleLeft;
    private LinearLayout chongzhiLinear;
    private LinearLayout tixianLinear;
    private TextView balanceTv;
    /**
     * Balance string shared between the server response and the withdrawal intent; it is null if
     * the extra was absent and no successful response has arrived.
     */
    private String myBalance;
    private final String INFO="===我的钱包===";


    @Override
    protected Activity getMyContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        setTitle("我的钱包");
    }

    @Override
    protected void initData() {
        // Offline, only a toast is shown; the balance label stays unset, and myBalance keeps the
        // intent value.
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,""+getResources().getString(R.string.netNotUseful));
            return;
        }
        OkHttpUtils
                .post()
                .url("https://app.shop.example/index.php/Api/Member/user_base_data")
                .addParams("m_id",""+ MyApp.getApp().getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO,""+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO,""+response);
                        if(!StringUtils.isEmpty(response)){
                            if(!StringUtils.isEmpty(response)){
                                RegisterEntity entity;
                                try {
                                    // A body Gson can't parse is handed to onError with a null
                                    // call, so it is logged the same way as a network failure.
                                    entity = new Gson().fromJson(response,RegisterEntity.class);
                                } catch (JsonSyntaxException e) {
                                    onError(null,e);
                                    return;
                                }
                                if(RequestResult.RESULT_YES.equals(entity.getFlag())){
                                    // The label and myBalance change only when the flag is
                                    // RESULT_YES and the data carries a non-empty balance, shown
                                    // with a ￥ prefix: "12.50" becomes "￥12.50".
                                    if(entity.getData()!=null && !StringUtils.isEmpty(entity.getData().getBalance())){
                                        myBalance = entity.getData().getBalance();
                                        balanceTv.setText("￥" + myBalance);
                                    }
                                }else {
                                    ToastCommonUtils.showCommonToast(MyWalletActivity.this,""+entity.getMessage());
                                }
                            }
                        }

                    }
                });
    }



    @Override
    protected void initView() {
        myBalance = getIntent().getStringExtra("myBalance");
        titleLeft = findViewById(R.id.titleBar_leftId);
        titleLeft.setOnClickListener(this);
        balanceTv = findViewById(R.id.myWallet_balanceTvId);
        chongzhiLinear = findViewById(R.id.myWallet_chongzhiLinearId);
        tixianLinear = findViewById(R.id.myWallet_tixianLinearId);
        chongzhiLinear.setOnClickListener(this);
        tixianLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleBar_leftId:
                // 返回
                finish();
                break;
            // Both buttons send logged-out users to LoginActivity instead; the flag extra tells
            // ChongzhiTixianActivity which mode to open, 0 here and 1 for withdrawal.
            case R.id.myWallet_chongzhiLinearId:
                //充值
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                Intent intent_chongzhi = new Intent(MyWalletActivity.this,ChongzhiTixianActivity.class);
                intent_chongzhi.putExtra("flag",0);
                startActivity(intent_chongzhi);
                break;
            case R.id.myWallet_tixianLinearId:
                //提现
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                Intent intent_tixian = new Intent(MyWalletActivity.this,ChongzhiTixianActivity.class);
                intent_tixian.putExtra("flag",1);
                // Only withdrawal passes the balance, taken from myBalance as it stands when
                // tapped.
                intent_tixian.putExtra("myBalance",myBalance);
                startActivity(intent_tixian);
                break;
            default:
                break;
        }
    }
}
