/*
 * Checks through the PackageManager whether the app's own package currently holds the camera
 * permission; it only checks and never requests it.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 动态权限管理工具类
 */
public class PermissionsUtils {

    /**
     * 判断是否获取相机权限
     */
    public static boolean hasCameraPermission(Context context) {
        PackageManager pkm = context.getPackageManager();
        return pkm.checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
