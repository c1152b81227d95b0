/*
 * Displays the merchant fields that ShopActivity packs into the launching Intent's extras and
 * offers call and chat actions. onCreate loads the layout, sets the title and keeps the extras
 * Bundle; initView finds the views and wires clicks, and initData copies each non-empty extra into
 * its view or loads the logo with Glide. The call and chat actions read their targets back from
 * the phone and qq TextViews rather than from the Bundle. Calling goes through a confirm dialog,
 * then a dial that may first request CALL_PHONE and retry from the permission callback.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.customviews.CustomNotitleDialog;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;

import java.util.List;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titlebar_leftBack;
    /**
     * Holds the extras under the keys written by ShopActivity: mct_name, mct_logo, mct_address,
     * mct_phone, mct_qq, mct_intro, province_name and ctime.
     */
    private Bundle bundle;

    //头像
    private ImageView head;
    //店铺名称
    private TextView name;
    //店铺地址
    private TextView shopAddress;
    //店铺电话
    private TextView phone;
    //店铺QQ
    private TextView qq;
    //店铺简介
    private TextView shopSummary;
    //店铺位置
    private TextView shopCity;
    //开店时间
    private TextView openTime;

    //打电话、聊天

    private LinearLayout callLinear;
    private LinearLayout chatLinear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        setTitle("店铺详情");
        bundle = getIntent().getExtras();
    }

    /**
     * Reads bundle and the views found in initView, so both must be set before it runs; an empty
     * value leaves that view as the layout defined it.
     */
    @Override
    protected void initData() {
        //头像
        if(!StringUtils.isEmpty(bundle.getString("mct_logo"))) {
            Glide.with(this).load(bundle.getString("mct_logo")).into(head);
        }
        //店铺名称
        if(!StringUtils.isEmpty(bundle.getString("mct_name"))) {
            name.setText(bundle.getString("mct_name"));
        }
        //店铺地址
        if(!StringUtils.isEmpty(bundle.getString("mct_address"))) {
            shopAddress.setText(bundle.getString("mct_address"));
        }
        //店铺电话
        if(!StringUtils.isEmpty(bundle.getString("mct_phone"))) {
            phone.setText(bundle.getString("mct_phone"));
        }
        //店铺QQ
        if(!StringUtils.isEmpty(bundle.getString("mct_qq"))) {
            qq.setText(bundle.getString("mct_qq"));
        }
        //店铺简介
        if(!StringUtils.isEmpty(bundle.getString("mct_intro"))) {
            shopSummary.setText(bundle.getString("mct_intro"));
        }
        //店铺位置
        if(!StringUtils.isEmpty(bundle.getString("province_name"))) {
            shopCity.setText(bundle.getString("province_name"));
        }
        //开店时间
        if(!StringUtils.isEmpty(bundle.getString("ctime"))) {
            openTime.setText(bundle.getString("ctime"));
        }
    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        //头像
        head = (ImageView) findViewById(R.id.shopDetail_shopHeadId);
        //打电话、聊天
        callLinear = (LinearLayout) findViewById(R.id.shopDetail_callLinearId);
        callLinear.setOnClickListener(this);
        chatLinear = (LinearLayout) findViewById(R.id.shopDetail_chatLinearId);
        chatLinear.setOnClickListener(this);
        //店铺名称
        name = (TextView) findViewById(R.id.shopDetail_shopNameId);
        //店铺地址
        shopAddress = (TextView) findViewById(R.id.shopDetail_shopAddressId);
        //店铺电话
        phone = (TextView) findViewById(R.id.shopDetail_shopPhoneId);
        //店铺QQ
        qq = (TextView) findViewById(R.id.shopDetail_shopQQId);
        //店铺简介
        shopSummary = (TextView) findViewById(R.id.shopDetail_shopSummaryId);
        //店铺位置
        shopCity = (TextView) findViewById(R.id.shopDetail_shopCityId);
        //开店时间
        openTime = (TextView) findViewById(R.id.shopDetail_shopOpenTimeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.shopDetail_callLinearId:
                // Uses the text shown in the phone view, so it dials whatever initData put there,
                // or the layout's text if the extra was empty.
                final String shopPhone = phone.getText().toString().trim();

                final CustomNotitleDialog dialog = new CustomNotitleDialog(this);
                dialog.setContent(shopPhone + "");
                dialog.setYes("呼叫");
                dialog.setCustomOnClickListener(new CustomNotitleDialog.OnCustomDialogListener() {
                    @Override
                    public void setYesOnclick() {
                        call(shopPhone);//打电话
                        dialog.dismiss();
                    }

                    @Override
                    public void setNoOnclick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            case R.id.shopDetail_chatLinearId:

                // If the chat client is missing, a toast is shown and no intent is sent.
                if (!isQQClientAvailable(this)) {
                    ToastCommonUtils.showCommonToast(this, "您尚未安装qq!");
                    return;
                }
                // The uin parameter is the trimmed text of the qq view, filled from the mct_qq
                // extra.
                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.getText().toString().trim();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                startActivity(intent);

                break;
        }
    }


    /**************
     * 打电话功能
     *
     * @param number
     */
    private void call(String number) {
        // Hyphens are removed before dialing, so "0571-8888" becomes tel:05718888.
        String phone = number.replaceAll("-", "");
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // When CALL_PHONE is not granted it asks for it with request code 1 and stops;
        // onRequestPermissionsResult repeats the call.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //没有拨打电话的权限则先申请，允许后再拨打
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a granted first result it dials the number read again from the phone view, the same
        // source the dialog used.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call(phone.getText().toString().trim());
        }
    }


    /**
     * 获取是否安装了qq
     *
     * @param context
     * @return true     已经安装qq
     * false    未安装qq
     */
    public static boolean isQQClientAvailable(Context context) {
        // Scans the installed packages and returns true on the first exact package-name match; a
        // null or empty list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected Activity getMyContext() {
        return this;
    }

}
