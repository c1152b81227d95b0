package com.zensaza.hym.haoyoumai.citylist;

/**
 * 城市列表的一项：显示的名称、返回给调用方的id，以及分组索引用的拼音
 */
public interface ContactItemInterface {

    /**
     * 用于分组和快速滚动索引的文字（拼音），取其首字母作为索引字母
     */
    String getItemForIndex();

    /**
     * 列表中显示的名称
     */
    String getDisplayInfo();

    /**
     * 选中后返回的id
     */
    String getDisplayId();
}
