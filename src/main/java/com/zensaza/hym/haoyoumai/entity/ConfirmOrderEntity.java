/*
 * Holds the reply to placing an order as plain mutable fields: the outer object carries the status
 * flag and message, and the nested DataBean carries the new order's payment and delivery details.
 * Every field is a String or a nested bean with no default, so any value the reply leaves out
 * stays null. No method validates or converts anything; getters return the stored reference and
 * setters overwrite it.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * Reply of Order/confirm_order: the order just created, with flag and message beside the
 * data payload.
 */
public class ConfirmOrderEntity {

    private String flag;
    private String message;
    /**
     * Stays null until setData is called, so a reply without a payload leaves nothing to read
     * border_sn or border_id from; check it before going further.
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
     * The new order; border_sn and border_id are the number and id used to pay it.
     */
    public static class DataBean {

        /**
         * An integer in text form; the caller parses it with Integer.valueOf.
         */
        private String pay_type;
        private String border_sn;
        /**
         * Kept as text like border_sn, so any numeric use of the id needs a parse first.
         */
        private String border_id;
        /**
         * 1 全额付款, 2 部分付款.
         */
        private String pay_way;
        /**
         * Stored as text rather than a number, so any arithmetic on it needs a parse and a guard
         * for null or non-numeric values.
         */
        private String prepaid_fee;
        private String remark;
        /**
         * 1 自提, 2 配送.
         */
        private String delivery_type;

        /**
         * Returns the raw text. Integer.valueOf throws NumberFormatException if the value is null
         * or not a number, for example an empty string.
         */
        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getBorder_sn() {
            return border_sn;
        }

        public void setBorder_sn(String border_sn) {
            this.border_sn = border_sn;
        }

        public String getBorder_id() {
            return border_id;
        }

        public void setBorder_id(String border_id) {
            this.border_id = border_id;
        }

        public String getPay_way() {
            return pay_way;
        }

        public void setPay_way(String pay_way) {
            this.pay_way = pay_way;
        }

        public String getPrepaid_fee() {
            return prepaid_fee;
        }

        public void setPrepaid_fee(String prepaid_fee) {
            this.prepaid_fee = prepaid_fee;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getDelivery_type() {
            return delivery_type;
        }

        public void setDelivery_type(String delivery_type) {
            this.delivery_type = delivery_type;
        }
    }
}
