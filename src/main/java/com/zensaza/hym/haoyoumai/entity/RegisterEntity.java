/*
 * Holds a member reply as a flag, a message and one DataBean whose fields are all text, the shop
 * details included. The getters and setters only store and return values, with no checks or
 * conversion. A key the reply lacks leaves its field null, so callers test data and each field
 * before use.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * Member replies (login, register, user_base_data, password and withdraw steps) read with
 * one bean; each reply fills only the fields it has.
 */
public class RegisterEntity {

    /**
     * Status kept as raw text; the bean does not interpret it, so comparing it is left to the
     * caller, and a missing flag reads as null.
     */
    private String flag;
    private String message;
    /**
     * Null when the reply carries no data object, so check it before calling any of its getters.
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
     * Member data; every field is text, the counts and the balance included.
     */
    public static class DataBean {

        /**
         * Kept as a String, so the id passes through in whatever form the reply sends and is
         * compared with equals(), not ==.
         */
        private String m_id;
        private String m_account;
        private String m_nickname;
        private String m_head;
        /**
         * Text, so no precision is lost here; turning it into a number, and handling null or
         * non-numeric values, is up to the caller.
         */
        private String balance;
        /**
         * The three wait counts are strings as well: Integer.parseInt throws NumberFormatException
         * on "" or null, so a caller that shows or adds them as numbers must guard both cases.
         */
        private String wait_pay_count;
        private String wait_receipt_count;
        private String wait_appraise_count;
        /**
         * The verification code sent by modify_passwd_step1 and withdraw_validate.
         */
        private String code;
        /**
         * The store name, juridical_person_name, business_licence and store_address fields stay
         * null unless the reply or a setter fills them; a member reply without shop data leaves
         * all four empty.
         */
        private String store_name;
        private String juridical_person_name;
        private String business_licence;
        private String store_address;
        /**
         * Sent with an "error" login reply and handed on as statusReason.
         */
        private String statusreason;

        /**
         * Every accessor below passes its value straight through, with no trimming, defaulting or
         * validation.
         */
        public String getM_id() {
            return m_id;
        }

        public void setM_id(String m_id) {
            this.m_id = m_id;
        }

        public String getM_account() {
            return m_account;
        }

        public void setM_account(String m_account) {
            this.m_account = m_account;
        }

        public String getM_nickname() {
            return m_nickname;
        }

        public void setM_nickname(String m_nickname) {
            this.m_nickname = m_nickname;
        }

        public String getM_head() {
            return m_head;
        }

        public void setM_head(String m_head) {
            this.m_head = m_head;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getWait_pay_count() {
            return wait_pay_count;
        }

        public void setWait_pay_count(String wait_pay_count) {
            this.wait_pay_count = wait_pay_count;
        }

        public String getWait_receipt_count() {
            return wait_receipt_count;
        }

        public void setWait_receipt_count(String wait_receipt_count) {
            this.wait_receipt_count = wait_receipt_count;
        }

        public String getWait_appraise_count() {
            return wait_appraise_count;
        }

        public void setWait_appraise_count(String wait_appraise_count) {
            this.wait_appraise_count = wait_appraise_count;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getJuridical_person_name() {
            return juridical_person_name;
        }

        public void setJuridical_person_name(String juridical_person_name) {
            this.juridical_person_name = juridical_person_name;
        }

        public String getBusiness_licence() {
            return business_licence;
        }

        public void setBusiness_licence(String business_licence) {
            this.business_licence = business_licence;
        }

        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public String getStatusreason() {
            return statusreason;
        }

        public void setStatusreason(String statusreason) {
            this.statusreason = statusreason;
        }
    }
}
