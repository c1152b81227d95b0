/*
 * Writes a debug log message in pieces of at most 3000 characters, tagging each piece with the tag
 * plus its start offset.
 */
package com.zensaza.hym.haoyoumai;

import android.util.Log;

public class MyLog {
    public static void loger(String tag, String msg) { // 信息太长,分段打印
        // 每段最多3000个字符
        int max_str_length = 3000;
        if (msg.length() > max_str_length) {
            int start = 0;
            while (start < msg.length()) {
                if (start + max_str_length < msg.length()) {
                    // For example, a 7000-character message is logged as tag0 (0–3000), tag3000
                    // (3000–6000) and tag6000 (the last 1000 characters).
                    Log.d(tag + start, msg.substring(start, start + max_str_length));
                } else {
                    Log.d(tag + start, msg.substring(start, msg.length()));
                }

                start = start + max_str_length;
            }
        } else {
            Log.d(tag, msg);
        }
    }
}
