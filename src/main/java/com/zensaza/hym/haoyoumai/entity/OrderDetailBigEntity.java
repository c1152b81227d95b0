/*
 * Maps the detail reply of an order spanning several merchants onto three levels of plain beans.
 * DataBean holds the order-wide money, delivery, payment and consignee fields. Its order_info list
 * has one OrderInfoBean per merchant, with that merchant's delivery fee and goods money, and each
 * OrderInfoBean holds a list of ListBean goods rows. Money, counts and codes are all strings, so a
 * screen that totals goods must parse each row's number itself and allow for null or bad text.
 * Nothing here computes or checks values; getters return and setters replace the stored fields.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Reply of OrderRecord/big_order_info: an order over several merchants, with flag and
 * message beside the data payload.
 */
public class OrderDetailBigEntity {

    private String flag;
    private String message;
    /**
     * Null when the reply carries no payload. Every other value hangs off it, so check it first.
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Order money, delivery, address and the merchants' orders. Amounts are text.
     */
    public static class DataBean {

        private String order_sn;
        /**
         * Kept as text like every amount here. This class never relates it to goods_money or
         * actual_price, so any check that the figures add up is left to the reader.
         */
        private String reduce_fee;
        /**
         * "1970-01-01 " means no time was chosen.
         */
        private String delivery_time;
        /**
         * 1 自提, 2 配送, 3 shop delivery.
         */
        private String delivery_type;
        /**
         * The order-wide fee, separate from the per-merchant delivery_fee in each OrderInfoBean.
         * This class keeps both as given and never sums one into the other.
         */
        private String delivery_fee;
        /**
         * A count kept as text. It sits beside the per-row number strings in ListBean, and nothing
         * here compares it with their sum.
         */
        private String goods_number;
        private String goods_money;
        private String actual_price;
        /**
         * 1 全额支付, 2 定金支付.
         */
        private String pay_way;
        /**
         * An integer in text form; the caller parses it with Integer.valueOf.
         */
        private String pay_type;
        private String consignee;
        private String mobile;
        private String address;
        private String remark;
        /**
         * One entry per merchant, null if never set and stored by reference. Each entry holds its
         * own goods list, so reading every row means iterating two levels and checking both lists
         * for null.
         */
        private List<OrderInfoBean> order_info;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getReduce_fee() {
            return reduce_fee;
        }

        public void setReduce_fee(String reduce_fee) {
            this.reduce_fee = reduce_fee;
        }

        /**
         * Returns the raw text unchanged. The no-time marker ends in a space, so comparing against
         * it as an exact string fails if that space has been trimmed.
         */
        public String getDelivery_time() {
            return delivery_time;
        }

        public void setDelivery_time(String delivery_time) {
            this.delivery_time = delivery_time;
        }

        public String getDelivery_type() {
            return delivery_type;
        }

        public void setDelivery_type(String delivery_type) {
            this.delivery_type = delivery_type;
        }

        public String getDelivery_fee() {
            return delivery_fee;
        }

        public void setDelivery_fee(String delivery_fee) {
            this.delivery_fee = delivery_fee;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getGoods_money() {
            return goods_money;
        }

        public void setGoods_money(String goods_money) {
            this.goods_money = goods_money;
        }

        public String getActual_price() {
            return actual_price;
        }

        public void setActual_price(String actual_price) {
            this.actual_price = actual_price;
        }

        public String getPay_way() {
            return pay_way;
        }

        public void setPay_way(String pay_way) {
            this.pay_way = pay_way;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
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
             * The merchant-level fee, distinct from the order-wide delivery_fee on DataBean; both
             * are text.
             */
            private String delivery_fee;
            private String goods_money;
            /**
             * This merchant's goods rows. The list is null when never set, so nested loops over
             * order_info must check it before iterating.
             */
            private List<ListBean> list;

            public String getMerchants_name() {
                return merchants_name;
            }

            public void setMerchants_name(String merchants_name) {
                this.merchants_name = merchants_name;
            }

            public String getDelivery_fee() {
                return delivery_fee;
            }

            public void setDelivery_fee(String delivery_fee) {
                this.delivery_fee = delivery_fee;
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

                private String goods_id;
                private String goods_pic;
                private String goods_name;
                /**
                 * Kept as text like number. Nothing here multiplies the two, so a line total needs
                 * both parsed first.
                 */
                private String price;
                /**
                 * For two rows holding "2" and "3", the parsed sum is 5. A null or non-numeric
                 * value makes Integer.valueOf throw NumberFormatException, so the summing loop has
                 * to allow for it.
                 */
                private String number;
                private String unit_name;
                private String goods_desc;
                private String goods_level;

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
