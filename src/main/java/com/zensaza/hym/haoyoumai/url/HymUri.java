/*
 * Lists runtime permissions as two fixed arrays: PERMISSIONS with the seven the app asks for, and
 * LOCPERMISSIONS with only the two location permissions, which PERMISSIONS also contains.
 */
package com.zensaza.hym.haoyoumai.url;

import android.Manifest;

/**
 * 应用所需的运行时权限
 */
public class HymUri {
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE
    };

    public static final String[] LOCPERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
}
