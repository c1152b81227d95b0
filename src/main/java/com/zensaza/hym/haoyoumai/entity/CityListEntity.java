/*
 * Holds the city list reply that CityData turns into sorted CityItem rows. A null data list there
 * gives an empty city list, and null entries are skipped.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Index/city_list 的返回: 城市列表, 交给 citylist.CityData 排序和建索引.
 */
public class CityListEntity {

    private String flag;
    private String message;
    /**
     * The order here does not matter, because CityData sorts by pinyin.
     */
    private List<DataBean> data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一个城市; pinyin 是城市名的拼音 (首字母用于排序和索引).
     */
    public static class DataBean {

        private String area_id;
        private String area_name;
        /**
         * A null or empty pinyin, or one that starts with a non-letter, files the city under "#"
         * at the end: "beijing" goes under "B", "1st" under "#".
         */
        private String pinyin;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
