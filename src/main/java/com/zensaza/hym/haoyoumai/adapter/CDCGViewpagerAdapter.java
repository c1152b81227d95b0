/*
 * Pages a ViewPager through a list of fragments, one per page, with tab titles taken by position
 * from a parallel array.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zensaza.hym.haoyoumai.fragment.BaseFragment;

import java.util.List;

/**
 * <pre>
 *     desc   : 选项卡页面的ViewPager适配器，每一页是一个fragment，标题取自titles
 * </pre>
 * The fragment list is kept, not copied; titles[i] is the title of fragments.get(i).
 */
public class CDCGViewpagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private String[] titles;

    public CDCGViewpagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment instance is returned each time; FragmentPagerAdapter only asks for it
        // when that page has no fragment in the FragmentManager yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // 没有对应标题时返回空串
        if (titles == null || position >= titles.length) {
            return "";
        }
        return titles[position];
    }
}
