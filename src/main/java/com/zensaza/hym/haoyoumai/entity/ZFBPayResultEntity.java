/*
 * Holds a reply as flag, message and a nested DataBean of payment fields; each getter and setter
 * stores or returns the value with no check or conversion.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * Reply of GoodsPay/alipay_pay and Recharge/alipay_pay: what ZFBPayUtil needs to pay.
 */
public class ZFBPayResultEntity {

    /**
     * flag is kept as text, so callers compare it as a string rather than as a number or boolean.
     */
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
     * order_sn comes with an order, recharge_sn with a recharge; total_fee is the amount as text.
     */
    public static class DataBean {

        /**
         * Whichever of order_sn and recharge_sn is set is the value ZFBPayUtil takes as sn, paired
         * with payFor 1 for an order and 2 for a recharge.
         */
        private String order_sn;
        private String recharge_sn;
        private String subject;
        private String body;
        /**
         * Kept as a String, like the totalFee parameter of ZFBPayUtil.pay, so it can be passed on
         * without number formatting.
         */
        private String total_fee;
        private String notify_url;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getRecharge_sn() {
            return recharge_sn;
        }

        public void setRecharge_sn(String recharge_sn) {
            this.recharge_sn = recharge_sn;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }
    }
}
