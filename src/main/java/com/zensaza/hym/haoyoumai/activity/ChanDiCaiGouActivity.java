/*
 * Shows the product listing of one category, with one swipeable tab per subcategory. onCreate
 * reads the category, city, coordinates and area from the intent, binds the views, then initData
 * posts a page-1 request. On success, analyzeRequestResult updates the cart badge and, on the
 * first load only, builds one ClassifyFragment per subcategory, the ViewPager adapter and the tab
 * indicator. The shared order field is handed to every fragment when it is created; later the sort
 * popup pushes a new order only into the current fragment and reloads it. A second popup shows the
 * subcategories as a grid and jumps the pager to the one tapped.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.CDCGViewpagerAdapter;
import com.zensaza.hym.haoyoumai.adapter.ClassifyPopupAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomPopupwindow;
import com.zensaza.hym.haoyoumai.customviews.CustomProgressDialog;
import com.zensaza.hym.haoyoumai.entity.ClassifyHomeEntity;
import com.zensaza.hym.haoyoumai.fragment.BaseFragment;
import com.zensaza.hym.haoyoumai.fragment.ClassifyFragment;
import com.zensaza.hym.haoyoumai.utils.AppManager;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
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

/**
 * 产地采购首页
 */
public class ChanDiCaiGouActivity extends AutoLayoutActivity implements View.OnClickListener{

    /**
     * Log tag for the listing request and its response.
     */
    private final String INFO = "===分类===";
    private ImageView titlebarLeft;
    private CDCGViewpagerAdapter adapter;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private MagicIndicator magicIndicator;
    private LinearLayout toolbarLinear;

    private RelativeLayout classifyRelative;

    private TextView sort01Tv;
    private TextView sort02Tv;
    private TextView sort03Tv;
    private TextView sort04Tv;

    private LinearLayout titlebarRightLinear;
    private TextView titlebarRightTv;  // 右侧排序文本

    private CustomPopupwindow popupWindow;
    private CustomPopupwindow popupWindow2;

    private RelativeLayout cartRelative;
    private TextView cartCount;
    private LinearLayout searchLinear;

    private String city_name; // 城市名
    private String mct_cate_id; // 分类ID

