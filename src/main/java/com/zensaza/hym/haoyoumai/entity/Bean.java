/*
 * Holds a reply with a flag and one text value; the price stays a string and must be parsed before
 * any arithmetic.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * Goods/obtain_goods_price 的返回: data 就是所选等级和数量的价格.
 */
public class Bean {

    private String flag;
    private String data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
