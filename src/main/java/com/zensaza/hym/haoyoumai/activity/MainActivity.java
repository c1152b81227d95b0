/*
 * Builds and drives the app's home screen: a banner, a five-column category grid and five goods
 * sections that all come from one POST request built from the current coordinates and city name.
 * Startup runs in this order: update check, crash-log upload, runtime permissions, view setup,
 * then the location client. Each accepted location result, and each city picked in the city
 * chooser, writes the shared cityName, lng and lat fields and calls initData. initData saves those
 * fields to preferences, posts them, parses the reply with Gson, and analyzeRequestResult spreads
 * the parsed data over the banner, category adapter and section adapters. The same three fields
 * travel as intent extras into each list screen opened from this page.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.MyLog;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.HomeCDCGAdapter;
import com.zensaza.hym.haoyoumai.adapter.HomeClassifyAdapter;
import com.zensaza.hym.haoyoumai.adapter.HomeCountyAdapter;
import com.zensaza.hym.haoyoumai.adapter.HomeSJPFAdapter;
import com.zensaza.hym.haoyoumai.adapter.HomeSQCSAdapter;
import com.zensaza.hym.haoyoumai.adapter.HomeShiJPFAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomProgressDialog;
import com.zensaza.hym.haoyoumai.customviews.MyImageLoader;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;
import com.zensaza.hym.haoyoumai.entity.HomeEntity;
import com.zensaza.hym.haoyoumai.http.CustomDialog;
import com.zensaza.hym.haoyoumai.http.Invitation;
import com.zensaza.hym.haoyoumai.http.LogInUtil;
import com.zensaza.hym.haoyoumai.http.PermissionsChecker;
import com.zensaza.hym.haoyoumai.http.PswTimes;
import com.zensaza.hym.haoyoumai.http.UserId;
import com.zensaza.hym.haoyoumai.url.HymUri;
import com.zensaza.hym.haoyoumai.utils.AppManager;
import com.zensaza.hym.haoyoumai.utils.DoubleClickExitAppUtil;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zensaza.hym.haoyoumai.utils.Update;
import com.youth.banner.Banner;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements View.OnClickListener so that the city picker, the title-bar button and all five
 * "more" links share the single onClick switch below.
 */
