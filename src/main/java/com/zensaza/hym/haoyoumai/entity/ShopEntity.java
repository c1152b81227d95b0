/*
 * Holds one page of a shop reply: a flag, a message, a page count and a DataBean with the
 * merchant's profile, its goods categories and its goods. The nested beans only store values. The
 * one numeric field is total_page, an int; prices, rates, weights and sales volumes stay text.
 * Callers go from getData() to the merchant, the cate list and the goods list, and any of these is
 * null when the reply omits it.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * 店铺页 Merchants/shop_goods_list 的返回; total_page 用于分页.
 */
public class ShopEntity {

    private String flag;
    private String message;
    /**
     * A primitive int, so it reads 0, not null, when the key is absent; a paging check such as
     * page < total_page then fails at once and no further page is asked for, while total_page 3
     * lets pages below 3 pass.
     */
    private int total_page;
    /**
     * Null when the reply has no data object; check it before reading the merchant, categories or
     * goods.
     */
    private DataBean data;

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

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 店铺信息, 店铺的商品分类和商品列表.
     */
    public static class DataBean {

        /**
         * One object, not a list; null if the reply omits it, so guard before reading the shop's
         * name or logo.
         */
        private MerchantBean merchant;
        /**
         * Both lists keep the reply's order; an absent array leaves null rather than an empty
         * list, so test for null before size() or iteration.
         */
        private List<CateBean> cate;
        private List<GoodsBean> goods;

        public MerchantBean getMerchant() {
            return merchant;
        }

        public void setMerchant(MerchantBean merchant) {
            this.merchant = merchant;
        }

        public List<CateBean> getCate() {
            return cate;
        }

        public void setCate(List<CateBean> cate) {
            this.cate = cate;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * 店铺信息, 字段都是字符串.
         */
        public static class MerchantBean {

            private String mct_logo;
            private String mct_name;
            /**
             * Kept as text: a percent sign or decimal format sent by the reply stays as it is, and
             * the caller must strip and parse it before any arithmetic.
             */
            private String evaluate_praise_rate;
            private String mct_qq;
            private String mct_phone;
            private String mct_address;
            private String mct_intro;
            private String province_name;
            /**
             * Raw text with no parsing; any date handling or formatting is the caller's job.
             */
            private String ctime;

            public String getMct_logo() {
                return mct_logo;
            }

            public void setMct_logo(String mct_logo) {
                this.mct_logo = mct_logo;
            }

            public String getMct_name() {
                return mct_name;
            }

            public void setMct_name(String mct_name) {
                this.mct_name = mct_name;
            }

            public String getEvaluate_praise_rate() {
                return evaluate_praise_rate;
            }

            public void setEvaluate_praise_rate(String evaluate_praise_rate) {
                this.evaluate_praise_rate = evaluate_praise_rate;
            }

            public String getMct_qq() {
                return mct_qq;
            }

            public void setMct_qq(String mct_qq) {
                this.mct_qq = mct_qq;
            }

            public String getMct_phone() {
                return mct_phone;
            }

            public void setMct_phone(String mct_phone) {
                this.mct_phone = mct_phone;
            }

            public String getMct_address() {
                return mct_address;
            }

            public void setMct_address(String mct_address) {
                this.mct_address = mct_address;
            }

            public String getMct_intro() {
                return mct_intro;
            }

            public void setMct_intro(String mct_intro) {
                this.mct_intro = mct_intro;
            }

            public String getProvince_name() {
                return province_name;
            }

            public void setProvince_name(String province_name) {
                this.province_name = province_name;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }
        }

        /**
         * 店铺的一个商品分类, 对应一个选项卡.
         */
        public static class CateBean {

            /**
             * An id as a String; match categories with equals(), since two equal ids held in
             * different String objects are not == to each other.
             */
            private String goods_cate_id;
            private String cate_name;

            public String getGoods_cate_id() {
                return goods_cate_id;
            }

            public void setGoods_cate_id(String goods_cate_id) {
                this.goods_cate_id = goods_cate_id;
            }

            public String getCate_name() {
                return cate_name;
            }

            public void setCate_name(String cate_name) {
                this.cate_name = cate_name;
            }
        }

        /**
         * 店铺的一个商品.
         */
        public static class GoodsBean {

            /**
             * The goods id as text, compared with equals() like the category id.
             */
            private String goods_id;
            private String goods_pic;
            private String goods_name;
            private String goods_desc;
            /**
             * The price, goods_weight and sell_volume fields are text; summing or sorting them
             * needs parsing first, and Double.parseDouble(null) throws NullPointerException while
             * "" throws NumberFormatException, so missing values need a guard.
             */
            private String price;
            /**
             * Unit label shown beside the price; null when absent, so concatenating it unguarded
             * prints "null".
             */
            private String unit_name;
            private String goods_weight;
            private String sell_volume;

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

            public String getSell_volume() {
                return sell_volume;
            }

            public void setSell_volume(String sell_volume) {
                this.sell_volume = sell_volume;
            }
        }
    }
}
