/*
 * Gives ListView adapters a shared base that holds the item list and a layout inflater. It answers
 * count, item and id from that list, and sends each getView call to the subclass's getItemView.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * <pre>
 *     desc   : 构建一个通用的 - BaseAdapter，子类只需实现getItemView
 * </pre>
 * The list passed in is kept, not copied; a null list counts as empty.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private List<T> list;
    private LayoutInflater inflater;

    public MyBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this does not accept a null list, and the position must be within
        // range.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 交给子类加载条目视图
        return getItemView(position, convertView, parent);
    }

    // 加载条目视图，在这 abstract，交给子类自己加载
    public abstract View getItemView(int position, View convertView, ViewGroup container);
}
