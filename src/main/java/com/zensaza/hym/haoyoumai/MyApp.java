/*
 * Application subclass that keeps a static reference to itself and opens the private "userMsg"
 * SharedPreferences store when the process starts. onCreate runs in a fixed order: it stores the
 * instance, opens the store and its single Editor, installs the crash handler, calls the empty
 * push setup, and initializes the Baidu map SDK. Each user getter reads its key from the store on
 * every call, so the getters see values once they have been committed through the shared editor.
 * The store and editor are null until onCreate has run.
 */
package com.zensaza.hym.haoyoumai;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.zensaza.hym.haoyoumai.utils.CrashHandler;

public class MyApp extends Application {
    /**
     * Assigned in onCreate, so getApp returns null if it is called before the application's
     * onCreate.
     */
    private static MyApp app;
    private String uid;
    private String pwd;
    private String phone;
    private String nickname;
    private String head;
    private String balance;

    private boolean isLogined;

    /**
     * The answer comes from the stored "isLogined" key, not from the field. It defaults to false
     * when the key was never written, so the login state survives process restarts.
     */
    public boolean isLogined() {
        return sharedPreferences.getBoolean("isLogined", false);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * All callers share this one Editor. Their changes reach the file only after someone calls
     * commit or apply on it.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /*
	* 获取app全局常驻变量
	*/
    public static MyApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getApp already works for anything that runs later in the process.
        app = this;
        //全局SharedPreferences
        initSharedpre();
        isLogined = false;
        CrashHandler.getInstance().init(this);
        initJpush();

        SDKInitializer.initialize(getApplicationContext());
    }

    /**
     * 初始化全局SharedPreferences
     */
    private void initSharedpre() {
        //全局sharedPreferences
        sharedPreferences = getSharedPreferences("userMsg", Context.MODE_PRIVATE);
        //拿到Editor对象
        editor = sharedPreferences.edit();
    }

    /**
     * 获取uid
     *
     * @return
     */
    public String getUid() {
        // "-1" marks a value that was never stored. The phone, nickname, head, balance and pwd
        // getters use the same sentinel.
        return sharedPreferences.getString("uid", "-1");
    }

    /**
     * 获取pwd
     *
     * @return
     */
    public String getPwd() {
        return sharedPreferences.getString("pwd", "-1");
    }

    /**
     * 获取用户手机号
     *
     * @return
     */
    public String getPhone() {
        return sharedPreferences.getString("phone", "-1");
    }

    /**
     * 获取用户昵称
     *
     * @return
     */
    public String getNickname() {
        return sharedPreferences.getString("nickname", "-1");
    }

    /**
     * 获取头像
     *
     * @return
     */
    public String getHead() {
        return sharedPreferences.getString("head", "-1");

    }

    /**
     * 获取余额
     *
     * @return
     */
    public String getBalance() {
        return sharedPreferences.getString("balance", "-1");
    }

    public String getCity() {
        // Unlike the user fields, city, lng and lat default to an empty string rather than "-1".
        return sharedPreferences.getString("city", "");
    }

    public String getLng() {
        return sharedPreferences.getString("lng", "");
    }

    public String getLat() {
        return sharedPreferences.getString("lat", "");
    }

    /**
     * 初始化Jpush
     */
    private void initJpush() {

    }

}
