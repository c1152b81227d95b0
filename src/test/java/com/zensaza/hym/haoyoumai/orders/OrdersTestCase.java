package com.zensaza.hym.haoyoumai.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensaza.hym.haoyoumai.AppTestCase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Helpers of the order tests: the member 1 logged in, screens for a result, the server's state. */
public abstract class OrdersTestCase extends AppTestCase {

    @Before
    public void logIn() {
        loginAs("1", "13800000001");
    }

    /** Starts a screen with its controller, so that it can be paused and resumed. */
    static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Starts what the caller just started for a result; the caller goes to the background meanwhile. */
    static Activity openForResult(ActivityController<?> caller) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(caller.get()).peekNextStartedActivityForResult();
        caller.pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
        return start(cls, next.intent);
    }

    /** Brings the caller back with the result the finished screen set, as Android does. */
    static void returnTo(ActivityController<?> caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller.get()).getNextStartedActivityForResult();
        caller.restart();
        shadowOf(caller.get()).callOnActivityResult(request.requestCode,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        caller.resume();
    }

    /** The visible view showing exactly this text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A call to the server stand-in, as the app makes it; the JSON reply. */
    static JsonObject api(String call, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL("https://app.shop.example/index.php/Api/" + call).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = con.getOutputStream();
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = con.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        in.close();
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }
}
