/*
 * Shows one title string in a single TextView; newInstance stores the title in the arguments, and
 * the base-class order binds the view, reads the argument, then sets the text.
 */
package com.zensaza.hym.haoyoumai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;

public class BlackFragment extends BaseFragment {
    private TextView textView;

    public static BlackFragment newInstance(String title) {
        BlackFragment fragment = new BlackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String title;

    @Override
    protected void getBundles() {
        // Requires arguments set through newInstance; a fragment created any other way has no
        // arguments and this call fails.
        title = getArguments().getString("title");
    }

    @Override
    protected void initData() {
        // Appending an empty string turns a null title into the text "null" instead of passing
        // null.
        textView.setText(title + "");
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_black, container, false);
        textView = (TextView) rootView.findViewById(R.id.blackTvId);
        return rootView;
    }
}
