/*
 * Keeps the caller's fast-scroll choice apart from what the ListView actually has, so search mode
 * can switch fast scroll off without losing that choice. Both setters apply the same rule:
 * effective value = fastScrollWanted && !inSearchMode.
 */
package com.zensaza.hym.haoyoumai.citylist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 城市列表的ListView：快速滚动按adapter的字母索引跳转；搜索模式下列表是过滤结果，
 * 字母索引没有意义，快速滚动暂时关闭，退出搜索模式后恢复。
 */
public class ContactListViewImpl extends ListView {

    // 不要给这两个字段写初始值：父类构造时可能已经通过setFastScrollEnabled设置过
    private boolean inSearchMode;
    private boolean fastScrollWanted;

    public ContactListViewImpl(Context context) {
        super(context);
    }

    public ContactListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactListViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollWanted = enabled;
        // The request is recorded even during search, so leaving search mode later applies it.
        super.setFastScrollEnabled(enabled && !inSearchMode);
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
        // This calls super instead of this.setFastScrollEnabled, so fastScrollWanted is not
        // overwritten with false while searching.
        super.setFastScrollEnabled(fastScrollWanted && !inSearchMode);
    }
}
