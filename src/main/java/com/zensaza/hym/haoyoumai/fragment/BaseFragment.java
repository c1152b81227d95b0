/*
 * Fixes the setup order for subclass fragments: initView builds the view when Android requests it,
 * and once the host activity exists getBundles reads the arguments before initData fills the
 * views.
 */
package com.zensaza.hym.haoyoumai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before initData because initData in subclasses relies on the fields this sets.
        getBundles();
        initData();
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void getBundles();

    protected abstract void initData();
}
