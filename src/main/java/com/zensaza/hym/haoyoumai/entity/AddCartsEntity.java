/*
 * Carries a status-only reply: the flag to test and the message to show, both strings that stay
 * null when absent.
 */
package com.zensaza.hym.haoyoumai.entity;

/**
 * 只有 flag 和 message 的返回 (加入购物车, 删除地址).
 */
public class AddCartsEntity {

    private String flag;
    private String message;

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
}