public class MainActivity extends AutoLayoutActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for the city chooser; onActivityResult only
     * acts on results that carry this code.
     */
    private final int CITY_CHOOSE_REQUEST = 101;
    /**
     * Log tag used when the home-page request fails.
     */
    private final String INFO = "===首页===";
    private DoubleClickExitAppUtil doubleClickExitAppUtil;
    private RelativeLayout titleRightTv;
    private LinearLayout cityLinear;
    private TextView cityTv;
    private PullToRefreshLayout pullToRefresh;
    private Banner bannerLayout;
    private RecyclerView classifyRecyclerview;
    private HomeClassifyAdapter classifyAdapter;
    /**
     * Section title views. analyzeRequestResult fills them from category names at indexes 0, 1, 2
     * and 4 of the category list.
     */
    private TextView cdcgTv, sjpfTv, shiJpfTv, sqcsTv;
    private LinearLayout ll_county;
    private TextView tv_county;
    private RecyclerView recyclerViewCDCG, recyclerViewSJPF, recyclerViewShiJPF, recyclerViewSQCS, recyclerview_main_county;
    private ImageView cdcgHome, sjpfHome, shiJpfHome, sqcsHome;
    private LinearLayout cdcgLinear, sjpfLinear, shiJpfLinear, sqcsLinear;
    private LinearLayout ll_county_more;
    private View cdcgMore, sjpfMore, shiJpfMore, sqcsMore;
    private HomeCDCGAdapter adapterCDCG;
    private HomeSJPFAdapter adapterSJPF;
    private HomeShiJPFAdapter adapterSHIJPF;
    private HomeSQCSAdapter adapterSQCS;
    /**
     * Adapter of the county section. It is built on mBeanList itself, so refreshing that list and
     * calling notifyDataSetChanged updates it in place.
     */
    private HomeCountyAdapter mCountyAdapter;
    private CustomProgressDialog progressDialog;
    /**
     * Banner image URLs. The list is created once in initBannerView and refilled on each load that
     * returns adverts.
     */
    private List<String> listBannerImages;
    /**
     * Current city name, set by the location listener or the city chooser. It stays null until one
     * of them runs, and initData then sends it as the text "null".
     */
    private String cityName;
    /**
     * Longitude and latitude kept as decimal text. The location listener compares them with each
     * new result to skip repeated coordinates.
     */
    private String lng;
    private String lat;
    /**
     * Location client. It is null whenever it is not running; initData and onDestroy stop it and
     * set it back to null.
     */
    public LocationClient mLocationClient = null;
    /**
     * One listener instance, registered on every client that initLocationClient builds.
     */
    public BDLocationListener myListener = new MyLocationListener();

    private GeoCoder mSearch;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Both permission requests in this class use this code, so a single onRequestPermissionsResult
     * branch handles the location-only request as well as the full list.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private Boolean isCheck = false;

    /**
     * Backing list of the county adapter. Its contents are cleared and replaced, but the list
     * object itself is never reassigned, because mCountyAdapter holds this exact instance.
     */
    private List<HomeEntity.Town.GoodsBean> mBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with AppManager; onDestroy removes it again through killActivity.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        // Update check on every launch. onRequestPermissionsResult and the "enter app" dialog
        // button run it again.
        new Update(MainActivity.this, new ProgressDialog(MainActivity.this)).checkUpdate();
        // Uploads leftover crash files before any UI work. The uploads are asynchronous, so they
        // do not delay the rest of onCreate.
        crash();
        // Permission and user setup comes first. When permissions are missing, the user-id step is
        // deferred to onRequestPermissionsResult.
        init();
        // The status bar is tinted only on API 19. No other version reaches this call.
        if (Build.VERSION.SDK_INT == 19) {
            int color = getResources().getColor(R.color.mainColor);
            StatusBarUtil.setColor(this, color);
        }
        doubleClickExitAppUtil = new DoubleClickExitAppUtil(this);
        // Views and adapters have to exist before location starts, because the location listener
        // writes cityTv and the request callback fills the adapters.
        initView();
       // Location starts last. Its first accepted result triggers the home-page request.
       checkPhoneVersionAndPermission();
    }

    // 初始化权限检测器对象
    protected void init() {
        // The checker is kept in a field because onRequestPermissionsResult asks it again which
        // dialog to show.
        mPermissionsChecker = new PermissionsChecker(this);
        // 6.0以上动态申请运行时权限
        if (Build.VERSION.SDK_INT >= 23 && mPermissionsChecker.lacksPermissions(HymUri.PERMISSIONS)) { // 权限不够时跳转申请页面
            // Only the permission request happens here. The user-id and counter setup in the else
            // branch is repeated in onRequestPermissionsResult once every permission is granted.
            requestPermissions(HymUri.PERMISSIONS);
        } else {
            // The stored uid must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException. A null uid leaves UserId untouched.
            if (LogInUtil.getUid(this) != null) {
                UserId.setUSERID(Integer.valueOf(LogInUtil.getUid(this)));
            }
            // PswTimes is reset to 0 on this path and on both later setup paths (grant callback
            // and "enter app" button).
            PswTimes.setTIMES(0);
        }
    }

    // 处理权限申请的返回结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The success branch needs the request code to match and every result to be granted. A
        // denial of any permission in the batch leads to a dialog instead.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults) == true) {
            if (LogInUtil.getUid(this) != null) {
                UserId.setUSERID(Integer.valueOf(LogInUtil.getUid(this)));
            }
            // The invite id is skipped when it is null or the literal text "null". Otherwise it
            // must parse as a long.
            String inviteId = LogInUtil.getInvite(this);
            if (inviteId != null && !inviteId.equals("null")) {
                Invitation.setInvite(Long.valueOf(inviteId));
            }
            PswTimes.setTIMES(0);
            // Runs the update check again now that storage and other permissions may be available.
            new Update(MainActivity.this, new ProgressDialog(MainActivity.this)).checkUpdate();
            // 授权后重新定位
            if (mLocationClient != null) {
                // Restarts a client that already exists so it locates with the new permission. If
                // initData has already set the client to null, no location restart happens here.
                mLocationClient.stop();
                mLocationClient.start();
            }
        } else {
            // When location permissions are still missing, the location dialog, whose only other
            // choice is exit, takes priority over the general help dialog.
            if (mPermissionsChecker.lacksPermissions(HymUri.LOCPERMISSIONS)) {
                showMissingLocationialog();
            } else {
                showMissingPermissionDialog();
            }
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Returns false at the first denied entry. An empty grantResults array passes the loop and
        // counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {
        // Help dialog for missing non-location permissions. "进入应用" runs the same user setup and
        // update check as the grant path but does not touch location; "设置权限" opens the app
        // settings.
        CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
        builder.setMessage(R.string.string_help_text);
        builder.setTitle(R.string.help);
        builder.setPositiveButton("进入应用",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (LogInUtil.getUid(MainActivity.this) != null) {
                            UserId.setUSERID(Integer.valueOf(LogInUtil.getUid(MainActivity.this)));
                        }
                        String inviteId = LogInUtil.getInvite(MainActivity.this);
                        if (inviteId != null && !inviteId.equals("null")) {
                            Invitation.setInvite(Long.valueOf(inviteId));
                        }
                        PswTimes.setTIMES(0);
                        new Update(MainActivity.this, new ProgressDialog(MainActivity.this)).checkUpdate();
                    }
                });
        builder.setNegativeButton("设置权限",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isCheck = true;
                        dialog.dismiss();
                        startAppSettings();
                    }
                });
        CustomDialog dialog = builder.create();
        // Not cancelable, so back or an outside tap cannot close it; the user has to pick one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Location-permission dialog. One button opens app settings and the other finishes the
     * activity.
     */
    private void showMissingLocationialog() {
        CustomDialog.Builder builder;
        builder = new CustomDialog.Builder(MainActivity.this);
        builder.setMessage("为了您有更好的体验，请开启定位权限");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("设置权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCheck = true;
                dialog.dismiss();
                startAppSettings();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing here closes the home screen, because the user declined to turn
                // location on.
                finish();
            }
        });
        builder.create().show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        isCheck = true;
        // Opens the system app-details screen for this package. The data URI is "package:"
        // followed by getPackageName(), e.g. "package:" plus this app's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    // 请求权限兼容低版本
    private void requestPermissions(String... permissions) {
        // Every request from this helper uses PERMISSION_REQUEST_CODE (0), so its result lands in
        // the same branch as the location request.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    /*
     *  获取权限
     *
     */
    private void checkPhoneVersionAndPermission() {
        // From API 23 on, location needs runtime approval. The check fails if either the coarse or
        // the fine permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                /***
                 * 第二个参数是一个字符串数组，里面是你需要申请的权限 可以设置申请多个权限
                 */
                String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                // The request is asynchronous. Its answer arrives in onRequestPermissionsResult,
                // with the same code as the permission list from init.
                ActivityCompat.requestPermissions(this, perms, PERMISSION_REQUEST_CODE);

            } else {
                /***
                 * 定位SDK
                 */
                if (mLocationClient == null) {
                    // The client is built lazily, so a running client is reused rather than
                    // replaced.
                    initLocationClient();
                }
                mLocationClient.start();
            }

            // This step runs after either branch above, so on API 23 and later the client is
            // created if needed and started whether or not the permission was just requested.
            if (mLocationClient == null) {
                initLocationClient();
            }
            mLocationClient.start();
        } else {
            /***
             * 定位SDK
             */
            if (mLocationClient == null) {
                // Below API 23, permissions are granted at install time, so the client starts
                // without a check.
                initLocationClient();
            }
            mLocationClient.start();
        }
    }

    /**
     * Loads the home page. isRefresh true comes from pull-to-refresh and skips the progress
     * dialog; false comes from a location result or a city pick and shows it.
     */
    private void initData(boolean isRefresh) {
        // Without an active network, only a toast is shown. No dialog opens and no request is
        // sent, so no callback will need to dismiss anything.
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            return;
        }
        if (!isRefresh) {
            showProgress();
        }
        // Stops and discards the location client. After the first load, no more location results
        // arrive until a new client is built.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        Log.i("infommmm", "lng:" + lng);
        Log.i("infommmm", "lat:" + lat);
        Log.i("infommmm", "cityName:" + cityName);

        Log.i("location", "lng:" + lng);
        Log.i("location", "lat:" + lat);

        // Saves the values sent with this request. String concatenation turns a null field into
        // the text "null" before it is stored.
        SharedPreferences.Editor edit = MyApp.getApp().getEditor();
        edit.putString("city", cityName + "");
        edit.putString("lng", lng + "");
        edit.putString("lat", lat + "");
        // commit writes to preferences synchronously, so the values are stored before the request
        // is sent.
        edit.commit();
        // Posts lng, lat and city_name as form fields. Each value goes through + "", so null
        // becomes "null" and never a missing parameter.
        OkHttpUtils
                .post()
                .url("https://app.shop.example/index.php/Api/Index/index")
                .addParams("lng", lng + "")
                .addParams("lat", lat + "")
                .addParams("city_name", cityName + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the dialog is closed and the error is logged. The screen
                        // keeps whatever it showed before.
                        dismissProgressDia();
                        Log.i(INFO, e + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so it also goes away when the
                        // response is empty or reports failure.
                        dismissProgressDia();
                        Log.i("====首页=====", "" + response);
                        // An empty body is ignored without a message. Only non-empty text is
                        // parsed.
                        if (!StringUtils.isEmpty(response)) {
                            // Repeats the client shutdown done before the request, in case a
                            // client was started while the request was in flight.
                            if (mLocationClient != null) {
                                mLocationClient.stop();
                                mLocationClient = null;
                            }
                            Log.i("首页", "" + response);
                            MyLog.loger("首页", "------" + response);
                            // The whole JSON reply maps onto HomeEntity. Text that is not valid
                            // JSON for that shape throws from Gson here.
                            final HomeEntity homeEntity = new Gson().fromJson(response, HomeEntity.class);
                            // Only a flag equal to RequestResult.RESULT_YES is rendered. Any other
                            // flag shows the server message as a toast and keeps the current
                            // content.
                            if (RequestResult.RESULT_YES.equals(homeEntity.getFlag())) {    // 成功
                                analyzeRequestResult(homeEntity);
                            } else {
                                ToastCommonUtils.showCommonToast(MainActivity.this, "" + homeEntity.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Applies one parsed reply to the screen. A null entity or null data leaves everything
     * unchanged; otherwise each block below updates its own part of the page on its own.
     */
    private void analyzeRequestResult(HomeEntity homeEntity) {
        if (homeEntity == null) {
            return;
        }
        if (homeEntity.getData() == null) {
            return;
        }
        final HomeEntity.DataBean data = homeEntity.getData();
        // The banner is replaced only when the advert list is non-empty. A null or empty list
        // keeps the previous images.
        if (data.getAdvert() != null) {
            if (data.getAdvert().size() > 0) {
                if (listBannerImages != null) {
                    listBannerImages.clear();
                }
                for (HomeEntity.DataBean.AdvertBean advertBean : data.getAdvert()) {
                    listBannerImages.add(advertBean.getAd_pic());
                }
                // setImages gets the same list object on every load. start() has to be called
                // again so the banner shows the refilled list.
                bannerLayout.setImages(listBannerImages);
                bannerLayout.start();
            }
        }
        //设置类型  高品蔬菜这样条目ui
        if (data.getMct_cate() != null) {
            if (data.getMct_cate().size() > 0) {
                // Indexes 0, 1, 2 and 4 title the four goods sections and index 3 titles the
                // county section, so this block relies on the list holding at least five
                // categories. A blank name keeps the old title.
                final List<HomeEntity.DataBean.MctCateBean> mctCate = data.getMct_cate();
                classifyAdapter.clear();
                classifyAdapter.addAll(mctCate);
                if (mctCate.get(0) != null) {
                    if (!StringUtils.isEmpty(mctCate.get(0).getCate_name())) {
                        cdcgTv.setText(mctCate.get(0).getCate_name());
                    }
                }
                if (mctCate.get(1) != null) {
                    if (!StringUtils.isEmpty(mctCate.get(1).getCate_name())) {
                        sjpfTv.setText(mctCate.get(1).getCate_name());
                    }
                }
                if (mctCate.get(2) != null) {
                    if (!StringUtils.isEmpty(mctCate.get(2).getCate_name())) {
                        shiJpfTv.setText(mctCate.get(2).getCate_name());
                    }
                }
                if (mctCate.get(4) != null) {
                    if (!StringUtils.isEmpty(mctCate.get(4).getCate_name())) {
                        sqcsTv.setText(mctCate.get(4).getCate_name());
                    }
                }


                if (mctCate.get(3) != null) {
                    if (!StringUtils.isEmpty(mctCate.get(3).getCate_name())) {
                        tv_county.setText(mctCate.get(3).getCate_name());
                    }
                }
            }
        }
        //产地采购
        if (data.getOrigin() != null) {
            // Each goods section follows the same rule: show it and replace the adapter contents
            // when the goods list is non-empty; hide it (GONE, taking no space) when the section,
            // its goods or the list is null or empty.
            if (data.getOrigin().getGoods() != null) {
                if (data.getOrigin().getGoods().size() > 0) {
                    showCDCGLinear(true);
                    adapterCDCG.clear();
                    adapterCDCG.addAll(data.getOrigin().getGoods());
                } else {
                    showCDCGLinear(false);
                }
            } else {
                showCDCGLinear(false);
            }
        } else {
            showCDCGLinear(false);
        }

        //省级批发
        if (data.getProvince() != null) {
            // Same rule as above, for the province section.
            if (data.getProvince().getGoods() != null) {
                if (data.getProvince().getGoods().size() > 0) {
                    showSJPFLinear(true);
                    adapterSJPF.clear();
                    adapterSJPF.addAll(data.getProvince().getGoods());
                } else {
                    showSJPFLinear(false);
                }
            } else {
                showSJPFLinear(false);
            }
        } else {
            showSJPFLinear(false);
        }

        //市级批发
        if (data.getCity() != null) {
            // Same rule as above, for the city section.
            if (data.getCity().getGoods() != null) {
                if (data.getCity().getGoods().size() > 0) {
                    showSHIJPFLinear(true);
                    adapterSHIJPF.clear();
                    adapterSHIJPF.addAll(data.getCity().getGoods());
                } else {
                    showSHIJPFLinear(false);
                }
            } else {
                showSHIJPFLinear(false);
            }
        } else {
            showSHIJPFLinear(false);
        }


        //县级批发

        if (data.getTown() != null) {
            // The county section refreshes the shared mBeanList and notifies mCountyAdapter, where
            // the other sections call clear and addAll on their adapters.
            if (data.getTown().getGoods() != null) {
                if (data.getTown().getGoods().size() > 0) {
                    ll_county.setVisibility(View.VISIBLE);
                    mBeanList.clear();
                    mBeanList.addAll(data.getTown().getGoods());
                    mCountyAdapter.notifyDataSetChanged();
                } else {
                    ll_county.setVisibility(View.GONE);
                }
            } else {
                ll_county.setVisibility(View.GONE);
            }
        } else {
            ll_county.setVisibility(View.GONE);
        }
        //社区超市
        if (data.getNearby() != null) {
            // Same rule as above, for the nearby section.
            if (data.getNearby().getGoods() != null) {
                if (data.getNearby().getGoods().size() > 0) {
                    showSQCSLinear(true);
                    adapterSQCS.clear();
                    adapterSQCS.addAll(data.getNearby().getGoods());
                } else {
                    showSQCSLinear(false);
                }
            } else {
                showSQCSLinear(false);
            }
        } else {
            showSQCSLinear(false);
        }
    }

    /**
     * Binds every view and builds the adapters empty. They stay empty until analyzeRequestResult
     * fills them.
     */
    private void initView() {


        tv_county = (TextView) findViewById(R.id.tv_county);
        ll_county = (LinearLayout) findViewById(R.id.ll_county);
        ll_county_more = (LinearLayout) findViewById(R.id.ll_county_more);
        recyclerview_main_county = (RecyclerView) findViewById(R.id.recyclerview_main_county);

        // Clicks on the county "more" link go to onClick, which opens Activity_Change_Twon with
        // category index 3.
        ll_county_more.setOnClickListener(this);

        cityLinear = (LinearLayout) findViewById(R.id.home_cityLinearId);
        cityTv = (TextView) findViewById(R.id.main_cityTvId);
        titleRightTv = (RelativeLayout) findViewById(R.id.titleBar_rightTvId);
        cityLinear.setOnClickListener(this);
        titleRightTv.setOnClickListener(this);

        //刷新
        initRefresh();
        //banner
        initBannerView();

        initClassifyRecyclerview();
        cdcgTv = (TextView) findViewById(R.id.home_cdcgTvId);
        sjpfTv = (TextView) findViewById(R.id.home_sjpfTvId);
        shiJpfTv = (TextView) findViewById(R.id.home_shiJpfTvId);
        sqcsTv = (TextView) findViewById(R.id.home_sqcsTvId);
        cdcgLinear = (LinearLayout) findViewById(R.id.cdcg_linearId);
        sjpfLinear = (LinearLayout) findViewById(R.id.province_linearId);
        shiJpfLinear = (LinearLayout) findViewById(R.id.city_linearId);
        sqcsLinear = (LinearLayout) findViewById(R.id.sqcs_linearId);
        cdcgMore = findViewById(R.id.main_cdcgMoreLinearId);
        sjpfMore = findViewById(R.id.main_sjpfMoreLinearId);
        shiJpfMore = findViewById(R.id.main_shiJpfMoreLinearId);
        sqcsMore = findViewById(R.id.main_sqcsMoreLinearId);
        cdcgMore.setOnClickListener(this);
        sjpfMore.setOnClickListener(this);
        shiJpfMore.setOnClickListener(this);
        sqcsMore.setOnClickListener(this);
        // Each RecyclerView gets its own three-column GridLayoutManager, because a layout manager
        // can be attached to only one RecyclerView at a time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 3);
        GridLayoutManager gridLayoutManagerCounty = new GridLayoutManager(this, 3);
        recyclerViewCDCG = (RecyclerView) findViewById(R.id.main_recyclerview_cdcgId);
        recyclerViewSJPF = (RecyclerView) findViewById(R.id.main_recyclerview_sjpfId);
        recyclerViewShiJPF = (RecyclerView) findViewById(R.id.main_recyclerview_shiJpfId);
        recyclerViewSQCS = (RecyclerView) findViewById(R.id.main_recyclerview_sqcsfId);
        // setHasFixedSize tells each list that content changes do not change its own size, so it
        // can skip relayout of the list bounds.
        recyclerViewCDCG.setHasFixedSize(true);
        recyclerViewSJPF.setHasFixedSize(true);
        recyclerViewShiJPF.setHasFixedSize(true);
        recyclerViewSQCS.setHasFixedSize(true);
        recyclerview_main_county.setHasFixedSize(true);

        recyclerViewCDCG.setLayoutManager(gridLayoutManager);
        recyclerViewSJPF.setLayoutManager(gridLayoutManager1);
        recyclerViewShiJPF.setLayoutManager(gridLayoutManager2);
        recyclerViewSQCS.setLayoutManager(gridLayoutManager3);
        recyclerview_main_county.setLayoutManager(gridLayoutManagerCounty);
        // Each item click opens GoodsDetailActivity with the goods_id of the tapped position. The
        // id is read from the adapter's current data, so it always matches what is on screen.
        adapterCDCG = new HomeCDCGAdapter(new ArrayList<HomeEntity.DataBean.OriginBean.GoodsBean>(), this, new HomeCDCGAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goods_id", adapterCDCG.getDatas().get(position).getGoods_id());
                startActivity(intent);
            }
        });
        adapterSJPF = new HomeSJPFAdapter(new ArrayList<HomeEntity.DataBean.ProvinceBean.GoodsBean>(), this, new HomeSJPFAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goods_id", adapterSJPF.getDatas().get(position).getGoods_id());
                startActivity(intent);
            }
        });
        adapterSHIJPF = new HomeShiJPFAdapter(new ArrayList<HomeEntity.DataBean.CityBean.GoodsBean>(), this, new HomeShiJPFAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goods_id", adapterSHIJPF.getDatas().get(position).getGoods_id());
                startActivity(intent);
            }
        });
        adapterSQCS = new HomeSQCSAdapter(new ArrayList<HomeEntity.DataBean.NearbyBean.GoodsBean>(), this, new HomeSQCSAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goods_id", adapterSQCS.getDatas().get(position).getGoods_id());
                startActivity(intent);
            }
        });
        recyclerViewCDCG.setAdapter(adapterCDCG);
        recyclerViewSJPF.setAdapter(adapterSJPF);
        recyclerViewShiJPF.setAdapter(adapterSHIJPF);
        recyclerViewSQCS.setAdapter(adapterSQCS);

        // Created only when still null, around mBeanList, so the county adapter and the list it
        // shows stay the same objects for the life of the activity.
        if (mCountyAdapter == null) {
            mCountyAdapter = new HomeCountyAdapter(mBeanList, this, new HomeCountyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", mCountyAdapter.getDatas().get(position).getGoods_id());
                    startActivity(intent);
                }
            });
        }
        recyclerview_main_county.setAdapter(mCountyAdapter);
    }


    private void initClassifyRecyclerview() {
        classifyRecyclerview = (RecyclerView) findViewById(R.id.home_classifyRecyclerviewId);
        // The category grid uses five columns, one row for a five-entry category list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        classifyRecyclerview.setLayoutManager(gridLayoutManager);

        classifyAdapter = new HomeClassifyAdapter(new ArrayList<HomeEntity.DataBean.MctCateBean>(), this, new HomeClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The category whose id is the string "5" opens Activity_Change_Twon; every other
                // id opens ChanDiCaiGouActivity. getMct_cate_id is compared as a string, so it
                // must not be null.
                if (!classifyAdapter.getDatas().get(position).getMct_cate_id().equals("5")) {
                    Intent intent = new Intent(MainActivity.this, ChanDiCaiGouActivity.class);
                    // Here the id and the city get + "", so a null city is sent as "null". The
                    // other branch passes them unchanged.
                    intent.putExtra("mct_cate_id", classifyAdapter.getDatas().get(position).getMct_cate_id() + "");
                    intent.putExtra("city_name", cityName + "");
                    // tag carries the grid position. It must line up with the fixed tags 0 to 4
                    // that onClick uses for the "more" links.
                    intent.putExtra("tag", position);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, Activity_Change_Twon.class);
                    intent.putExtra("mct_cate_id", classifyAdapter.getDatas().get(position).getMct_cate_id());
                    intent.putExtra("city_name", cityName);
                    intent.putExtra("tag", position);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    startActivity(intent);
                }
            }
        });
        classifyRecyclerview.setAdapter(classifyAdapter);
    }

    private void initRefresh() {
        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.home_swipeRefreshId);
        pullToRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The refresh work runs 500 ms after the pull. refreshFinish(SUCCEED) is called as soon
                // as the request is sent, not when its response arrives.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // When offline, no request is made; the toast is shown and the layout
                        // finishes with FAIL.
                        if (NetWorkUsefulUtils.getActiveNetwork(MainActivity.this)) {
                            initData(true);
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ToastCommonUtils.showCommonToast(MainActivity.this, "" + getResources().getString(R.string.netNotUseful));
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Load-more fetches nothing. After 500 ms it only closes the footer with SUCCEED.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    private void initBannerView() {
        bannerLayout = (Banner) findViewById(R.id.main_bannerLayoutId);
        // Images load through MyImageLoader and auto-play with 2000 ms per slide.
        bannerLayout.setImageLoader(new MyImageLoader());
        bannerLayout.isAutoPlay(true);
        bannerLayout.setDelayTime(2000);
        bannerLayout.setIndicatorGravity(6);
        // The list starts empty. analyzeRequestResult clears and refills it, so this object is the
        // one reused on every load.
        listBannerImages = new ArrayList<>();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) goes to the double-press exit helper, and
        // its return value decides whether the event is consumed. Held-key repeats and other keys
        // get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return doubleClickExitAppUtil.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Any exception while building an intent is swallowed, for example an index past the end
        // while the category list is still empty before the first load. The click then does
        // nothing.
        try {
            switch (v.getId()) {
                case R.id.home_cityLinearId:
                    Intent intent = new Intent(this, CityChooseActivity.class);
                    intent.putExtra("cityName", cityName + "");
                    // The chooser's answer comes back in onActivityResult under
                    // CITY_CHOOSE_REQUEST.
                    startActivityForResult(intent, CITY_CHOOSE_REQUEST);
                    break;
                case R.id.titleBar_rightTvId:
                    startActivity(new Intent(this, MineActivity.class));
                    break;

                // The "more" links use fixed category indexes: 0 for origin, 1 for province, 2 for
                // city, 4 for nearby, and 3 (below) for county. These match the title assignment
                // in analyzeRequestResult.
                case R.id.main_cdcgMoreLinearId: {
                    Intent intent2 = new Intent(this, ChanDiCaiGouActivity.class);
                    intent2.putExtra("mct_cate_id", classifyAdapter.getDatas().get(0).getMct_cate_id() + "");
                    intent2.putExtra("tag", 0);
                    intent2.putExtra("city_name", cityName);
                    intent2.putExtra("lat", lat);
                    intent2.putExtra("lng", lng);
                    startActivity(intent2);
                    break;
                }
                case R.id.main_sjpfMoreLinearId: {
                    Intent intent3 = new Intent(this, ChanDiCaiGouActivity.class);
                    intent3.putExtra("mct_cate_id", classifyAdapter.getDatas().get(1).getMct_cate_id() + "");
                    intent3.putExtra("tag", 1);
                    intent3.putExtra("city_name", cityName);
                    intent3.putExtra("lat", lat);
                    intent3.putExtra("lng", lng);
                    startActivity(intent3);
                    break;
                }
                case R.id.main_shiJpfMoreLinearId: {
                    Intent intent4 = new Intent(this, ChanDiCaiGouActivity.class);
                    intent4.putExtra("mct_cate_id", classifyAdapter.getDatas().get(2).getMct_cate_id() + "");
                    intent4.putExtra("city_name", cityName);
                    intent4.putExtra("tag", 2);
                    intent4.putExtra("lat", lat);
                    intent4.putExtra("lng", lng);
                    startActivity(intent4);
                    break;
                }
                case R.id.main_sqcsMoreLinearId: {
                    Intent intent5 = new Intent(this, ChanDiCaiGouActivity.class);
                    intent5.putExtra("mct_cate_id", classifyAdapter.getDatas().get(4).getMct_cate_id() + "");
                    intent5.putExtra("city_name", cityName);
                    intent5.putExtra("tag", 4);
                    intent5.putExtra("lat", lat);
                    intent5.putExtra("lng", lng);
                    startActivity(intent5);
                    break;
                }
                // The county "more" link opens Activity_Change_Twon rather than
                // ChanDiCaiGouActivity, with category index 3.
                case R.id.ll_county_more: {
                    Intent intent_change_twon = new Intent(this, Activity_Change_Twon.class);
                    intent_change_twon.putExtra("mct_cate_id", classifyAdapter.getDatas().get(3).getMct_cate_id() + "");
                    intent_change_twon.putExtra("city_name", cityName);
                    intent_change_twon.putExtra("tag", 3);
                    intent_change_twon.putExtra("lat", lat);
                    intent_change_twon.putExtra("lng", lng);
                    startActivity(intent_change_twon);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("infommmm", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city chooser's result is handled. Cancelled results and results without data
        // are ignored.
        switch (requestCode) {
            case CITY_CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // The chooser returns the picked area under "area_name". area_id is only
                    // logged.
                    String cityName = data.getStringExtra("area_name");
                    String cityId = data.getStringExtra("area_id");
                    Log.i("location", "area_name:" + cityName);
                    Log.i("location", "area_id:" + cityId);
                    if (!StringUtils.isEmpty(cityName)) {
                        // The full name is kept for requests; only the label is shortened. For
                        // example, a six-character name "ABCDEF" is stored whole and shown as
                        // "ABCD...".
                        this.cityName = cityName;
                        if (cityName.length() > 4) {
                            cityName = cityName.substring(0, 4) + "...";
                        }
                        cityTv.setText(cityName);
                        // A picked city reloads the page with the progress dialog. lng and lat
                        // keep their last values and are sent along with the new name.
                        initData(false);
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        // The activity leaves AppManager first, then the location client and geocoder are released
        // if present, and super.onDestroy runs last.
        AppManager.getInstance().killActivity(this);
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        super.onDestroy();
    }

    /**
     * Cancels any dialog still open before creating a new one, so overlapping loads never stack
     * dialogs.
     */
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CustomProgressDialog(this, "");
        progressDialog.show();
    }

    /**
     * Dismissal is posted on a Handler with a 3 ms delay. The field is cleared only when the
     * dialog was actually showing; a dialog that is not showing stays referenced until
     * showProgress cancels it.
     */
    public void dismissProgressDia() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        }.sendEmptyMessageDelayed(0, 3);
    }


    /**
     * These four helpers set a section to VISIBLE or GONE. GONE also removes the section's space
     * from the layout.
     */
    private void showCDCGLinear(boolean isShow) {
        if (isShow) {
            cdcgLinear.setVisibility(View.VISIBLE);
        } else {
            cdcgLinear.setVisibility(View.GONE);
        }
    }

    private void showSJPFLinear(boolean isShow) {
        if (isShow) {
            sjpfLinear.setVisibility(View.VISIBLE);
        } else {
            sjpfLinear.setVisibility(View.GONE);
        }
    }

    private void showSHIJPFLinear(boolean isShow) {
        if (isShow) {
            shiJpfLinear.setVisibility(View.VISIBLE);
        } else {
            shiJpfLinear.setVisibility(View.GONE);
        }
    }

    private void showSQCSLinear(boolean isShow) {
        if (isShow) {
            sqcsLinear.setVisibility(View.VISIBLE);
        } else {
            sqcsLinear.setVisibility(View.GONE);
        }
    }

    //初始化定位参数
    private void initLocationClient() {
        // Builds a client with the options below and attaches the shared listener. Callers still
        // have to call start().
        mLocationClient = new LocationClient(this);
        mLocationClient.setLocOption(initLocation());
        mLocationClient.registerLocationListener(myListener);
    }

    //配置定位参数
    private LocationClientOption initLocation() {
        // Asks for high-accuracy mode with GPS on, plus address, location description and POI
        // list, so that getCity() can be read in the listener.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Scan interval passed to setScanSpan, in milliseconds.
        int span = 100;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        return option;
    }

    /**
     * Turns each location result into a page load. Only network, GPS and offline result types are
     * used, and repeated coordinates are skipped.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Log.i("location", "location:" + bdLocation);
            Log.i("location", "location:" + bdLocation.getLocType());
            if (bdLocation != null) {
                // Other result types, such as failure codes, are ignored, and the fields keep
                // their previous values.
                if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    double latitude = bdLocation.getLatitude();    //获取纬度信息
                    double lng = bdLocation.getLongitude();    //获取经度信息
                    String city = bdLocation.getCity();
                    String province = bdLocation.getProvince();
                    String district = bdLocation.getDistrict();
                    Log.i("location", "lat:" + latitude);
                    Log.i("location", "lng:" + lng);
                    Log.i("location", "city:" + city);
                    Log.i("location", "province:" + province);
                    Log.i("location", "district:" + district);
                    if (lng + "" == null || latitude + "" == null) {
                        return;
                    }
                    // The result is dropped when its longitude text or its latitude text equals
                    // the stored one. For example, stored lat "30.5" with a new result at lat 30.5
                    // and a different longitude returns here.
                    if ((lng + "").equals(MainActivity.this.lng) || (latitude + "").equals(MainActivity.this.lat)) {
                        return;
                    }
                    MainActivity.this.lng = lng + "";
                    MainActivity.this.lat = latitude + "";
                    // The city is taken from the location's address. It can be null when no
                    // address came back, which cityTv then shows as "null".
                    MainActivity.this.cityName = city;
                    cityTv.setText(MainActivity.this.cityName + "");
                    // Loads with the progress dialog. initData also stops this client, so later
                    // results stop arriving.
                    initData(false);
                }
            }
        }


    }


    /**
     * Uploads each file found in the com.hym folder on external storage as a "crash_log" multipart
     * field.
     */
    private void crash() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "com.hym");
        // The folder must exist and be non-empty. file.list() is read again on each pass, so the
        // loop follows the directory's current contents.
        if (file.exists() && file.list().length > 0) {//判断文件是否存在
            for (int i = 0; i < file.list().length; i++) {
                final File fileCrash = new File(file, file.list()[i]);
                final int index = i;
                // Each file gets its own independent request. A failure only logs, so that file
                // stays on disk for the next launch.
                OkHttpUtils.post()
                        .url("https://crash.vendor.example/index.php/Api/Index/crash_log")
                        .addFile("crash_log", fileCrash.getName(), fileCrash).build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.e("======error", e.toString());
                            }

                            @Override
                            public void onResponse(String response) {
                                // index is a final copy of i, so each callback logs the position
                                // of its own file.
                                Log.e("======" + index + "suess===", "上传成功");
                                // A file is deleted only after a response arrives. A failed delete
                                // is logged, and the file is sent again on the next launch.
                                if (fileCrash.delete()) {
                                    Log.e("======" + index + "suess===", "删除成功");
                                } else {
                                    Log.e("======" + index + "error===", "删除失败");
                                }
                            }
                        });
            }
        }
    }
}
