/*
 * Small helpers for empty text, phone-number shape and price text.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 判断字符串是否为空（null、空白或 "null"）
     */
    public static boolean isEmpty(String str) {
        // Text such as " null " also counts as empty, because the comparison is made after
        // trimming.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /**
     * 判断是否为正确的手机号
     */
    public static boolean isExactlyTel(String tel, Context context) {
        // Requires exactly 11 digits, the first being 1 and the second 3 to 9.
        return tel != null && tel.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 金额保留两位小数，如 "12.5" -> "12.50"
     */
    public static String doublePriceFormat(String price) {
        try {
            // Locale.US keeps a dot as the decimal separator. Text that cannot be parsed, or null,
            // comes back unchanged, so priceFormat(null) yields "¥null".
            return String.format(Locale.US, "%.2f", Double.parseDouble(price));
        } catch (NumberFormatException | NullPointerException e) {
            return price;
        }
    }

    /**
     * 价格显示，如 "12.5" -> "¥12.50"
     */
    public static String priceFormat(String price) {
        return "¥" + doublePriceFormat(price);
    }
}
