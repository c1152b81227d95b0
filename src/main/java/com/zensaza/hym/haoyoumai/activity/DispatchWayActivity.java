/*
 * Shows a two-row choice screen that serves either the delivery method or the payment method,
 * selected by the "flag" extra (1 or 2), and returns the picked value to the caller. onCreate
 * reads flag and the current dispatchWay and pay_way extras. showImgviews then labels the two rows
 * for the active mode and puts the check mark on the row matching the current value. Tapping a row
 * stores 1 for the ziti row or 2 for the heima row, refreshes the marks, and finishes with
 * RESULT_OK and a single extra, "dispatchWay" or "pay_way".
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;

public class DispatchWayActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout leftBack; // 返回

    private LinearLayout zitiLinear; // 自提
    private LinearLayout heimaLinear; // 黑马配送

    private ImageView zitiImg; // 自提对勾
    private ImageView heimaImg; // 黑马配送对勾

    private TextView zitiTv; // 自提
    private TextView heimaTv; // 黑马配送

    /**
     * 1 means ziti (self pickup), 2 means heima delivery; taken from the "dispatchWay" extra,
     * default 2.
     */
    private int dispatch_way; // 配送方式
    /**
     * 1 selects the first row (full payment label), 2 the second (partial payment label); taken
     * from the "pay_way" extra, default 1.
     */
    private int pay_way; // 付款方式
    private int flag; // 标示(从该界面的开始页面而来) 1：配送方式 2：付款方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_way);

        // A missing extra gives 1. Any value other than 1 or 2 leaves the title unset, gives the
        // rows no labels or marks, and makes row taps do nothing.
        flag = getIntent().getIntExtra("flag", 1);

        switch (flag) {

            case 1: // 配送方式
                setTitle("选择配送方式");
                break;

            case 2: // 付款方式
                setTitle("选择付款方式");
                break;
        }

        showTitleRightTv(false);

        dispatch_way = getIntent().getIntExtra("dispatchWay", 2);
        pay_way = getIntent().getIntExtra("pay_way", 1);

    }

    @Override
    protected void initData() {

        // Needs flag, dispatch_way and pay_way read in onCreate and the views found in initView.
        showImgviews();
    }

    @Override
    protected void initView() {
        leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);

        leftBack.setOnClickListener(this);

        zitiTv = (TextView) findViewById(R.id.zitiTv);
        heimaTv = (TextView) findViewById(R.id.heimaTv);

        zitiImg = (ImageView) findViewById(R.id.ziti_imgId);
        heimaImg = (ImageView) findViewById(R.id.heima_imgId);

        zitiLinear = (LinearLayout) findViewById(R.id.ziti_linearId);
        heimaLinear = (LinearLayout) findViewById(R.id.heima_linearId);

        zitiLinear.setOnClickListener(this);
        heimaLinear.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes without calling setResult, so no choice is returned.
            case R.id.titleBar_leftId: // 返回
                finish();
                break;

            case R.id.heima_linearId: // 黑马配送
                switch (flag) {

                    case 1: // 配送方式
                        dispatch_way = 2;
                        showImgviews();

                        // Only a carrier for setResult and never started; only the extra for the
                        // active mode is put on it.
                        Intent intent = new Intent(this, CommitOrderActivity.class);

                        intent.putExtra("dispatchWay", dispatch_way);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;

                    case 2: // 付款方式
                        pay_way = 2;
                        showImgviews();

                        Intent intent2 = new Intent(this, CommitOrderActivity.class);

                        intent2.putExtra("pay_way", pay_way);
                        setResult(Activity.RESULT_OK, intent2);
                        finish();
                        break;
                }

                break;

            case R.id.ziti_linearId: // 自提

                switch (flag) {

                    case 1: // 配送方式
                        dispatch_way = 1;
                        showImgviews();

                        Intent intent = new Intent(this, CommitOrderActivity.class);

                        intent.putExtra("dispatchWay", dispatch_way);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;

                    case 2: // 付款方式
                        pay_way = 1;
                        showImgviews();

                        Intent intent2 = new Intent(this, CommitOrderActivity.class);

                        intent2.putExtra("pay_way", pay_way);
                        setResult(Activity.RESULT_OK, intent2);
                        finish();
                        break;
                }

                break;
        }
    }

    /**
     *  控制图标显示
     */
    private void showImgviews() {

        // The same two rows serve both modes, so their labels are chosen by flag.
        switch (flag) {

            case 1: // 配送方式
                zitiTv.setText(""+getResources().getString(R.string.ziti_hint));
                heimaTv.setText(""+getResources().getString(R.string.heima_hint));
                break;

            case 2: // 付款方式
                zitiTv.setText(""+getResources().getString(R.string.payAll_hint));  // 全额支付
                heimaTv.setText(""+getResources().getString(R.string.paySome_hint)); // 部分支付
                break;
        }

        // Exactly one mark shows for a value of 1 or 2; any other value hides both, e.g. pay_way 3
        // shows no mark.
        switch (flag) {

            case 1: // 配送方式

                if (dispatch_way == 1) { // 自提

                    zitiImg.setVisibility(View.VISIBLE);
                    heimaImg.setVisibility(View.GONE);

                } else if (dispatch_way == 2) { // 配送

                    zitiImg.setVisibility(View.GONE);
                    heimaImg.setVisibility(View.VISIBLE);
                } else {
                    zitiImg.setVisibility(View.GONE);
                    heimaImg.setVisibility(View.GONE);
                }
                break;

            case 2: // 付款方式

                if (pay_way == 1) {

                    zitiImg.setVisibility(View.VISIBLE);
                    heimaImg.setVisibility(View.GONE);

                } else if (pay_way == 2) {

                    zitiImg.setVisibility(View.GONE);
                    heimaImg.setVisibility(View.VISIBLE);
                } else {
                    zitiImg.setVisibility(View.GONE);
                    heimaImg.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    protected Activity getMyContext() {
        return this;
    }
}
