package com.zensaza.hym.haoyoumai.config;

/**
 * 请求字段常量类
 */

public class RequestParam {

    //注册验证码类型
    public static final String CODE_REGISTER="register";

    //忘记密码验证码类型
    public static final String CODE_FIND="forget_passwd";

}
