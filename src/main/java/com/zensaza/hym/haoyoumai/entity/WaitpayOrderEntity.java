/*
 * Holds one page of unpaid orders: a flag, a message, total_page and a list of DataBean orders.
 * Each order has totals and a state name as text plus order_info, a list of per-merchant parts,
 * and each part lists its goods rows. A screen therefore walks data, then order_info, then list.
 * Only total_page is numeric; every id, count and price is a string, and any of the three list
 * levels is null when its array is absent.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Reply of OrderRecord/order_wait_pay, one page of unpaid orders. The replies of
 * delete_order and confirm_receipt are read with it too, for flag and message only.
 */
public class WaitpayOrderEntity {

    private String flag;
    private String message;
    /**
     * A primitive int, so an absent key reads 0 rather than null; a paging check against it then
     * stops loading at once.
     */
    private int total_page;
    /**
     * Null when the reply has no data array, so test it before iterating or taking its size.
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
     * One unpaid order; order_info holds its merchants' parts.
     */
    public static class DataBean {

        private String order_id;
        private String order_sn;
        /**
         * Order-level total; each OrderInfoBean has its own actual_price, and nothing here checks
         * that the parts add up to it.
         */
        private String actual_price;
        /**
         * A count sent by the reply; it is separate from the sum of the rows' number fields, and
         * this bean keeps no link between the two.
         */
        private String goods_number;
        private String state_name;
        /**
         * Null if absent; each entry is one merchant's share of this order.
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

        public String getActual_price() {
            return actual_price;
        }

        public void setActual_price(String actual_price) {
            this.actual_price = actual_price;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getState_name() {
            return state_name;
        }

        public void setState_name(String state_name) {
            this.state_name = state_name;
        }

        public List<OrderInfoBean> getOrder_info() {
            return order_info;
        }

        public void setOrder_info(List<OrderInfoBean> order_info) {
            this.order_info = order_info;
        }

        /**
         * One merchant's part of the order and its goods.
         */
        public static class OrderInfoBean {

            private String merchants_name;
            /**
             * This part's total and goods_money are both kept as received; any difference between
             * them is not computed here.
             */
            private String actual_price;
            private String goods_money;
            /**
             * Goods rows of this part, in reply order; null when the array is absent.
             */
            private List<ListBean> list;

            public String getMerchants_name() {
                return merchants_name;
            }

            public void setMerchants_name(String merchants_name) {
                this.merchants_name = merchants_name;
            }

            public String getActual_price() {
                return actual_price;
            }

            public void setActual_price(String actual_price) {
                this.actual_price = actual_price;
            }

            public String getGoods_money() {
                return goods_money;
            }

            public void setGoods_money(String goods_money) {
                this.goods_money = goods_money;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One goods row; number is text that the caller parses to add up the count.
             */
            public static class ListBean {

                /**
                 * Merchant id carried on each goods row as text.
                 */
                private String mct_id;
                private String goods_pic;
                private String goods_name;
                private String price;
                /**
                 * With rows "2" and "3" a caller's sum is 5; Integer.parseInt throws
                 * NumberFormatException on "", "1.0" or null, so such values need a guard.
                 */
                private String number;
                private String unit_name;
                private String goods_desc;
                /**
                 * Grade text kept as received, without parsing.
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
}
