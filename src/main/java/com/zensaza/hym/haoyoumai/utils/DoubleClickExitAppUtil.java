/*
 * Turns the back key into a two-press exit. The first press shows a toast and posts a reset 2000
 * ms later on the main looper. A second press while isOnKeyBacking is still true finishes the
 * activity. The flag, the single reused toast and the delayed runnable are the state that
 * onKeyDown shares with the reset.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击退出应用的功能处理
 */
public class DoubleClickExitAppUtil {
    private Handler mHandler;
    private boolean isOnKeyBacking;
    private Toast mBackToast;
    private Activity mActivity;

    public DoubleClickExitAppUtil(Activity activity) {
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 用于捕获{@link Activity#onKeyDown(int, KeyEvent)}
     *
     * @return true 拦截事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isOnKeyBacking) {
                // Removing the pending reset and cancelling the toast first means neither outlives
                // the finished activity.
                mHandler.removeCallbacks(onBackTimeRunnable);
                if (mBackToast != null) {
                    mBackToast.cancel();
                }
                mActivity.finish();

            } else {
                isOnKeyBacking = true;
                if (mBackToast == null) {
                    mBackToast = Toast.makeText(mActivity, "再按一次退出", Toast.LENGTH_SHORT);
                }
                mBackToast.show();
                mHandler.postDelayed(onBackTimeRunnable, 2000);
            }
            // Back presses are always consumed; any other key returns false so the activity
            // handles it normally.
            return true;
        }
        return false;
    }

    private Runnable onBackTimeRunnable = new Runnable() {

        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };
}
