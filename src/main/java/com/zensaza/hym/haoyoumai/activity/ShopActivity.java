/*
 * Shows one merchant's storefront. onCreate reads the mct_id extra and binds the views; each
 * onStart, when a network is available, posts mct_id with the app's city and coordinates to the
 * shop goods endpoint. A successful reply fills the header (logo, name, rating), keeps the phone
 * and chat id for the contact popup, and builds the Bundle that the detail button hands to
 * ShopDetailActivity. The first reply that has categories creates one ShopClassifyFragment per
 * category, backs the ViewPager with them and binds a tab indicator. Later replies refresh only
 * the header, because the adapter already exists.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.CDCGViewpagerAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomNotitleDialog;
import com.zensaza.hym.haoyoumai.customviews.CustomPopupwindow;
import com.zensaza.hym.haoyoumai.entity.ShopEntity;
import com.zensaza.hym.haoyoumai.fragment.BaseFragment;
import com.zensaza.hym.haoyoumai.fragment.ShopClassifyFragment;
import com.zensaza.hym.haoyoumai.MyLog;
import com.zensaza.hym.haoyoumai.utils.AppManager;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Call;

public class ShopActivity extends AutoLayoutActivity implements View.OnClickListener {


    private final String INFO = "===店铺详情===";

    private LinearLayout backLinear;
    private ImageView shopHead;
    private TextView shopName;
    private TextView shop_name02;
    private TextView goodPercentTv;
    private TextView shopDetailTv;
    private TextView callShopTv;
    private LinearLayout titleLinear;//当滑动时,改变titlebar的透明度时需要用到的对象

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private List<BaseFragment> fragments;//填充viewPager的数据集合

    private CDCGViewpagerAdapter adapter;
    private Bundle shopDetailBundle;//商家详情参数

    //在线咨询、拨打电话的popupWindow
    private CustomPopupwindow popupWindow;
    private TextView blackTv;
    private Button cancelBtn;//取消按钮
    /**
     * Merchant id from the launching Intent, sent with every request and passed to each category
     * fragment; if the extra is absent it is null and the request sends the text "null".
     */
    private String mct_id;

    /**
     * Both values come from the last successful reply and are read later by the popup buttons and
     * the permission callback; mct_qq changes only when the reply has a non-empty value, while
     * shopPhone is overwritten every time, even with null.
     */
    private String shopPhone;
    private String mct_qq;

    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_shop);

        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.textColorBlck));

        mct_id = getIntent().getStringExtra("mct_id");

        initView();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the AppManager registry it joined in onCreate, before the
        // framework tears it down.
        AppManager.getInstance().killActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including returns from the detail screen or the dialer, so the
        // header is refreshed each time; the tabs are built only once (see the adapter check in
        // analyzeRequestResult).
        loadData();
    }

    /***********************
     * 加载数据
     */
    private void loadData() {
        //检查网络是否可以用
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            // Without a network no request is made, and the views keep whatever an earlier reply
            // put there.
            return;
        }
        Log.i(INFO, "mct_id：" + mct_id);

        OkHttpUtils
                .post()
                .url("https://api.shop.example/index.php/Api/Merchants/shop_goods_list")
                .addParams("city_name", MyApp.getApp().getCity())
                .addParams("lng", MyApp.getApp().getLng())
                .addParams("lat", MyApp.getApp().getLat())
                .addParams("goods_cate_id", "0")
                .addParams("mct_id", mct_id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO, "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO, "" + response);
                        Log.i("==城市", "" + MyApp.getApp().getCity());
                        MyLog.loger(INFO, response);
                        // The callback can arrive after the user has left; isDestroyed stops it
                        // from touching views or starting Glide loads on a dead activity.
                        if (StringUtils.isEmpty(response) || isDestroyed()) {
                            return;
                        }
                        ShopEntity shopEntity;
                        try {
                            shopEntity = new Gson().fromJson(response, ShopEntity.class);
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is sent through onError, so it is only logged and the
                            // user sees nothing.
                            onError(null, e);
                            return;
                        }
                        // Any flag other than RequestResult.RESULT_YES shows the server message; a
                        // null message shows as the text "null" because of the "" + prefix.
                        if (RequestResult.RESULT_YES.equals(shopEntity.getFlag())) {
                            analyzeRequestResult(shopEntity.getData());
                        } else {
                            ToastCommonUtils.showCommonToast(ShopActivity.this, "" + shopEntity.getMessage());
                        }

                    }
                });
    }


    /**
     * Applies a successful reply. Merchant fields always refresh the header and the detail Bundle,
     * but the tab pager is set up only while no adapter with pages exists. A null dataBean changes
     * nothing.
     */
    private void analyzeRequestResult(ShopEntity.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        if (dataBean.getMerchant() != null) {
            ShopEntity.DataBean.MerchantBean merchant = dataBean.getMerchant();
            //店铺头像
            if (!StringUtils.isEmpty(merchant.getMct_logo())) {
                Glide.with(this).load(merchant.getMct_logo()).into(shopHead);
            }

            //店铺名称
            if (!StringUtils.isEmpty(merchant.getMct_name())) {
                shopName.setText(merchant.getMct_name());
                shop_name02.setText(merchant.getMct_name());
            }

            //店铺好评率
            if (!StringUtils.isEmpty(merchant.getEvaluate_praise_rate())) {
                goodPercentTv.setText(merchant.getEvaluate_praise_rate());
            }

            //店铺详情参数
            if (shopDetailBundle == null) {
                shopDetailBundle = new Bundle();
            }

            //店铺的qq
            if (!StringUtils.isEmpty(merchant.getMct_qq())) {
                mct_qq = merchant.getMct_qq();
            }

            //店铺的电话号码
            shopPhone = merchant.getMct_phone();

            // The "" + prefix stores a missing field as the text "null" rather than leaving the
            // key out, so ShopDetailActivity always finds a non-null string.
            shopDetailBundle.putString("mct_name", "" + merchant.getMct_name());//商家名称
            shopDetailBundle.putString("mct_logo", "" + merchant.getMct_logo());//商家图片
            shopDetailBundle.putString("mct_address", "" + merchant.getMct_address());//商家地址
            shopDetailBundle.putString("mct_phone", "" + merchant.getMct_phone());//商家电话
            shopDetailBundle.putString("mct_qq", "" + merchant.getMct_qq());//商家qq
            shopDetailBundle.putString("mct_intro", "" + merchant.getMct_intro());//商家简介
            shopDetailBundle.putString("province_name", "" + merchant.getProvince_name());//商家位置
            shopDetailBundle.putString("ctime", "" + merchant.getCtime());//开店时间
        }

        // Stops repeated onStart reloads from appending a second set of fragments to the list and
        // rebuilding the pager.
        if (adapter != null && adapter.getCount() > 0) {
            return;
        }

        if (dataBean.getCate() == null || dataBean.getCate().size() <= 0) {
            return;
        }

        //选项卡列表
        List<ShopEntity.DataBean.CateBean> cate = dataBean.getCate();
        //设置viewpager的缓存数
        if (cate.size() > 4) {
            viewPager.setOffscreenPageLimit(4);
        } else {
            viewPager.setOffscreenPageLimit(cate.size());
        }
        String[] titles = new String[cate.size()];
        // Index i of titles lines up with index i of fragments; the adapter pairs them to label
        // each page.
        for (int i = 0; i < cate.size(); i++) {
            BaseFragment fragment = ShopClassifyFragment.newInstance(mct_id, cate.get(i).getGoods_cate_id());
            titles[i] = cate.get(i).getCate_name();
            fragments.add(fragment);
        }

        adapter = new CDCGViewpagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        initMagicIndicator(titles);
    }

    //选项卡处的指示器
    private void initMagicIndicator(final String[] titles) {
        magicIndicator.setBackgroundColor(0xFFFFFFFF);
        CommonNavigator commonNavigator = new CommonNavigator(this);

        //水平均分或不均分
        if (titles.length <= 6) {
            commonNavigator.setAdjustMode(true);
        }

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends from the normal colour to the selected
                // colour as the pager scrolls between pages.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tabLayout_textUnselected));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.mainColor));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final and captured per title, so each tab jumps to its own
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.mainColor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager so swipes move the tab highlight and the line.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    /**
     * Must run before onStart's loadData: the reply handler writes to these views and appends to
     * fragments, which is created here.
     */
    private void initView() {
        backLinear = (LinearLayout) findViewById(R.id.shop_backLinearId);
        backLinear.setOnClickListener(this);
        shopHead = (ImageView) findViewById(R.id.shop_headId);
        shopName = (TextView) findViewById(R.id.shop_nameId);
        shop_name02 = (TextView) findViewById(R.id.shop_titleTvId);
        goodPercentTv = (TextView) findViewById(R.id.shop_goodPercentTvId);
        shopDetailTv = (TextView) findViewById(R.id.shop_detailTvId);
        callShopTv = (TextView) findViewById(R.id.shop_callShopTvId);

        titleLinear = (LinearLayout) findViewById(R.id.shop_titleLinearId);
        // titleLinear is assigned first because the offset listener added here sets its alpha.
        initAppbarLayout();//初始化appbbarLayout

        shopDetailTv.setOnClickListener(this);
        callShopTv.setOnClickListener(this);

        magicIndicator = (MagicIndicator) findViewById(R.id.shop_indicator);
        viewPager = (ViewPager) findViewById(R.id.shop_viewpagerId);
        fragments = new ArrayList<>();
    }

    /****************
     * 初始化AppBarLayout
     */
    private void initAppbarLayout() {
        appBarLayout = (AppBarLayout) findViewById(R.id.shop_appBarLayoutId);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when fully expanded and negative when collapsing. With a scroll
                // range of 205, totalDistance is 200, so an offset of -100 gives alpha 0.5; once
                // the distance passes 200 (for example 203) the bar is fully opaque.
                int distance = Math.abs(i);//取绝对值
                int totalDistance = Math.abs(appBarLayout.getTotalScrollRange()) - 5;//可滚动的总距离减去5
                if (distance <= totalDistance) {//按滚动比例设置标题栏的透明度
                    float alpha = (float) distance / (float) totalDistance;
                    titleLinear.setAlpha(alpha);
                } else {//接近滚到最顶上时标题栏完全不透明
                    float alpha = 1f;
                    titleLinear.setAlpha(alpha);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_backLinearId://返回按钮
                ShopActivity.this.finish();
                break;
            case R.id.shop_detailTvId:
                // The Bundle exists only after a reply with merchant data, so before that the
                // detail button does nothing.
                if (shopDetailBundle == null) {
                    break;
                }
                Intent intent = new Intent(this, ShopDetailActivity.class);
                intent.putExtras(shopDetailBundle);
                startActivity(intent);
                break;
            case R.id.shop_callShopTvId:
                showPopupwindow(callShopTv);
                break;
            // The popup's cancel button has this activity as its listener, so its click arrives
            // here.
            case R.id.cancel_btnId://取消按钮
                closePopupWindow();
                break;
        }
    }

    private void showPopupwindow(TextView view) {
        // Builds a new popup on each call; the inflated layout's two photo buttons are relabelled
        // and reused as "consult online" and "call".
        final View contentView = LayoutInflater.from(this).inflate(R.layout.head_change_popupwindow, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        blackTv = (TextView) contentView.findViewById(R.id.headChangePopupBlackId);
        cancelBtn = (Button) contentView.findViewById(R.id.cancel_btnId);
        cancelBtn.setOnClickListener(ShopActivity.this);
        Button takePhotoBtn = (Button) contentView.findViewById(R.id.takePhotoBtnId);
        Button pickPhtotBtn = (Button) contentView.findViewById(R.id.pickPhtotBtnId);

        takePhotoBtn.setText("在线咨询");
        pickPhtotBtn.setText("拨打电话");

        //在线咨询按钮的点击事件
        takePhotoBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the chat client installed, or without a chat id from the reply, it shows
                // a toast and closes the popup instead of firing the intent.
                if (!isQQClientAvailable(ShopActivity.this)) {
                    ToastCommonUtils.showCommonToast(ShopActivity.this, "您尚未安装qq!");
                    closePopupWindow();
                    return;
                }
                if (StringUtils.isEmpty(mct_qq)) {
                    ToastCommonUtils.showCommonToast(ShopActivity.this, "商家qq有误,请稍后重试！");
                    closePopupWindow();
                    return;
                }
                // The chat intent is a custom-scheme URI with mct_qq as the uin parameter.
                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + mct_qq;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                startActivity(intent);
                closePopupWindow();
            }
        });

        //拨打电话
        pickPhtotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first nulls popupWindow, so the second closePopupWindow after
                // dialog.show() does nothing.
                closePopupWindow();
                if (StringUtils.isEmpty(shopPhone)) {
                    ToastCommonUtils.showCommonToast(ShopActivity.this, "商家电话有误,请稍后重试！");
                    return;
                }

                // The call starts only when the dialog's yes button is pressed; the no button just
                // dismisses.
                final CustomNotitleDialog dialog = new CustomNotitleDialog(ShopActivity.this);
                dialog.setContent(shopPhone+"");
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
                closePopupWindow();
            }
        });

        popupWindow = new CustomPopupwindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(false);// 设置不允许在外点击消失
        popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        popupWindow.setTouchable(true);// 设置PopupWindow可触摸
        // Returning false lets every touch reach the popup's own handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击
                // 外部区域无法dismiss
            }
        });
        // Tapping the dark backdrop closes the popup, which stands in for outside-touch dismissal
        // disabled above.
        blackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 把它显示在屏幕中央
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Does nothing unless a popup is showing; clearing the reference makes repeated calls no-ops.
     */
    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**************
     * 打电话功能
     *
     * @param number
     */
    private void call(String number) {
        // Hyphens are stripped before building the tel: URI, so "010-1234-5678" dials 01012345678.
        String phone = number.replaceAll("-", "");
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Without CALL_PHONE it asks for the permission with request code 1 and returns; the retry
        // happens in onRequestPermissionsResult.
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
        // Any result whose first grant is granted dials again, using the shopPhone stored from the
        // last reply.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call(shopPhone);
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
        // Scans every installed package name and returns true on the first exact match with the
        // chat client's package; an empty or null list gives false.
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
}
