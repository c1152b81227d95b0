/*
 * Holds the saved-goods list reply: a flag and a message, plus one DataBean per saved item, all
 * fields plain strings.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Follow/follow_list 的返回: 收藏的商品.
 */
public class CollectionEntity {

    private String flag;
    private String message;
    /**
     * Null when absent; an empty list is a separate case from null.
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
     * 一个收藏的商品.
     */
    public static class DataBean {

        /**
         * A subset of the category goods row: price_4, goods_syscate_id and sell_volume are
         * missing here, so price is the only price this type carries.
         */
        private String goods_id;
        private String goods_pic;
        private String goods_name;
        private String goods_desc;
        /**
         * Money as text; parse it before adding up several items.
         */
        private String price;
        private String unit_name;
        private String goods_weight;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_pic() {
            return goods_pic;
        }

        public void setGoods_pic(String goods_pic) {
            this.goods_pic = goods_pic;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public void setGoods_desc(String goods_desc) {
            this.goods_desc = goods_desc;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getGoods_weight() {
            return goods_weight;
        }

        public void setGoods_weight(String goods_weight) {
            this.goods_weight = goods_weight;
        }
    }
}
