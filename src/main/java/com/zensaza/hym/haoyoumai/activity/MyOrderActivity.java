/*
 * Shows the member's orders as four swipeable pages with a tab strip above them: page 0 is a
 * WaitPayOrderFragment, and pages 1 to 3 are WaitShouhuoOrdersFragment instances built with 2, 3
 * and 4. The int extra "flag" picks the starting page counting from 1, stored zero-based in
 * selectPosition, and initData moves the pager there. selectPosition follows the pager through
 * onPageSelected and setPositionPage. The same titles array from R.array.all_orders labels both
 * the pager adapter and the MagicIndicator tabs.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.CDCGViewpagerAdapter;
import com.zensaza.hym.haoyoumai.fragment.BaseFragment;
import com.zensaza.hym.haoyoumai.fragment.WaitPayOrderFragment;
import com.zensaza.hym.haoyoumai.fragment.WaitShouhuoOrdersFragment;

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

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout titleLeftBack;
    /**
     * 1-based page number from the launching intent; it is 1 when the extra is absent.
     */
    private  int flag;
    /**
     * Zero-based index of the shown page, public so other classes can read it; kept in step with
     * swipes, tab clicks and setPositionPage.
     */
    public int selectPosition;
    private ViewPager viewPager;
    private CDCGViewpagerAdapter adapter;

    @Override
    protected Activity getMyContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setTitle("我的订单");
        flag = getIntent().getIntExtra("flag",1);
        // Example: flag 3 gives selectPosition 2, the WaitShouhuoOrdersFragment built with 3; with
        // no extra the result is page 0.
        selectPosition = flag-1;
        initTablayoutView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //初始化viewpager和指示器
    private void initTablayoutView() {
        String[] list = getResources().getStringArray(R.array.all_orders);
        viewPager = findViewById(R.id.order_viewpagerId);
        // A limit of 4 keeps all four pages alive, so fragments aren't destroyed and rebuilt when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(4);

        List<BaseFragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(WaitPayOrderFragment.newInstance());
        mFragmentList.add(WaitShouhuoOrdersFragment.newInstance(2));
        mFragmentList.add(WaitShouhuoOrdersFragment.newInstance(3));
        mFragmentList.add(WaitShouhuoOrdersFragment.newInstance(4));
        // Titles and fragments must line up by index, because the indicator's tab count comes from
        // the titles array and the pages come from this list.
        adapter = new CDCGViewpagerAdapter(getSupportFragmentManager(), mFragmentList,list);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab clicks both end in a page change, so this keeps selectPosition
                // correct for either.
                selectPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initMagicIndicator(list);
    }

    @Override
    protected void initData() {
        Log.i("infonnn","flag::::"+flag);
        // Applies the page chosen from the flag extra; this needs viewPager, which
        // initTablayoutView assigns during onCreate.
        viewPager.setCurrentItem(selectPosition);
    }

    /**
     * 切换到指定页
     * @param position
     */
    public void setPositionPage(int position){
        selectPosition = position;
        // Only pages that hold a WaitShouhuoOrdersFragment, indices 1 to 3, are told to reload;
        // page 0 is only shown.
        viewPager.setCurrentItem(selectPosition);
        //该页的订单已变化,重新加载
        if (adapter.getItem(position) instanceof WaitShouhuoOrdersFragment) {
            ((WaitShouhuoOrdersFragment) adapter.getItem(position)).reload();
        }
    }

    @Override
    protected void initView() {
        titleLeftBack = findViewById(R.id.titleBar_leftId);
        titleLeftBack.setOnClickListener(this);

    }

    //初始化MagicIndicator，与viewpager联动
    private void initMagicIndicator(final String[] titles) {
        MagicIndicator magicIndicator = findViewById(R.id.myOrder_indicator);
        magicIndicator.setBackgroundColor(getResources().getColor(R.color.backgroundWhite));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends from the unselected color to mainColor as
                // the pager scrolls; tapping a title moves the pager to that index, which then
                // fires onPageSelected.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tabLayout_textUnselected));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.mainColor));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline spans the width of the title text and is drawn in mainColor.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.mainColor));
                return indicator;
            }


        });
        magicIndicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, so the tabs and
        // underline follow swipes.
        ViewPagerHelper.bind(magicIndicator,viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titleBar_leftId:
                finish();
                break;
            default:
                break;
        }
    }

    private void initTabLayout() {
    }
}
