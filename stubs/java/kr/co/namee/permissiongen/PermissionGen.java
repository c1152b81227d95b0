// Stand-in for PermissionGen (kr.co.namee.permissiongen), which no registry serves: asks Android for the permissions through the activity.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * PermissionGen asks only for permissions not yet granted; this stub passes every listed one
     * on.
     */
    public void request() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
