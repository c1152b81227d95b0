/*
 * Holds the selected-goods fee reply: a flag and a message, plus a DataBean with two money values
 * kept as text.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * Carts/calc_carts_fee 的返回: 选中商品的金额.
 */
public class CalcCartsFee {

    private String flag;
    private String message;
    /**
     * Null when the reply has no data object.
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
     * total_goods_money 显示在底部, least_goods_money 与起售金额比较.
     */
    public static class DataBean {

        /**
         * Both amounts are strings, so a threshold check must parse them first. Compared as text,
         * "9.00" sorts after "10.00" even though it is smaller.
         */
        private String total_goods_money;
        private String least_goods_money;

        public String getTotal_goods_money() {
            return total_goods_money;
        }

        public void setTotal_goods_money(String total_goods_money) {
            this.total_goods_money = total_goods_money;
        }

        public String getLeast_goods_money() {
            return least_goods_money;
        }

        public void setLeast_goods_money(String least_goods_money) {
            this.least_goods_money = least_goods_money;
        }
    }
}
