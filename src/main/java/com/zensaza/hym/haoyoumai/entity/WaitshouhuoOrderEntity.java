/*
 * Holds one page of orders in later states: a flag, a message, total_page and a list of DataBean
 * orders. Unlike the unpaid-order bean, each order here carries one merchant's name and phone
 * directly, and order_info is the flat list of its goods rows, with no merchant level between
 * order and goods. order_state and is_remind are text codes that the caller compares, and this
 * bean changes them only through its setters.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Reply of OrderRecord/order_wait_receipt, order_wait_appraise and order_complete: one page
 * of orders of one merchant each.
 */
public class WaitshouhuoOrderEntity {

    private String flag;
    private String message;
    /**
     * A primitive int that reads 0 when absent; a paging check against it then requests no further
     * page.
     */
    private int total_page;
    /**
     * Null when the reply has no data array; test before iterating.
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

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order; order_state "2" waits for delivery, "3" for receipt, "6" is finished.
     */
    public static class DataBean {

        private String order_id;
        private String order_sn;
        /**
         * Compare it as "3".equals(getOrder_state()): that form gives false instead of throwing
         * when the field is null.
         */
        private String order_state;
        /**
         * "1" once delivery has been reminded; set locally after a reminder.
         */
        private String is_remind;
        /**
         * Display text from the reply, independent of order_state, so changing order_state locally
         * leaves this text as it was.
         */
        private String state_name;
        private String merchants_name;
        /**
         * Kept as received, with no formatting or validation.
         */
        private String mct_phone;
        /**
         * The order's total as text; parse it before any arithmetic.
         */
        private String actual_price;
        /**
         * Goods rows of this one order; null when the array is absent.
         */
        private List<OrderInfoBean> order_info;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getOrder_state() {
            return order_state;
        }

        public void setOrder_state(String order_state) {
            this.order_state = order_state;
        }

        public String getIs_remind() {
            return is_remind;
        }

        public void setIs_remind(String is_remind) {
            this.is_remind = is_remind;
        }

        public String getState_name() {
            return state_name;
        }

        public void setState_name(String state_name) {
            this.state_name = state_name;
        }

        public String getMerchants_name() {
            return merchants_name;
        }

        public void setMerchants_name(String merchants_name) {
            this.merchants_name = merchants_name;
        }

        public String getMct_phone() {
            return mct_phone;
        }

        public void setMct_phone(String mct_phone) {
            this.mct_phone = mct_phone;
        }

        public String getActual_price() {
            return actual_price;
        }

        public void setActual_price(String actual_price) {
            this.actual_price = actual_price;
        }

        public List<OrderInfoBean> getOrder_info() {
            return order_info;
        }

        public void setOrder_info(List<OrderInfoBean> order_info) {
            this.order_info = order_info;
        }

        /**
         * One goods row; number is text that the caller parses to add up the count.
         */
        public static class OrderInfoBean {

            /**
             * The merchant id repeated on each goods row as text.
             */
            private String mct_id;
            private String goods_pic;
            private String goods_name;
            private String price;
            /**
             * With rows "1" and "4" the parsed total is 5; an empty, decimal or null value makes
             * Integer.parseInt throw NumberFormatException.
             */
            private String number;
            private String unit_name;
            private String goods_desc;
            /**
             * Grade text as received, with no parsing.
             */
            private String goods_level;

            public String getMct_id() {
                return mct_id;
            }

            public void setMct_id(String mct_id) {
                this.mct_id = mct_id;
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

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            public String getGoods_desc() {
                return goods_desc;
            }

            public void setGoods_desc(String goods_desc) {
                this.goods_desc = goods_desc;
            }

            public String getGoods_level() {
                return goods_level;
            }

            public void setGoods_level(String goods_level) {
                this.goods_level = goods_level;
            }
        }
    }
}
