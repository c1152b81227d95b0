/*
 * Persists a uid and an invite value as one string "uid==invite" in the "UserInfo" preferences,
 * stored under a key with the same name. getUid and getInvite split that string back apart and
 * return null unless it splits into exactly two parts.
 */
package com.zensaza.hym.haoyoumai.http;

import android.content.Context;
import android.content.SharedPreferences;

public class LogInUtil {
    public static String PREFERENCE_NAME = "UserInfo";

    public static void saveUserInfoHistory(Context context, String uid, String invite) {
        // An empty uid leaves what is already stored untouched.
        if (uid.length() < 1) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The whole preference file is wiped before the new entry is written.
        clearHistory(context);
        String longHistory = uid+"=="+invite;
        sharedPreferences.edit().putString(PREFERENCE_NAME, longHistory + "").commit();
    }

    public static void clearHistory(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static String getUserInfoHistory(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREFERENCE_NAME, "");
    }
    public static String getUid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The limit -1 keeps trailing empty parts, so "5==" gives ["5", ""] and returns "5".
        String[] split=sharedPreferences.getString(PREFERENCE_NAME, "").split("==", -1);
        if (split.length==2){
            return split[0];
        }else {
            return null;
        }
    }
    public static String getInvite(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Without a limit, trailing empty parts are dropped, so "5==" gives ["5"] and returns
        // null. A value that itself contains "==" also yields more than two parts and returns
        // null.
        String[] split=sharedPreferences.getString(PREFERENCE_NAME, "").split("==");
        if (split.length==2){
            return split[1];
        }else {
            return null;
        }
    }
}
