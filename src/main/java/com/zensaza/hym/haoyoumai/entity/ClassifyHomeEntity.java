/*
 * Holds one page of a category listing. At the top level are a flag, a message and the page count;
 * data holds the cart count, the member role, the sub-category list and the goods rows. Apart from
 * total_page, every value is a string, so counts and prices must be parsed before any arithmetic.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * 分类商品页 Goods/platform_goods_list 的返回; total_page 用于分页.
 */
public class ClassifyHomeEntity {

    private String flag;
    private String message;
    /**
     * The only numeric field. It defaults to 0 when the key is absent, which cannot be told apart
     * from a real zero.
     */
    private int total_page;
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
     * 购物车数量, 当前会员角色, 子分类 (选项卡) 和商品列表.
     */
    public static class DataBean {

        /**
         * A count kept as text: Integer.parseInt throws NumberFormatException on null or "", so
         * check before parsing.
         */
        private String carts_count;
        /**
         * Stored as text and not interpreted anywhere in this class.
         */
        private String member_role;
        /**
         * Null when absent; the entries keep the reply's order.
         */
        private List<SyscateBean> syscate;
        /**
         * Only the goods of this page. Null when absent, and an empty list is a separate case from
         * null.
         */
        private List<GoodsBean> goods;

        public String getCarts_count() {
            return carts_count;
        }

        public void setCarts_count(String carts_count) {
            this.carts_count = carts_count;
        }

        public String getMember_role() {
            return member_role;
        }

        public void setMember_role(String member_role) {
            this.member_role = member_role;
        }

        public List<SyscateBean> getSyscate() {
            return syscate;
        }

        public void setSyscate(List<SyscateBean> syscate) {
            this.syscate = syscate;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * 一个商品子分类, 对应一个选项卡.
         */
        public static class SyscateBean {

            /**
             * Matched against GoodsBean.goods_syscate_id to link goods to a sub-category; both are
             * strings, so use equals.
             */
            private String goods_syscate_id;
            private String cate_name;

            public String getGoods_syscate_id() {
                return goods_syscate_id;
            }

            public void setGoods_syscate_id(String goods_syscate_id) {
                this.goods_syscate_id = goods_syscate_id;
            }

            public String getCate_name() {
                return cate_name;
            }

            public void setCate_name(String cate_name) {
                this.cate_name = cate_name;
            }
        }

        /**
         * 分类下的一个商品; goods_syscate_id 为 "280" 时显示 price_4.
         */
        public static class GoodsBean {

            private String goods_id;
            private String goods_pic;
            private String goods_name;
            private String goods_desc;
            private String price;
            /**
             * Both prices are strings. Choosing between them means testing
             * "280".equals(goods_syscate_id), which also copes with a null id.
             */
            private String price_4;
            /**
             * Unit and weight are display text and may be null if missing from the reply.
             */
            private String unit_name;
            private String goods_weight;
            private String goods_syscate_id;
            /**
             * A count as text; parse it before sorting by sales, because as text "9" ranks above
             * "10".
             */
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

            public String getPrice_4() {
                return price_4;
            }

            public void setPrice_4(String price_4) {
                this.price_4 = price_4;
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

            public String getGoods_syscate_id() {
                return goods_syscate_id;
            }

            public void setGoods_syscate_id(String goods_syscate_id) {
                this.goods_syscate_id = goods_syscate_id;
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
