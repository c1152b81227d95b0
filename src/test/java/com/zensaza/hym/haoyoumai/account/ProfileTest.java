/*
 * Exercises the profile screen, SettingsActivity: showing the member, logging out behind a confirm
 * dialog, editing the nickname in NicknameActivity, and replacing the avatar from the gallery or
 * the camera. The avatar tests answer the app's activity requests by hand. The pick result
 * (request 1) or capture result (request 2) is fed back, then the crop (request 3) is answered
 * with a decoded bitmap, after which the app uploads it. The upload is checked on the server
 * through user_base_data rather than on screen, by waiting until the stored head URL points at an
 * uploaded file.
 */
package com.zensaza.hym.haoyoumai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.HelpActivity;
import com.zensaza.hym.haoyoumai.activity.MineActivity;
import com.zensaza.hym.haoyoumai.activity.NicknameActivity;
import com.zensaza.hym.haoyoumai.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

/** The profile screen: data, log out, nickname, avatar. */
public class ProfileTest extends AccountTestCase {

    /**
     * Kept so a test can pause and resume the same profile screen, as the nickname test does after
     * editing.
     */
    private ActivityController<SettingsActivity> settings;

    /**
     * Builds the screen through to resumed and waits until the nickname text is non-empty, which
     * shows that the member's profile has arrived.
     */
    private SettingsActivity openSettings() throws Exception {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity s = settings.get();
        waitUntil(() -> !text(s, R.id.myMsg_nicknameTvId).isEmpty());
        return s;
    }

