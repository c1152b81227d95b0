/*
 * Serves a two-level expandable list from a group list and a map from group index to child list,
 * and leaves building the views to subclasses. getGroupView and getChildView only forward to the
 * two abstract methods, so a subclass draws each row and can reach the data and the inflater
 * through the getters. The add and clear methods change the shared list and map in place, then
 * refresh the whole list.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 构建一个通用的 - BaseExpandableListAdapter
 */
public abstract class MyBaseExpandableListAdapter<T, P> extends BaseExpandableListAdapter {
    private List<T> groupList; // 一级列表的List
    /**
     * Keyed by group index: the children of a group are the list stored under its position.
     */
    private Map<Integer, List<P>> childMap; // 二级列表的Map集合
    private LayoutInflater inflate;


    public MyBaseExpandableListAdapter(List<T> _groupList, Map<Integer, List<P>> _childMap, Context context) {
        this.groupList = _groupList;
        this.childMap = _childMap;
        this.inflate = LayoutInflater.from(context);
    }

    public Map<Integer, List<P>> getChildMap() {return childMap;}

    public List<T> getGroupList() {return groupList;}

    public LayoutInflater getInflater() {return inflate;}


    @Override
    public int getGroupCount() {
        // A null group list counts as having no groups.
        return groupList == null ? 0 : groupList.size();
    }

    /**
     * 返回分组对应的子item个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index with no entry in the map has no children; for example, groups 0 to 2 with
        // a map holding only keys 0 and 2 give group 1 zero children.
        return childMap.get(groupPosition) == null ? 0 : childMap.get(groupPosition).size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child's index within its group, so the first child of every group has
        // id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public T getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public P getChild(int groupPosition, int childPosition) {
        // Looks up the group's list in the map first, so the group needs an entry there before any
        // of its children can be read.
        return childMap.get(groupPosition).get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 获取组返回的数据
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Passes every argument unchanged to the subclass.
        return getGroupItemView(groupPosition, isExpanded, convertView, parent);
    }

    // 获取子类返回的数据
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    // 加载“分组”的数据
    // 在这 abstract，交给子类自己加载
    protected abstract View getGroupItemView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    // 加载“子列表”的数据
    protected abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public void addGroupAll(List<T> list) {
        groupList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearGroup(){
        // The child lists stay under their old indices, so new groups added at those indices show
        // the old children unless clearGhild is also called.
        groupList.clear();
        notifyDataSetChanged();
    }

    public void addChildMap(Map<Integer, List<P>> list){
        // putAll replaces the whole child list of any key already present instead of adding to it.
        childMap.putAll(list);
        notifyDataSetChanged();
    }

    public void clearGhild(){
        childMap.clear();
        notifyDataSetChanged();
    }

}
