/*
 * Holds a single process-wide int in a static field, -1 until set.
 */
package com.zensaza.hym.haoyoumai.http;

public class UserId {
    private static int USERID = -1 ;

    public static int getUSERID() {
        return USERID;
    }

    public static void setUSERID(int USERID1) {
        USERID = USERID1;
    }
}
