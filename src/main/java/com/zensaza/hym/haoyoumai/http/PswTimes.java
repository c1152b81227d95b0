/*
 * Holds a single process-wide int in a static field, zero until set.
 */
package com.zensaza.hym.haoyoumai.http;

public class PswTimes {
    private static int TIMES ;

    public static int getTIMES() {
        return TIMES;
    }

    public static void setTIMES(int TIMES1) {
        TIMES = TIMES1;
    }
}
