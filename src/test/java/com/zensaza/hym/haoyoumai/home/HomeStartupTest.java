/*
 * Checks what MainActivity does as the app starts: it compares the installed version with the
 * server's version table, offers, downloads and installs a newer package, uploads a crash report
 * saved by an earlier run, and handles the location permission answer. The shopserver Db rows
 * stand for the server state, and tests touch them only inside synchronized(Db.class). Rows are
 * seeded before HomeTest.openHome, and the tests then use waitUntil on dialogs, toasts, started
 * intents or file deletion, because this work finishes later than the screen's start.
 */
package com.zensaza.hym.haoyoumai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.activity.MainActivity;
import com.zensaza.hym.haoyoumai.url.HymUri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import shopserver.Db;

/** What the home screen does as the app starts: update check, crash log upload, location permission. */
public class HomeStartupTest extends AppTestCase {

    /**
     * Version code 2 is above the installed 1, so home offers this row; only the name and the APK
     * URL vary between tests.
     */
    private static void offerVersion(String versionName, String apkUrl) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("version_code", 2L);
        row.put("version_name", versionName);
        row.put("apk_url", apkUrl);
        row.put("intro", "新增乡镇批发频道");
        synchronized (Db.class) {
            Db.rows("version").add(row);
        }
    }

    /**
     * Returns the newest alert dialog once any has been shown; it is the update offer when a
     * version is seeded.
     */
    private static AlertDialog updateOffered() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noUpdateIsOfferedWhenTheInstalledVersionIsNotOlder() throws Exception {
        HomeTest.openHome(); // the server's newest version is 1, as installed
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        final String apkUrl;
        synchronized (Db.class) {
            // saveUpload stores the bytes on the test server and returns the URL that serves them,
            // which becomes the offered apk_url.
            apkUrl = Db.saveUpload("app-1.7.0.apk", "APK 1.7.0".getBytes(StandardCharsets.UTF_8));
        }
        offerVersion("1.7.0", apkUrl);
        final MainActivity home = HomeTest.openHome();

        AlertDialog offer = updateOffered();
        assertEquals("新增乡镇批发频道", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        assertEquals("发现新版本 1.7.0", shadowOf(offer).getTitle().toString());
        // The positive button starts the download, and idling the main looper lets the progress
        // dialog show before it is fetched.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog(); // shown for the download

        // The install intent is started only after the download ends, so the test waits for it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reading the intent's URI back through the content resolver proves the downloaded file
        // holds exactly the uploaded bytes.
        assertEquals("APK 1.7.0", new java.util.Scanner(home.getContentResolver().openInputStream(install.getData()), "UTF-8").useDelimiter("\\A").next());
        // Once the download is done, the progress dialog is closed with its progress at 100.
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void aDownloadThatFailsIsNotInstalled() throws Exception {
        // This URL is served by nothing, so the download fails.
        offerVersion("1.7.0", "http://app.shop.example/apk/missing.apk");
        final MainActivity home = HomeTest.openHome();
        updateOffered().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog progress = ShadowDialog.getLatestDialog();

        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载失败".equals(lastToast());
            }
        });
        // On failure the progress dialog is closed and no install intent is started.
        assertFalse(progress.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aCrashIsSavedAndItsReportUploadedAtTheNextStart() throws Exception {
        // An uncaught exception on a separate thread goes to the app's default crash handler,
        // which writes a report file.
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("首页测试崩溃");
            }
        });
        crashing.start();
        // join makes sure the handler has written the report before the directory is listed.
        crashing.join();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "com.hym").listFiles();
        assertEquals(1, saved.length);
        final File report = saved[0];
        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: 首页测试崩溃"));

        // At the next start home uploads the report and deletes the file, so deletion marks the
        // upload as done.
        HomeTest.openHome();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !report.exists();
            }
        });
        List<Map<String, Object>> logs;
        synchronized (Db.class) {
            // The rows are copied while the lock is held, so the checks below work on a stable
            // list.
            logs = new ArrayList<Map<String, Object>>(Db.rows("crash_logs"));
        }
        assertEquals(1, logs.size());
        assertEquals(report.getName(), logs.get(0).get("file_name"));
        // The upload must carry the file name and the same content that was written.
        assertEquals(text, logs.get(0).get("content"));
    }

    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Starts home without the location permission: it is asked for, no dialog yet, no page. */
    private static MainActivity startWithoutLocation() throws Exception {
        // Both location permissions are denied, so home asks for them instead of locating.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        MainActivity home = start(MainActivity.class);
        settle();
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(LOCATION[1]));
        // Until the answer comes there is no dialog and the city label stays at "定位中".
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals("定位中", ((TextView) home.findViewById(R.id.main_cityTvId)).getText().toString());
        return home;
    }

    /**
     * Builds answers parallel to HymUri.PERMISSIONS; for a list of three where the last two
     * contain LOCATION, answers(false) gives granted, denied, denied.
     */
    private static int[] answers(boolean locationGranted) {
        int[] results = new int[HymUri.PERMISSIONS.length];
        for (int i = 0; i < results.length; i++) {
            boolean location = HymUri.PERMISSIONS[i].contains("LOCATION");
            results[i] = location && !locationGranted ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        return results;
    }

    @Test
    public void refusingLocationShowsTheLocationDialog() throws Exception {
        MainActivity home = startWithoutLocation();

        // The denied location answer opens the location dialog, whose negative button finishes
        // home.
        home.onRequestPermissionsResult(0, HymUri.PERMISSIONS, answers(false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        List<String> texts = visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("为了您有更好的体验，请开启定位权限"));

        dialog.findViewById(R.id.dialog_negativeBtnId).performClick(); // 退出
        assertTrue(home.isFinishing());
    }

    @Test
    public void grantingLocationLoadsThePage() throws Exception {
        MainActivity home = startWithoutLocation();

        // The shadow grant comes first, so that any later permission check by home agrees with the
        // answer handed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        home.onRequestPermissionsResult(0, HymUri.PERMISSIONS, answers(true));
        // The city and a page section appear only once location is granted and the page has
        // loaded.
        waitForText(home, "广州市");
        waitForText(home, "产地采购");
        // None of the shown dialogs may contain "温馨提示" once location has been granted.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(visibleTexts(shown.getWindow().getDecorView()).contains("温馨提示"));
        }
    }
}
