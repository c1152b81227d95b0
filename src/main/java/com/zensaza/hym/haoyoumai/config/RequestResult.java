/*
 * Plain string markers for telling a successful request result from a failed one.
 */
package com.zensaza.hym.haoyoumai.config;

/**
 * 请求结果标致
 */
public class RequestResult {

   public static   String RESULT_YES="success";
    public static   String RESULT_NO="error";

}
