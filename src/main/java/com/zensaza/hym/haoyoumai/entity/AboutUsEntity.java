/*
 * Holds the parsed about-us reply: a text flag and a DataBean with two strings, stored and
 * returned unchanged by plain getters and setters.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * Reply of Article/about_us: the company name and the customer service phone.
 */
public class AboutUsEntity {

    /**
     * Text, not a boolean or number; stays null when the reply lacks it.
     */
    private String flag;
    private DataBean data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Shown on the about screen.
     */
    public static class DataBean {

        /**
         * Both values are kept as received; the phone number is not formatted or checked here, and
         * either may be null.
         */
        private String company_name;
        private String customer_phone;

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getCustomer_phone() {
            return customer_phone;
        }

        public void setCustomer_phone(String customer_phone) {
            this.customer_phone = customer_phone;
        }
    }
}
