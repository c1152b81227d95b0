/*
 * Maps one city onto ContactItemInterface. The pinyin is used for indexing, the name for display,
 * and the id is returned as given. The constructor replaces a null name or pinyin with "", so the
 * index and display getters never return null.
 */
package com.zensaza.hym.haoyoumai.citylist;

/**
 * 一个城市：nickName为中文名（显示用），fullName为拼音（索引和搜索用），id为area_id
 */
public class CityItem implements ContactItemInterface {

    private String nickName;
    private String fullName;
    private String id;

    public CityItem(String nickName, String fullName, String id) {
        this.nickName = nickName == null ? "" : nickName;
        this.fullName = fullName == null ? "" : fullName;
        // The id is not normalised and may be null.
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFullName() {
        return fullName;
    }

    @Override
    public String getItemForIndex() {
        return fullName;
    }

    @Override
    public String getDisplayInfo() {
        return nickName;
    }

    @Override
    public String getDisplayId() {
        return id;
    }
}
