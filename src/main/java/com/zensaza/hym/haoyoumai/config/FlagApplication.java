package com.zensaza.hym.haoyoumai.config;

/**
 * Android客户端相关标致
 */

public class  FlagApplication {
    //订单付款标致
    public static final int PAY_FOR_ORDER=1;
    //充值付款标致
    public static final int PAY_FOR_CHONGZHI=2;

}
