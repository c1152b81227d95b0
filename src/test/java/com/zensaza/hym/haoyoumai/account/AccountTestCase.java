package com.zensaza.hym.haoyoumai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the SMS codes the server stand-in writes to its log, as a user reads the message. */
public abstract class AccountTestCase extends AppTestCase {

    private static final Pattern SMS = Pattern.compile("SMS to (\\d+) \\((\\w+)\\): 验证码 (\\d{6})");
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void readServerLog() {
        out = System.out;
        final PrintStream original = out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                log.write(b);
                original.write(b);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                log.write(b, off, len);
                original.write(b, off, len);
            }
        }, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    /** The last code the stand-in "sent" to the phone for the type (register, forget_passwd, modify_passwd). */
    String smsCode(String phone, String type) throws UnsupportedEncodingException {
        String code = null;
        Matcher m = SMS.matcher(log.toString("UTF-8"));
        while (m.find()) {
            if (m.group(1).equals(phone) && m.group(2).equals(type)) code = m.group(3);
        }
        assertNotNull("no SMS to " + phone + " (" + type + ")", code);
        return code;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and waits for the toast that the server's answer brings. */
    static String clickForToast(Activity a, int id) throws Exception {
        ShadowToast.reset();
        click(a, id);
        waitUntil(() -> lastToast() != null);
        return lastToast();
    }

    /** Waits until the activity has started another one (after a server answer) and returns its intent. */
    static Intent waitForStart(Activity a) throws Exception {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity();
    }

    /** The latest custom dialog, its texts applied. */
    static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.dialog_positiveBtnId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen and returns the toast it shows. */
    static String logIn(String phone, String pwd) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phoneEtId, phone);
        type(login, R.id.login_pwdEtId, pwd);
        return clickForToast(login, R.id.login_btnId);
    }

    static void assertStarted(Intent intent, Class<?> cls) {
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }
}