    /** A small real image file, as the camera or the gallery would leave it. */
    private static File imageFile(String name) throws Exception {
        File file = new File(MyApp.getApp().getCacheDir(), name);
        // Copies the placeholder PNG so that decoding and uploading work on a real image;
        // REPLACE_EXISTING lets repeated calls reuse the same name.
        Files.copy(Paths.get("stubs/server/placeholder.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The server's profile of the member, as user_base_data hands it out. */
    private static JsonObject userBaseData(String mId) throws Exception {
        // Posts m_id as a form body. The \A delimiter makes the Scanner read the whole answer as
        // one token, and the method returns that answer's data object.
        HttpURLConnection con = (HttpURLConnection) new URL("https://app.shop.example/index.php/Api/Member/user_base_data").openConnection();
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(("m_id=" + mId).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(con.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /**
     * The popup is read from the application's shadow, as the latest popup window, and must be
     * showing.
     */
    private static PopupWindow openHeadPopup(SettingsActivity s) {
        click(s, R.id.myMsg_headLinearId);
        PopupWindow popup = shadowOf(MyApp.getApp()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Answers the crop that the app starts for the picture with the cropped bitmap. */
    private static void answerCrop(SettingsActivity s, File picture) {
        // The crop must be started with request code 3 and the picture's file URI as its data. The
        // reply carries the decoded bitmap under the data extra as the cropped image.
        ShadowActivity.IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(3, crop.requestCode);
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        Intent cropped = new Intent().putExtra("data", BitmapFactory.decodeFile(picture.getPath()));
        shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
    }

    /**
     * Opens settings from a kept Mine page, so that after logout the same Mine instance, resumed,
     * can be checked for the login prompt.
     */
    @Test
    public void profileShowsTheMemberAndLogsOutAfterConfirming() throws Exception {
        loginAs("1", "13800000001");
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        click(mine.get(), R.id.mine_personMsgLinearId);
        SettingsActivity s = (SettingsActivity) follow(mine.get());
        waitForText(s, "王老板");
        assertTrue(visibleTexts(s.getWindow().getDecorView()).contains("个人资料"));
        click(s, R.id.myMsg_questionsLinearId);
        assertStarted(shadowOf(s).getNextStartedActivity(), HelpActivity.class);

        click(s, R.id.myMsg_commitBtnId);
        Dialog dialog = latestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("确定退出当前账号吗?"));
        // Cancelling the dialog leaves the member logged in; only the second, confirmed attempt
        // logs out and finishes the screen.
        dialog.findViewById(R.id.dialog_negativeBtnId).performClick();
        assertTrue(MyApp.getApp().isLogined());
        click(s, R.id.myMsg_commitBtnId);
        confirm(latestDialog());
        assertFalse(MyApp.getApp().isLogined());
        assertTrue(s.isFinishing());
        mine.pause().resume();
        assertTrue(visibleTexts(mine.get().getWindow().getDecorView()).contains("登录/注册"));
    }

    @Test
    public void newNicknameShowsOnTheProfile() throws Exception {
        loginAs("1", "13800000001");
        SettingsActivity s = openSettings();
        click(s, R.id.myMsg_nicknameLinearId);
        Activity nick = follow(s);
        assertEquals(NicknameActivity.class, nick.getClass());
        // The current nickname is shown only as the hint, so the field itself starts empty.
        assertEquals("王老板", ((android.widget.EditText) nick.findViewById(R.id.nickname_etId)).getHint().toString());
        type(nick, R.id.nickname_etId, "王总");
        assertEquals("修改成功", clickForToast(nick, R.id.titleBar_rightTvRelativeId));
        assertTrue(nick.isFinishing());
        // The new nickname appears on the kept profile screen after it is paused and resumed.
        settings.pause().resume();
        waitForText(s, "王总");
    }

    @Test
    public void nicknameEmptyOrUnchangedSendsNothing() throws Exception {
        loginAs("1", "13800000001");
        Intent intent = new Intent(MyApp.getApp(), NicknameActivity.class).putExtra("nickname", "王老板");
        NicknameActivity nick = start(NicknameActivity.class, intent);
        // An empty field is refused with the enter-nickname toast and the screen stays open.
        click(nick, R.id.titleBar_rightTvRelativeId);
        assertEquals("请输入昵称", lastToast());
        assertFalse(nick.isFinishing());
        type(nick, R.id.nickname_etId, "王老板");
        // Toasts are reset so that a null lastToast proves the unchanged nickname closes the
        // screen without any message.
        ShadowToast.reset();
        click(nick, R.id.titleBar_rightTvRelativeId);
        assertTrue(nick.isFinishing());
        assertEquals(null, lastToast());
    }

    /** Picks a picture from the gallery through the popup and answers the crop. */
    private static void pickFromGallery(SettingsActivity s) throws Exception {
        PopupWindow popup = openHeadPopup(s);
        // The pick button hides the popup and starts ACTION_PICK for request 1. The result carries
        // the image's file URI, which must then reach the crop.
        popup.getContentView().findViewById(R.id.pickPhtotBtnId).performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        File picture = imageFile("gallery.png");
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        answerCrop(s, picture);
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        loginAs("1", "13800000001");
        pickFromGallery(openSettings());
        // The upload is asynchronous, so the server is polled until the head URL is under the
        // uploads path. The URL must end in .png, and a fresh login must copy it into MyApp.
        waitUntil(() -> userBaseData("1").get("m_head").getAsString().startsWith("http://app.shop.example/uploads/"));
        String url = userBaseData("1").get("m_head").getAsString();
        assertTrue(url, url.endsWith(".png"));

        assertEquals("登录成功", logIn("13800000001", "123456"));
        assertEquals(url, MyApp.getApp().getHead());
    }

    /**
     * The device's media provider, which Robolectric lacks: Android has it scan the camera's file
     * output and sends the URI it answers (here the file's own) to the camera.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every call with the file URI of the path given as arg, under EXTRA_STREAM; the
         * method name and extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the data methods return null or
         * 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPictureGoesToTheCropAndThePopupCloses() throws Exception {
        // The provider is registered under the media store's authority before the screen starts,
        // so the camera path finds it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        loginAs("1", "13800000001");
        SettingsActivity s = openSettings();
        PopupWindow popup = openHeadPopup(s);
        // The cancel button and the popup's backdrop each close the popup.
        popup.getContentView().findViewById(R.id.cancel_btnId).performClick();
        assertFalse(popup.isShowing());
        popup = openHeadPopup(s);
        popup.getContentView().findViewById(R.id.headChangePopupBlackId).performClick();
        assertFalse(popup.isShowing());

        popup = openHeadPopup(s);
        popup.getContentView().findViewById(R.id.takePhotoBtnId).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(2, capture.requestCode);
        // EXTRA_OUTPUT names the file the app expects. The test writes the image there itself,
        // creating the directory first, and returns a null data intent. The app must therefore
        // take the picture from that file, which then goes to the crop.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        photo.getParentFile().mkdirs();
        Files.copy(imageFile("camera.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(s).receiveResult(capture.intent, Activity.RESULT_OK, null);
        answerCrop(s, photo);
        waitUntil(() -> userBaseData("1").get("m_head").getAsString().startsWith("http://app.shop.example/uploads/"));
    }

    /** The upload's refusal is told on the main thread (the answer comes on an OkHttp thread). */
    @Test
    public void aRefusedUploadIsToldToTheUser() throws Exception {
        // Member 99 makes the server answer that the user does not exist, first when the profile
        // loads and again for the upload. The toast is reset in between, so the second wait needs
        // a fresh toast.
        loginAs("99", "13800000099");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity s = settings.get();
        waitUntil(() -> "用户不存在".equals(lastToast()));
        ShadowToast.reset();
        pickFromGallery(s);
        waitUntil(() -> "用户不存在".equals(lastToast()));
    }

    /** Profile and the change-password code answered by a gateway's page: the screen stays. */
    @Test
    public void nonJsonAnswersLeaveTheProfileAsItWas() throws Exception {
        loginAs("1", "13800000001");
        // Both the profile data and the change-password code step answer with HTML. The nickname
        // must stay empty, and the change-password row must start nothing.
        ShopServer.fault("Member/user_base_data", 200, "<html>Bad gateway</html>");
        ShopServer.fault("Member/modify_passwd_step1", 200, "<html>Bad gateway</html>");
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        click(s, R.id.myMsg_updatePwdLinearId);
        settle();
        assertEquals("", text(s, R.id.myMsg_nicknameTvId));
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
