/*
 * Holds a pay reply: a flag, a message and a DataBean with the fields of a WeChat pay request plus
 * an int free. Gson's @SerializedName ties packageX to its JSON key, and the other fields bind
 * under their own names. DataBean implements Serializable, so the whole object can be written into
 * a Serializable extra.
 */
package com.zensaza.hym.haoyoumai.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of GoodsPay/wxchat_pay and Recharge/wxchat_pay: the WeChat pay request for one order
 * or recharge.
 */
public class WXPayResultEntity {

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
     * Passed whole to WXPayEntryActivity as the "dataBean" extra, hence Serializable.
     */
    public static class DataBean implements Serializable {

        /**
         * Fixed, so that adding or removing a field does not by itself make an earlier serialized
         * form fail to load with InvalidClassException.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The order screen starts WeChat pay only when this is -1.
         */
        private int free;
        /**
         * The request values are kept as strings, timestamp included, so they are passed on
         * exactly as received, since reformatting any of them would no longer match the value
         * covered by sign.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * "package" is a Java keyword, so the JSON name is mapped here.
         */
        @SerializedName("package")
        private String packageX;
        /**
         * The signature as received; this bean does not check or recompute it.
         */
        private String sign;

        /**
         * A reply without the key leaves free at 0, the int default, not -1.
         */
        public int getFree() {
            return free;
        }

        public void setFree(int free) {
            this.free = free;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
