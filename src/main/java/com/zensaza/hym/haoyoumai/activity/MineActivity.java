/*
 * Shows the user's account page: avatar, nickname, phone, wallet balance and pending-order badges,
 * plus entries to orders, wallet, favourites, addresses, settings, about and feedback screens.
 * onCreate picks a layout by Android version, makes the status bar fully transparent and wires the
 * views. onResume then refreshes the header each time the page becomes visible: it either resets
 * it to logged-out defaults or fetches the user's base data and passes it to setUserMessage. The
 * fetched balance is kept in myBalance for the wallet entry, and most entries send a logged-out
 * user to LoginActivity instead of their target. The activity registers itself with AppManager on
 * creation and removes itself on destroy.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.RegisterEntity;
import com.zensaza.hym.haoyoumai.utils.AppManager;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MineActivity extends AutoLayoutActivity implements View.OnClickListener {

    private ImageView headImg;
    private TextView nicknameTv, telephoneTv, walletTv, waitPayCountTv, waitShouhuoCountTv, waitCommentCountTv, downCountTv;
    private LinearLayout headLinear, backImg,editLinear,allOrderLinear,waitPayLinear,waitShouhuoLinear,waitCommentLinear,
            downLinear,walletLinear,collectLinear,addressLinear,personMsgLinear,aboutUsLinear,adviceLinear;
    /**
     * True on API 19 and above, where the layout built for the transparent status bar is used.
     */
    private boolean sdkBigger = false;
    /**
     * Set only by setUserMessage from a non-empty balance, then passed on to MyWalletActivity.
     */
    private String myBalance;//我的钱包余额

    private final String INFO = "===用户基本信息===";
    private View mViewNeedOffset;//需要在状态栏下方偏移的视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers with AppManager, the counterpart of killActivity in onDestroy. This class
        // extends AutoLayoutActivity directly, so it makes this call itself.
        AppManager.getInstance().addActivity(this);
        //当系统版本为4.4或者4.4以上时可以使用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            sdkBigger = true;
        }
        // Both layouts must contain every id looked up in initView, including view_need_offset, or
        // the listener calls there fail on a null view.
        if (sdkBigger) {
            setContentView(R.layout.activity_mine4_4);
        } else {
            setContentView(R.layout.activity_mine);
        }
        mViewNeedOffset = findViewById(R.id.view_need_offset);
        //设置全透明的沉浸式状态栏
        StatusBarUtil.setTranslucentForImageView(this, 0, mViewNeedOffset);
        // initView runs after setContentView, because every lookup needs the chosen layout to be
        // inflated.
        initView();

    }

    /**
     * Looks up every header view, badge and entry row and sends their clicks to onClick. The
     * nickname text is clickable too, so a logged-out user can tap it to log in.
     */
    private void initView() {

        headLinear = (LinearLayout) findViewById(R.id.mine_headLinearId);
        backImg = (LinearLayout) findViewById(R.id.mine_backImgId);
        headImg = (ImageView) findViewById(R.id.mine_headImgId);
        nicknameTv = (TextView) findViewById(R.id.mine_nicknameId);
        nicknameTv.setOnClickListener(this);
        telephoneTv = (TextView) findViewById(R.id.mine_telephoneId);
        walletTv = (TextView) findViewById(R.id.mine_walletTvId);
        editLinear = (LinearLayout) findViewById(R.id.mine_editLinearId);
        allOrderLinear = (LinearLayout) findViewById(R.id.mine_allOrderLinearId);
        waitPayLinear = (LinearLayout) findViewById(R.id.mine_waitPayLinearId);
        waitShouhuoLinear = (LinearLayout) findViewById(R.id.mine_waitShouhuoLinearId);
        waitCommentLinear = (LinearLayout) findViewById(R.id.mine_waitCommentLinearId);
        downLinear = (LinearLayout) findViewById(R.id.mine_downLinearId);
        walletLinear = (LinearLayout) findViewById(R.id.mine_walletLinearId);
        collectLinear = (LinearLayout) findViewById(R.id.mine_collectLinearId);
        addressLinear = (LinearLayout) findViewById(R.id.mine_addressLinearId);
        personMsgLinear = (LinearLayout) findViewById(R.id.mine_personMsgLinearId);
        aboutUsLinear = (LinearLayout) findViewById(R.id.mine_aboutUsLinearId);
        adviceLinear = (LinearLayout) findViewById(R.id.mine_adviceLinearId);
        waitPayCountTv = (TextView) findViewById(R.id.mine_waitPayCountTvId);
        waitShouhuoCountTv = (TextView) findViewById(R.id.mine_waitShouhuoCountTvId);
        waitCommentCountTv = (TextView) findViewById(R.id.mine_waitCommentCountTvId);
        downCountTv = (TextView) findViewById(R.id.mine_downCountTvId);

        editLinear.setOnClickListener(this);
        allOrderLinear.setOnClickListener(this);
        waitPayLinear.setOnClickListener(this);
        waitShouhuoLinear.setOnClickListener(this);
        waitCommentLinear.setOnClickListener(this);
        downLinear.setOnClickListener(this);
        walletLinear.setOnClickListener(this);
        collectLinear.setOnClickListener(this);
        addressLinear.setOnClickListener(this);
        personMsgLinear.setOnClickListener(this);
        aboutUsLinear.setOnClickListener(this);
        adviceLinear.setOnClickListener(this);
        backImg.setOnClickListener(this);
        editLinear.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Logged-out state: the avatar, nickname, badges and balance are reset to defaults and no
        // request is sent, so data from an earlier session does not stay on screen after logout.
        if(!MyApp.getApp().isLogined()){
            headImg.setImageResource(R.mipmap.img_head_default);
            telephoneTv.setVisibility(View.GONE);
            nicknameTv.setText("登录/注册");
            waitPayCountTv.setVisibility(View.GONE);
            waitShouhuoCountTv.setVisibility(View.GONE);
            waitCommentCountTv.setVisibility(View.GONE);
            downCountTv.setVisibility(View.GONE);
            walletTv.setText("0.00");
            return;
        }else{
            // The phone line is made visible again before the fetch, since a logged-out pass hides
            // it.
            telephoneTv.setVisibility(View.VISIBLE);
        }

        // Without a network the header keeps whatever it last showed, and only a toast appears.
        if (!NetWorkUsefulUtils.getActiveNetwork(MineActivity.this)) {
            ToastCommonUtils.showCommonToast(MineActivity.this, ""+getResources().getString(R.string.netNotUseful));
            return;
        }else{
            Log.i(INFO, "onResumeonResume()");
            // Fetches base data for the stored uid on every resume, so changes made on other
            // screens, such as nickname, balance or order counts, show up when the user returns.
            OkHttpUtils.post().url("https://app.shop.example/index.php/Api/Member/user_base_data")
                    .addParams("m_id",""+MyApp.getApp().getUid())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Failures are only logged; the header keeps its previous values.
                            Log.i(INFO, "" + e);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i(INFO, "" + response);
                            if (!StringUtils.isEmpty(response)) {
                                if (!StringUtils.isEmpty(response)) {
                                    RegisterEntity entity;
                                    // Invalid JSON is logged and ignored; a parsed reply without
                                    // the success flag shows the server message.
                                    try {
                                        entity = new Gson().fromJson(response, RegisterEntity.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                                        setUserMessage(entity.getData());
                                    } else {
                                        ToastCommonUtils.showCommonToast(MineActivity.this, entity.getMessage() + "");
                                    }
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 给界面赋值
     */
    private void setUserMessage(RegisterEntity.DataBean data) {

        // A success reply without data leaves the screen unchanged.
        if(data==null){
            return;
        }
        // The response can arrive after the activity has closed. Glide refuses to start a load for
        // a destroyed activity, so the image request is skipped in that case.
        if(!StringUtils.isEmpty(data.getM_head()) && !isDestroyed()){
            Glide.with(this).load(data.getM_head()).into(headImg);
        }
        // Empty fields keep the current text, so a blank nickname leaves the previous value or the
        // logged-out default in place.
        if(!StringUtils.isEmpty(data.getM_nickname())){
            nicknameTv.setText(data.getM_nickname());
        }
        if(!StringUtils.isEmpty(data.getM_account())){
            telephoneTv.setText(data.getM_account());
        }
        // The balance is shown exactly as the server sends it; for example "12.50" is displayed
        // unchanged and also stored in myBalance.
        if(!StringUtils.isEmpty(data.getBalance())){
            myBalance = data.getBalance();
            walletTv.setText(myBalance);
        }
        // Each badge is hidden only when its count is exactly the string "0"; any other string,
        // for example "3", makes it visible with that text.
        if(!"0".equals(data.getWait_pay_count())){
            waitPayCountTv.setVisibility(View.VISIBLE);
            waitPayCountTv.setText(data.getWait_pay_count());
        }else{
            waitPayCountTv.setVisibility(View.GONE);
        }
        if(!"0".equals(data.getWait_receipt_count())){
            waitShouhuoCountTv.setVisibility(View.VISIBLE);
            waitShouhuoCountTv.setText(data.getWait_receipt_count());
        }else{
            waitShouhuoCountTv.setVisibility(View.GONE);
        }
        if(!"0".equals(data.getWait_appraise_count())){
            waitCommentCountTv.setVisibility(View.VISIBLE);
            waitCommentCountTv.setText(data.getWait_appraise_count());
        }else{
            waitCommentCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed from AppManager before super.onDestroy, matching the addActivity call in
        // onCreate.
        AppManager.getInstance().killActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every entry except back, about-us and advice checks the login state first and opens
        // LoginActivity when logged out. The nickname opens nothing when the user is logged in.
        switch (v.getId()) {

            case R.id.mine_backImgId:
                finish();
                break;
            case R.id.mine_editLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    startActivity(new Intent(this,SettingsActivity.class));
                }
                break;
            case R.id.mine_nicknameId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            case R.id.mine_allOrderLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    // The flag sent to MyOrderActivity depends on the entry: 1 here and for
                    // waitPay, 2 for waitShouhuo, 3 for waitComment and 4 for down.
                    Intent intent = new Intent(this,MyOrderActivity.class);
                    intent.putExtra("flag",1);
                    startActivity(intent);
                }
                break;
            case R.id.mine_waitPayLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    Intent intent1 = new Intent(this,MyOrderActivity.class);
                    intent1.putExtra("flag",1);
                    startActivity(intent1);
                }
                break;
            case R.id.mine_waitShouhuoLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    Intent intent2 = new Intent(this,MyOrderActivity.class);
                    intent2.putExtra("flag",2);
                    startActivity(intent2);
                }
                break;
            case R.id.mine_waitCommentLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    Intent intent3 = new Intent(this,MyOrderActivity.class);
                    intent3.putExtra("flag",3);
                    startActivity(intent3);
                }
                break;
            case R.id.mine_downLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    Intent intent4 = new Intent(this,MyOrderActivity.class);
                    intent4.putExtra("flag",4);
                    startActivity(intent4);
                }
                break;
            case R.id.mine_walletLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    Intent intent5 = new Intent(this,MyWalletActivity.class);
                    // The balance is sent as a string; if no balance has been loaded yet, the
                    // empty-string prefix turns it into the text "null".
                    intent5.putExtra("myBalance",""+myBalance);
                    startActivity(intent5);
                }
                break;
            case R.id.mine_collectLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    startActivity(new Intent(this,MyCollectionActivity.class));
                }
                break;
            case R.id.mine_addressLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    startActivity(new Intent(this,AddressManagerActivity.class));
                }
                break;
            case R.id.mine_personMsgLinearId:
                if(!MyApp.getApp().isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    // The personal-info entry opens the same SettingsActivity as the edit entry.
                    startActivity(new Intent(this,SettingsActivity.class));
                }
                break;
            case R.id.mine_aboutUsLinearId:
                startActivity(new Intent(this,AboutusActivity.class));
                break;
            case R.id.mine_adviceLinearId:
                startActivity(new Intent(this,SuggestionActivity.class));
                break;
        }
    }
}
