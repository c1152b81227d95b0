/*
 * Holds a total-amount reply as three strings: flag, message and data.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * Carts/calc_carts_origin_fee 的返回: data 就是选中商品的总金额.
 */
public class CaculateEntity {

    private String flag;
    private String message;
    /**
     * Text: parse it before comparing or adding, since text comparison puts "9" after "10".
     */
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