    private CustomProgressDialog progressDialog;
    private TextView titleTv;
    private List<ClassifyHomeEntity.DataBean.SyscateBean> syscate;
    /**
     * Index into R.array.classifys for the title; the value 0 also makes the cart button open the
     * origin cart.
     */
    private int tag;  // 传递过来的标志
    /**
     * These empty defaults are replaced in onCreate by the intent values, which are null when an
     * extra is missing; TextUtils.isEmpty treats null and "" alike for area_id.
     */
    private String lat = "";
    private String lng = "";
    private String area_id = "";
    private String area_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);  // AppManager管理类添加该Activity
        setContentView(R.layout.activity_chan_di_cai_gou);

        // When the extra is absent, tag defaults to 0, which selects the first title and the
        // origin cart.
        tag = getIntent().getIntExtra("tag", 0);
        // 沉浸式状态栏,针对4.4,必须要设置一个颜色(状态栏有默认颜色,为了适配状态栏颜色跟app一致)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Only API 19 gets the explicit status bar color; other versions keep the theme's
            // color.
            StatusBarUtil.setColor(this, getResources().getColor(R.color.mainColor));
        }

        // 分类中传递过来的分类ID
        mct_cate_id = getIntent().getStringExtra("mct_cate_id");
        city_name = getIntent().getStringExtra("city_name");
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        area_id = getIntent().getStringExtra("area_id");
        area_name = getIntent().getStringExtra("area_name");

        sortOpen = false;
        // initView must run before initData and before the title is set, because it creates the
        // fragments list and binds titleTv, cartCount and viewPager, which the request callback
        // and the next lines use.
        initView();
        initData(); // 加载数据
        if(TextUtils.isEmpty(area_id)){
            // tag must be a valid index into the classifys array, otherwise an
            // ArrayIndexOutOfBoundsException is thrown; the area name is appended in parentheses
            // only when an area id was passed.
            titleTv.setText(getResources().getStringArray(R.array.classifys)[tag]);
        }else{
            titleTv.setText(getResources().getStringArray(R.array.classifys)[tag] + "(" + area_name + ")");
        }
    }

    /**
     * 分析请求的结果
     */
    private void analyzeRequestResult(ClassifyHomeEntity.DataBean dataBean) {
        // A response without data is ignored.
        if (dataBean == null) {
            return;
        }
        // 需要判断当前用户是否已经登录,如果已经登录,则显示当前的次数,如果没有登录,只显示蓝色的购物车就可以了
        if (!StringUtils.isEmpty(dataBean.getCarts_count()) && MyApp.getApp().isLogined()) {
            cartCount.setText(dataBean.getCarts_count());
        }
        // 如果当前viewpager里面有数据,则不需要再添加数据
        if (null != adapter && adapter.getCount() > 0) {
            return;
        }

        if (dataBean.getSyscate() != null && dataBean.getSyscate().size() > 0) {
            // 获取分类
            if (syscate == null) {
                syscate = new ArrayList<>();
            } else {
                syscate.clear();
            }
            // syscate is kept so the classify popup lists the subcategories in the same order as
            // the pager pages.
            syscate.addAll(dataBean.getSyscate());

            // For example, 5 subcategories give a limit of 2 (the current page plus two on each
            // side are kept alive), and 2 subcategories give 2; size is at least 1 here because of
            // the check above.
            if (dataBean.getSyscate().size() > 2) {
                viewPager.setOffscreenPageLimit(2);
            } else {
                viewPager.setOffscreenPageLimit(dataBean.getSyscate().size());
            }

            // Index i is the same for the fragment, its title and the popup grid item, which is
            // what lets the popup jump by position.
            String[] titles = new String[dataBean.getSyscate().size()];
            for (int i = 0; i < dataBean.getSyscate().size(); i++) {

                // 调用方法,创建对应的fragment
                ClassifyFragment fragment = ClassifyFragment.newInstance(mct_cate_id, dataBean.getSyscate().get(i).getGoods_syscate_id(), order, city_name,lng,lat,area_id);
                titles[i] = dataBean.getSyscate().get(i).getCate_name();
                // 添加到集合中
                fragments.add(fragment);
            }

            // 创建适配器
            adapter = new CDCGViewpagerAdapter(getSupportFragmentManager(), fragments, titles);
            // 给ViewPager绑定适配器
            viewPager.setAdapter(adapter);

            // 初始化指示器
            initMagicIndicator(titles);
        }
    }

    /**
     * Default sort, equal to sortWays[0]; sortWays and sortWaysName are parallel arrays, and
     * positions 2 and 3 both show 价格 for ascending and descending price.
     */
    private String order = "sell_volume";
    private String[] sortWays = new String[]{"sell_volume", "new_goods", "price_asc", "price_desc"};
    private String[] sortWaysName = new String[]{"销量", "新品", "价格", "价格"};
    /**
     * Recomputed from the current fragment's order each time the sort popup opens.
     */
    private int sortPosition; // 记录当前选择的排序方式的游标
    private boolean sortOpen;

    /**
     * 初始化指示器
     */
    private void initMagicIndicator(final String[] titles) {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // 设置标题平分屏幕
        if (titles.length <= 5) {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.tabLayout_textUnselected));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.mainColor));
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return colorTransitionPagerTitleView;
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

        // Binding makes the indicator follow swipes and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Posts page 1 of the whole category (goods_syscate_id 0) with the current order, city and
     * coordinates; the response goes to analyzeRequestResult.
     */
    private void initData() {

        // 先检测网络状态,无网络,不执行请求数据
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            return;
        }

        // Logged-out users are sent as m_id "0".
        String m_id = "0";
        if (MyApp.getApp().isLogined()) {
            m_id = MyApp.getApp().getUid();
        }
        Log.i(INFO, "mct_cate_id:" + mct_cate_id);
        Log.i(INFO, "order:" + order);
        Log.i("infollll", "m_id:" + m_id);
        Log.i("infollll", "city_name:" + city_name);
        Log.i("infollll", "mct_cate_id:" + mct_cate_id);
        Log.i("infollll", "order:" + order);

        showProgress(); // 展示加载对话框
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url("https://app.market.example/index.php/Api/Goods/platform_goods_list");
        postFormBuilder.addParams("p", "1")
                .addParams("m_id", "" + m_id)
                .addParams("city_name", "" + city_name)
                .addParams("mct_cate_id", "" + mct_cate_id)
                .addParams("goods_syscate_id", "0")
                .addParams("order", "" + order)
                .addParams("lng", "" + lng)
                .addParams("lat", "" + lat);
        // town_id is only sent when an area was chosen, matching the title suffix and the search
        // intent.
        if(!TextUtils.isEmpty(area_id)){
            postFormBuilder.addParams("town_id", area_id);
        }
        postFormBuilder.build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO, "" + e);
                        // On failure the dialog is closed and nothing is shown to the user.
                        dismissProgressDia();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so it closes on every response
                        // path, including bad JSON.
                        dismissProgressDia();

                        Log.i(INFO, "==00==" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            ClassifyHomeEntity entity;
                            try {
                                entity = gson.fromJson(response, ClassifyHomeEntity.class);
                            } catch (JsonSyntaxException e) {
                                Log.i(INFO, "" + e);
                                // Unparseable JSON is logged and the screen stays without tabs.
                                return;
                            }
                            if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                                analyzeRequestResult(entity.getData());
                            } else {
                                // Any flag other than RESULT_YES shows the server's message
                                // instead of loading tabs.
                                ToastCommonUtils.showCommonToast(ChanDiCaiGouActivity.this, "" + entity.getMessage());
                            }

                        }
                    }
                });

    }

    private LinearLayout sortClassifyLinear;

    private void initView() {
        titlebarLeft = (ImageView) findViewById(R.id.cdcg_titleBar_leftId);
        searchLinear = (LinearLayout) findViewById(R.id.cdcg_searchLinearId);
        titlebarRightLinear = (LinearLayout) findViewById(R.id.cdcg_toolbar_rightLinearId);
        titlebarRightTv = (TextView) findViewById(R.id.cdcg_toolbar_rightTvId);
        titlebarRightLinear.setOnClickListener(this);
        titlebarLeft.setOnClickListener(this);
        searchLinear.setOnClickListener(this);

        titleTv = (TextView) findViewById(R.id.cdcg_titleTvId);

        magicIndicator = (MagicIndicator) findViewById(R.id.cdcg_indicator);
        viewPager = (ViewPager) findViewById(R.id.cdcg_viewpagerId);

        // Filled by analyzeRequestResult; it must exist before the first response arrives.
        fragments = new ArrayList<>();

        cartRelative = (RelativeLayout) findViewById(R.id.cdcg_bottomCartRelativeId);
        cartRelative.setOnClickListener(this);

        cartCount = (TextView) findViewById(R.id.cdcg_cartCountTvId);

        classifyRelative = (RelativeLayout) findViewById(R.id.cdcg_classifyRelativeId);
        classifyRelative.setOnClickListener(this);

        toolbarLinear = (LinearLayout) findViewById(R.id.cdcg_toolbarId);
    }


    @Override
    public void onClick(View v) {

        // The four sort ids belong to views in the sort popup, which register this activity as
        // their listener when the popup opens.
        switch (v.getId()) {
            case R.id.cdcg_titleBar_leftId:
                finish();
                break;

            case R.id.sort01TvId:
                chooseSortWay(0);
                break;
            case R.id.sort02TvId:
                chooseSortWay(1);
                break;
            case R.id.sort03TvId:
                chooseSortWay(2);
                break;
            case R.id.sort04TvId:
                chooseSortWay(3);
                break;
            case R.id.cdcg_toolbar_rightLinearId:
                showSortPopupwindow();
                break;
            case R.id.cdcg_searchLinearId:
                // 将mct_cate_id发送到搜索
                Intent i = new Intent(this, SearchActivity.class);
                i.putExtra("mct_cate_id", "" + mct_cate_id);
                i.putExtra("city_name", city_name);
                if(!TextUtils.isEmpty(area_id)){
                    i.putExtra("town_id", area_id);
                }
                startActivity(i);
                break;

            case R.id.cdcg_classifyRelativeId:
                // 弹出popupwindow
                showClassifyPopupwindow();
                break;
            case R.id.cdcg_bottomCartRelativeId:
                // 判断是否登陆
                if (!MyApp.getApp().isLogined()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // 分源头
                if(tag == 0){
                    Intent intent = new Intent(this, Activity_Carts_Origin.class);
                    intent.putExtra("mct_cate_id", "" + mct_cate_id);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, ShoppingCartActivity.class);
                    intent.putExtra("mct_cate_id", "" + mct_cate_id);
                    startActivity(intent);
                }

                break;
        }
    }

    private void showClassifyPopupwindow() {
        // syscate is null until the first successful load, so the popup cannot open before then.
        if (syscate == null) {
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.classify_popupwindow_layout, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        TextView toolbarBlackTv = (TextView) contentView.findViewById(R.id.classify_popup_blackTvId);
        toolbarBlackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow2();
            }
        });

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.classify_popup_recyclerviewId);
        initClassifyRecyclerview(recyclerView);

        RelativeLayout specialClose = (RelativeLayout) contentView.findViewById(R.id.classify_popup_closeRelativeId);
        specialClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow2();
            }
        });
        // A full-screen popup dropped below the toolbar; the dark area and the close button both
        // dismiss it and clear the field.
        popupWindow2 = new CustomPopupwindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow2.setOutsideTouchable(false);
        popupWindow2.setFocusable(true);
        popupWindow2.setTouchable(true);
        // Returning false lets every touch reach the popup's own views.
        popupWindow2.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A transparent background, so only the inflated layout is visible.
        popupWindow2.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow2.showAsDropDown(toolbarLinear);
    }


    /**
     * 初始化分类列表
     */
    private void initClassifyRecyclerview(RecyclerView recyclerview) {
        // 创建布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // 知道item的大小相同,可以对UI做调整以提高效率
        recyclerview.setHasFixedSize(true);
        // 给recyclerview绑定布局管理器
        recyclerview.setLayoutManager(layoutManager);
        // The item position equals the syscate index and therefore the pager page, so a tap jumps
        // straight to that subcategory.
        ClassifyPopupAdapter adapter = new ClassifyPopupAdapter(new ArrayList(), this, new ClassifyPopupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                viewPager.setCurrentItem(position);
                closePopupWindow2();
            }
        });
        // The adapter starts empty and is filled from syscate, the same list the pager was built
        // from.
        adapter.clear();
        adapter.addAll(syscate);
        recyclerview.setAdapter(adapter);

    }

    /**
     * 选择排序的方式
     */
    private void chooseSortWay(int position) {
        // position is 0 to 3; for example, 2 sets order to "price_asc" and the label to 价格.
        this.sortPosition = position;
        order = sortWays[sortPosition]; // 记录当前排序的方式
        titlebarRightTv.setText(sortWaysName[sortPosition]);
        closePopupWindow();
        int currentItem = viewPager.getCurrentItem();
        // 让ViewPager所在的fragment重新加载数据
        Log.i("infollll88", "=====currentItem:" + currentItem);
        // 重新设置order以后需要重新刷新数据
        ((ClassifyFragment) adapter.getItem(currentItem)).setOrder(order);
        ((ClassifyFragment) adapter.getItem(currentItem)).loadData(false);
    }


    private ArrayList<TextView> sortTvList;

    /**
     * 弹出popupwindow
     */
    private void showSortPopupwindow() {
        // Without an adapter there are no pages whose order could be read or changed.
        if (adapter == null) {
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.sort_view_layout, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        TextView toolbarBlackTv = (TextView) contentView.findViewById(R.id.sort_blackTvId);
        toolbarBlackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });

        // The sort views are rebuilt on every open, and these fields are overwritten to point at
        // the new popup's views.
        sort01Tv = (TextView) contentView.findViewById(R.id.sort01TvId);
        sort02Tv = (TextView) contentView.findViewById(R.id.sort02TvId);
        sort03Tv = (TextView) contentView.findViewById(R.id.sort03TvId);
        sort04Tv = (TextView) contentView.findViewById(R.id.sort04TvId);

        sort01Tv.setOnClickListener(this);
        sort02Tv.setOnClickListener(this);
        sort03Tv.setOnClickListener(this);
        sort04Tv.setOnClickListener(this);

        // 根据当前排序的方式,来设置文本的颜色

        if (sortTvList == null) {
            sortTvList = new ArrayList<>();
        } else {
            sortTvList.clear();
        }
        sortTvList.add(sort01Tv);
        sortTvList.add(sort02Tv);
        sortTvList.add(sort03Tv);
        sortTvList.add(sort04Tv);

        // If no sort key matches the fragment's order, sortPosition keeps its previous value.
        for (int i = 0; i < sortWays.length; i++) {
            // 获取当前fragment的排序方式
            String orderType = ((ClassifyFragment) adapter.getItem(viewPager.getCurrentItem())).getOrder();
            if (sortWays[i].equals(orderType)) {
                sortPosition = i;
            }
        }

        // The entry matching the current order gets the main color, and the other three get the
        // normal text color.
        for (int i = 0; i < sortTvList.size(); i++) {
            if (i == sortPosition) {
                sortTvList.get(i).setTextColor(getResources().getColor(R.color.mainColor));
            } else {
                sortTvList.get(i).setTextColor(getResources().getColor(R.color.textColor03));
            }
        }

        popupWindow = new CustomPopupwindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored below the right-hand title text.
        popupWindow.showAsDropDown(titlebarRightTv);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from AppManager before the framework tears it down.
        AppManager.getInstance().killActivity(this);
        super.onDestroy();
    }

    /**
     * 关闭排序弹出的popupwindow
     */
    private void closePopupWindow() {
        // The field is nulled after dismissal so the next open builds a new popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            // 关闭popupWindow
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 关闭分类弹出的popupwindow
     */
    private void closePopupWindow2() {
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            // 关闭popupWindow
            popupWindow2.dismiss();
            popupWindow2 = null;
        }
    }


    /**
     * 显示进度条
     */
    public void showProgress() {
        // Any earlier dialog is cancelled first, so at most one is referenced.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CustomProgressDialog(this, "");
        progressDialog.show();
    }

    /**
     * 隐藏加载等等框
     */
    public void dismissProgressDia() {
        // The no-argument Handler uses the current thread's Looper; with a zero delay, the
        // dismissal runs after the message being handled now, not inline.
        Handler dialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 如果有进度条,则关闭
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        };
        dialogHandler.sendEmptyMessageDelayed(0, 0);
    }

}
