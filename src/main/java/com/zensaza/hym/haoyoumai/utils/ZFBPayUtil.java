/*
 * Starts an Alipay payment and reacts to its outcome. pay builds the order string from the stored
 * sn and the given texts, runs the SDK's blocking PayTask.payV2 on a new thread, and posts the
 * returned resultStatus back to the UI thread. There, showResult shows a toast and, on success,
 * finishes the activity. For an order payment (payFor 1), success also closes any open
 * MyOrderActivity and CommitOrderActivity through AppManager and opens MyOrderActivity again with
 * flag 2.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.zensaza.hym.haoyoumai.activity.CommitOrderActivity;
import com.zensaza.hym.haoyoumai.activity.MyOrderActivity;

import java.util.Map;

/**
 * 支付宝支付：payFor 1 订单支付，2 充值；sn 为订单号或充值单号
 */
public class ZFBPayUtil {
    private final int payFor;
    private final String sn;
    private final String orderId;
    private final Activity activity;

    public ZFBPayUtil(int payFor, String sn, String orderId, Activity activity) {
        this.payFor = payFor;
        this.sn = sn;
        this.orderId = orderId;
        this.activity = activity;
    }

    public void pay(String subject, String body, String totalFee, String notifyUrl) {
        // Each value is put in double quotes and the pairs are joined by &, as in
        // out_trade_no="A1"&subject="...".
        final String orderInfo = "out_trade_no=\"" + sn + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + totalFee + "\"&notify_url=\"" + notifyUrl + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow returns, which is why it runs off the main
                // thread; true asks the SDK to show its loading indicator.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result.get("resultStatus"));
                    }
                });
            }
        }).start();
    }

    private void showResult(String resultStatus) {
        // Only "9000" counts as success, and "6001" gets its own toast. Any other status,
        // including null, takes the failure branch and leaves the activity open.
        if ("9000".equals(resultStatus)) {
            ToastCommonUtils.showCommonToast(activity, "支付成功");
            if (payFor == 1) {
                // Older order screens are closed first, so none of them remain in AppManager's
                // list alongside the new MyOrderActivity.
                AppManager.getInstance().killActivity(MyOrderActivity.class);
                AppManager.getInstance().killActivity(CommitOrderActivity.class);
                Intent myOrder = new Intent(activity, MyOrderActivity.class);
                myOrder.putExtra("flag", 2);
                activity.startActivity(myOrder);
            }
            // On success the current activity finishes for both payFor values.
            activity.finish();
        } else if ("6001".equals(resultStatus)) {
            ToastCommonUtils.showCommonToast(activity, "支付已取消");
        } else {
            ToastCommonUtils.showCommonToast(activity, "支付失败");
        }
    }
}
