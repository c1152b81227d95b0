// The host's part of the app's start (README): Robolectric is the phone. Brings up the server
// stand-in, starts the LAUNCHER activity, lets the splash hand over, and prints what the home
// screen shows. Run only when asked for: mvn test -Dtest=AppStart
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.activity.WelcomeActivity;

import org.junit.Test;

import java.time.Duration;

public class AppStart extends AppTestCase {

    @Test
    public void startTheApp() throws Exception {
        Activity splash = start(WelcomeActivity.class);
        print(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final Activity home = follow(splash);
        waitUntil(() -> visibleTexts(home.getWindow().getDecorView()).size() > 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        print(home);
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
