/*
 * Holds a cart reply: a flag, a message and a DataBean with a minimum sale fee and the cart split
 * into groups, each with its item rows. Besides the reply fields, each group carries boolean
 * choosed and edit flags and each item a choosed flag; these start false on every new object and
 * change only through their setters. Selection is therefore lost whenever beans from a fresh reply
 * replace the old ones. Keeping a group's choosed in step with its items' choosed is left to the
 * caller, since nothing here links them.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * 购物车 Carts/carts_list 和 Carts/carts_origin_list 的返回 (修改, 删除, 清空也用它读 flag 和 message).
 */
public class ShoppingCartEntity {

    private String flag;
    private String message;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 起售金额和按商家 (市场) 分组的购物车.
     */
    public static class DataBean {

        /**
         * Text; comparing it with a selected total means parsing it first, and a null or empty
         * value cannot be parsed.
         */
        private String start_sell_fee;
        /**
         * Null when the array is absent rather than empty, so test for both null and size 0 before
         * showing the cart.
         */
        private List<CartsBean> carts;

        public String getStart_sell_fee() {
            return start_sell_fee;
        }

        public void setStart_sell_fee(String start_sell_fee) {
            this.start_sell_fee = start_sell_fee;
        }

        public List<CartsBean> getCarts() {
            return carts;
        }

        public void setCarts(List<CartsBean> carts) {
            this.carts = carts;
        }

        /**
         * 一个商家 (市场) 的购物车分组; choosed 和 edit 只在本地使用, 接口不返回.
         */
        public static class CartsBean {

            /**
             * Group headings as text; either one may be null if the reply leaves it out.
             */
            private String merchants_name;
            private String market_name;
            /**
             * Item rows of this group, in reply order; the same null check applies.
             */
            private List<ListBean> list;
            /**
             * 组是否选中
             */
            private boolean choosed;
            /**
             * 组是否处于编辑状态
             */
            private boolean edit;

            public String getMerchants_name() {
                return merchants_name;
            }

            public void setMerchants_name(String merchants_name) {
                this.merchants_name = merchants_name;
            }

            public String getMarket_name() {
                return market_name;
            }

            public void setMarket_name(String market_name) {
                this.market_name = market_name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }

            public boolean isEdit() {
                return edit;
            }

            public void setEdit(boolean edit) {
                this.edit = edit;
            }

            /**
             * 购物车里的一个商品; number 是字符串, choosed 只在本地使用.
             */
            public static class ListBean {

                /**
                 * Identifies the cart row, while goods_id identifies the product; they are
                 * separate fields and neither is derived from the other.
                 */
                private String carts_id;
                private String goods_id;
                private String goods_pic;
                private String goods_name;
                private String goods_desc;
                /**
                 * Quantity as text: a line total needs number and price both parsed, e.g. "2" and
                 * "3.50" give 7.00, and a changed quantity is stored back as a String.
                 */
                private String number;
                private String price;
                private String unit_name;
                /**
                 * The grade kept as received, with no parsing.
                 */
                private String goods_level;
                /**
                 * 商品是否选中
                 */
                private boolean choosed;

                public String getCarts_id() {
                    return carts_id;
                }

                public void setCarts_id(String carts_id) {
                    this.carts_id = carts_id;
                }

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

                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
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

                public String getGoods_level() {
                    return goods_level;
                }

                public void setGoods_level(String goods_level) {
                    this.goods_level = goods_level;
                }

                public boolean isChoosed() {
                    return choosed;
                }

                public void setChoosed(boolean choosed) {
                    this.choosed = choosed;
                }
            }
        }
    }
}
