/*
 * Holds a single process-wide Long in a static field, -1 until set.
 */
package com.zensaza.hym.haoyoumai.http;

public class Invitation {
    private static Long Invite = -1L  ;

    public static Long getInvite() {
        return Invite;
    }

    public static void setInvite(Long invite) {
        Invite = invite;
    }
}
