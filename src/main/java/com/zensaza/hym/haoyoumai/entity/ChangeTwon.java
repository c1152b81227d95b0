/*
 * Holds the town list reply: a flag and a message, plus a list of Data entries, each an id and
 * name pair kept as text.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Goods/town_area_list 的返回: 当前城市的乡镇列表.
 */
public class ChangeTwon {

    private String flag;
    private String message;
    /**
     * Null when absent; an empty list means no towns for the city.
     */
    private List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * 一个乡镇.
     */
    public static class Data {

        /**
         * Text ids; compare them with equals, not ==.
         */
        private String area_id;
        private String area_name;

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
    }
}
