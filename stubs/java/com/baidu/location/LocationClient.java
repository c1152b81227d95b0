// Device stand-in for Baidu's location SDK: start() reports one fix taken from a setting, the JVM
// system properties location.city, location.latitude and location.longitude (README); without the
// location permission it reports a fix of no use (TypeCriteriaException), as a device would.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final int TYPE_CRITERIA_EXCEPTION = 62;
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * Options are ignored in this stub, so scan span and address settings change nothing; the real
     * client applies them.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                boolean allowed = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                BDLocation fix = !allowed ? new BDLocation(TYPE_CRITERIA_EXCEPTION, 4.9E-324, 4.9E-324, null)
                        : new BDLocation(BDLocation.TypeNetWorkLocation,
                        Double.parseDouble(System.getProperty("location.latitude", "23.129")),
                        Double.parseDouble(System.getProperty("location.longitude", "113.264")),
                        System.getProperty("location.city", "广州市"));
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
