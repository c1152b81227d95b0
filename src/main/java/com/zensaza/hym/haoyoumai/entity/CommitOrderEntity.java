/*
 * Holds the order preview reply. Data nests the delivery time choices, one address, and
 * per-merchant groups each with their own goods rows. Top-level money values are doubles, while
 * per-merchant money and counts are strings, so the same kind of value needs different handling
 * depending on where it sits.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Reply of Order/submit_order: the preview of an order built from the chosen carts, with
 * flag and message beside the data payload.
 */
public class CommitOrderEntity {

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
     * Prices, delivery choices, the default address and the goods grouped by merchant.
     */
    public static class DataBean {

        /**
         * Shown as "-¥" plus this text; empty or "0" hides the reduction row.
         */
        private String reduce_fee;
        /**
         * A double that stays 0.0 when absent. It needs formatting for display;
         * String.format("%.2f", 5.0) gives "5.00".
         */
        private double delivery_fee;
        /**
         * "1" is handed to the goods adapter as setFlag(true).
         */
        private String show_delivery_type;
        /**
         * Null when the reply has no delivery time object; its two lists are then unavailable.
         */
        private DeliveryTimeBean delivery_time;
        /**
         * Null when absent. Its own is_default decides whether it is used.
         */
        private AddressInfoBean address_info;
        /**
         * One entry per merchant, in the reply's order; null when absent.
         */
        private List<GoodsInfoBean> goods_info;
        /**
         * The count is text while goods_money beside it is a double, so they are read differently.
         */
        private String goods_number;
        /**
         * Double arithmetic can drift, for example 0.1 + 0.2 gives 0.30000000000000004, so round
         * before showing sums.
         */
        private double goods_money;
        /**
         * Shown as the amount to pay.
         */
        private double prepaid_fee;
        /**
         * 1 全额付款, 2 部分付款.
         */
        private String pay_way;

        public String getReduce_fee() {
            return reduce_fee;
        }

        public void setReduce_fee(String reduce_fee) {
            this.reduce_fee = reduce_fee;
        }

        public double getDelivery_fee() {
            return delivery_fee;
        }

        public void setDelivery_fee(double delivery_fee) {
            this.delivery_fee = delivery_fee;
        }

        public String getShow_delivery_type() {
            return show_delivery_type;
        }

        public void setShow_delivery_type(String show_delivery_type) {
            this.show_delivery_type = show_delivery_type;
        }

        public DeliveryTimeBean getDelivery_time() {
            return delivery_time;
        }

        public void setDelivery_time(DeliveryTimeBean delivery_time) {
            this.delivery_time = delivery_time;
        }

        public AddressInfoBean getAddress_info() {
            return address_info;
        }

        public void setAddress_info(AddressInfoBean address_info) {
            this.address_info = address_info;
        }

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(List<GoodsInfoBean> goods_info) {
            this.goods_info = goods_info;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public double getGoods_money() {
            return goods_money;
        }

        public void setGoods_money(double goods_money) {
            this.goods_money = goods_money;
        }

        public double getPrepaid_fee() {
            return prepaid_fee;
        }

        public void setPrepaid_fee(double prepaid_fee) {
            this.prepaid_fee = prepaid_fee;
        }

        public String getPay_way() {
            return pay_way;
        }

        public void setPay_way(String pay_way) {
            this.pay_way = pay_way;
        }

        /**
         * The two lists of the delivery time popup: days on the left, time ranges on the right.
         */
        public static class DeliveryTimeBean {

            /**
             * Days and time ranges are separate lists: the ranges are not nested under a day, so
             * the same ranges apply whichever day is picked.
             */
            private List<SendTimeBean> send_time;
            private List<String> send_time_range;

            public List<SendTimeBean> getSend_time() {
                return send_time;
            }

            public void setSend_time(List<SendTimeBean> send_time) {
                this.send_time = send_time;
            }

            public List<String> getSend_time_range() {
                return send_time_range;
            }

            public void setSend_time_range(List<String> send_time_range) {
                this.send_time_range = send_time_range;
            }

            /**
             * One day: date is sent back as send_time, alias_name is shown.
             */
            public static class SendTimeBean {

                /**
                 * Both values are strings and are stored as received.
                 */
                private String date;
                private String alias_name;

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public String getAlias_name() {
                    return alias_name;
                }

                public void setAlias_name(String alias_name) {
                    this.alias_name = alias_name;
                }
            }
        }

        /**
         * The member's address; used only when is_default is "1".
         */
        public static class AddressInfoBean {

            /**
             * The same five string fields as AddressEntity.DataBean, so is_default is again
             * compared as text.
             */
            private String address_id;
            private String is_default;
            private String consignee;
            private String mobile;
            private String address;

            public String getAddress_id() {
                return address_id;
            }

            public void setAddress_id(String address_id) {
                this.address_id = address_id;
            }

            public String getIs_default() {
                return is_default;
            }

            public void setIs_default(String is_default) {
                this.is_default = is_default;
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
        }

        /**
         * The goods of one merchant in this order.
         */
        public static class GoodsInfoBean {

            private String merchants_name;
            /**
             * Strings here, unlike the double delivery_fee and goods_money of DataBean, so
             * per-merchant amounts must be parsed before any sum.
             */
            private String delivery_fee;
            private String goods_money;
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
             * One goods row; number is text and is shown as "x" plus the number.
             */
            public static class ListBean {

                private String goods_pic;
                private String goods_name;
                private String price;
                /**
                 * Text, so it is shown as received; parse it before multiplying by price.
                 */
                private String number;
                private String unit_name;
                /**
                 * A text value stored without checks; it may be null when absent.
                 */
                private String goods_level;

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
