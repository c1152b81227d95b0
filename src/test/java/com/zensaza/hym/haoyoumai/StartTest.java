/*
 * Checks that the splash screen finishes itself within one second of simulated main-looper time
 * and that the activity it starts is MainActivity.
 */
package com.zensaza.hym.haoyoumai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zensaza.hym.haoyoumai.activity.MainActivity;
import com.zensaza.hym.haoyoumai.activity.WelcomeActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTestCase {

    @Test
    public void splashHandsOverToHome() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // idleFor advances the paused main looper's clock by 1000 ms and runs any delayed callback
        // that falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(welcome.isFinishing());
        // follow launches the intent the splash recorded, so its class can be checked.
        Activity home = follow(welcome);
        assertEquals(MainActivity.class, home.getClass());
    }
}
