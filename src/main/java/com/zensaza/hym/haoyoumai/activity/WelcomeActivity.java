/*
 * Shows a splash layout in portrait for one second, then opens MainActivity and closes itself. It
 * registers with AppManager on creation and removes itself on destruction.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.utils.AppManager;

public class WelcomeActivity extends AppCompatActivity {

    // 延迟加载长度
    private final long WELCOME_DELAY_LENGTH = 1000L;
    /**
     * Created along with the activity on the main thread, so the delayed runnable runs on that
     * thread too.
     */
    private Handler handler = new Handler();

    private Intent intent;

    private boolean isFirstLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(WelcomeActivity.this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_welcome);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                intent = new Intent(WelcomeActivity.this,MainActivity.class);
                startActivity(intent);
                // Finishing keeps the splash out of the back stack, and the following transition
                // override sets the slide animations.
                finish();
                overridePendingTransition(R.anim.anim_right_in,R.anim.anim_left_out);
            }
        },WELCOME_DELAY_LENGTH);

    }

    @Override
    protected void onDestroy() {
        // Removes the entry that onCreate added.
        AppManager.getInstance().killActivity(WelcomeActivity.this);
        super.onDestroy();
    }
}
