/*
 * Holds the address list reply: a flag and a message, plus one DataBean per address in the reply's
 * order. The getters return the stored list itself, so changes made through them change this
 * object.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Reply of Address/address_list: the member's delivery addresses.
 */
public class AddressEntity {

    private String flag;
    private String message;
    /**
     * Null when the reply has no data key, so callers must check before iterating. An empty list
     * is a separate case from null.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One address; is_default is "1" for the default one and "0" otherwise.
     */
    public static class DataBean {

        /**
         * All five fields are text and are stored without any check; a missing key leaves that
         * field null.
         */
        private String address_id;
        private String consignee;
        private String mobile;
        private String address;
        /**
         * A string, not a boolean: a default check must use "1".equals(is_default), which also
         * handles null without throwing.
         */
        private String is_default;

        public String getAddress_id() {
            return address_id;
        }

        public void setAddress_id(String address_id) {
            this.address_id = address_id;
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

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }
    }
}
