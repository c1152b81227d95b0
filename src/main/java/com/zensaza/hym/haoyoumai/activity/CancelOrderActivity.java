/*
 * Lets the user cancel an order by typing a reason of at least 15 characters and posting it, with
 * the order id taken from the launching intent, to the server's cancel endpoint. The server's
 * message is always shown as a toast, and the screen closes only when the returned flag equals
 * RequestResult.RESULT_YES.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 */
public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for request failures and raw server responses.
     */
    private final String INFO = "===取消订单===";
    private EditText contentEt;
    private Button commitBtn;
    private String order_id;
    private RelativeLayout titlebar_leftBack;  // 返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        setTitle("取消订单");
        showTitleRightTv(false);
    }

    @Override
    protected void initView() {
        // The order id from the launching intent, sent unchanged as the order_id form field.
        order_id = getIntent().getStringExtra("order_id");

        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        contentEt = (EditText) findViewById(R.id.cancelOrder_contentEtId);

        commitBtn = (Button) findViewById(R.id.cancelOrder_commitId);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelOrder_commitId:
                // The reason is trimmed first, so spaces around the text do not count toward the
                // minimum length.
                String content = contentEt.getText().toString().trim();
                // An empty reason does nothing at all: there is no toast and no request.
                if (!StringUtils.isEmpty(content)) {
                    // Length counts characters, so a 14-character reason shows the toast and
                    // stops, while a 15-character one is submitted.
                    if (content.length() < 15) {
                        ToastCommonUtils.showCommonToast(this, "至少输入15个字");
                        return;
                    }
                    commitCancelOrder(content);
                }
                break;
            case R.id.titleBar_leftId:  // 返回按钮
                finish();
                break;
        }

    }

    /**
     * 提交取消订单
     */
    private void commitCancelOrder(String content) {

        // 先检测网络状态,无网络,不执行请求数据
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            // With no active network the request is never built and the screen stays open.
            ToastCommonUtils.showCommonToast(this, "" + getString(R.string.netNotUseful));
            return;
        }
        OkHttpUtils.post()
                .url("https://app.market.example/index.php/Api/OrderRecord/cancel_order")
                .addParams("order_id", "" + order_id)
                .addParams("reason", "" + content)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request is only logged, so the user sees no message and the
                        // screen stays open.
                        Log.i(INFO, "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO, "" + response);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                // Both "flag" and "message" must be present; if either key is
                                // missing, a JSONException is thrown and caught, and nothing is
                                // shown to the user.
                                JSONObject json = new JSONObject(response);
                                String flag = json.getString("flag");
                                String message = json.getString("message");
                                // The server message is shown whether or not the cancel succeeded.
                                ToastCommonUtils.showCommonToast(CancelOrderActivity.this, "" + message);
                                if (RequestResult.RESULT_YES.equals(flag)) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }

    @Override
    protected void initData() {

    }

}
