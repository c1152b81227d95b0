/*
 * Tests the two-step password screen, UpdatePwdActivity, used for a forgotten password (flag 1,
 * from login) and for a change from the profile (flag 2). In step one the member enters a phone
 * and an SMS code. Once the server accepts them, the phone/code section is hidden and the password
 * section shown, which onPasswordStep checks. verifyPhone requests a code, reads it with smsCode
 * under the forget_passwd purpose and waits for that switch. The change tests read the code under
 * modify_passwd. Results are checked end to end by logging in with the old and the new password.
 */
package com.zensaza.hym.haoyoumai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.LoginActivity;
import com.zensaza.hym.haoyoumai.activity.SettingsActivity;
import com.zensaza.hym.haoyoumai.activity.UpdatePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

/** Forgotten password (from the login screen) and change of password (from the profile). */
public class PasswordTest extends AccountTestCase {

    /**
     * True only when the password section is visible and the identify section is gone; either half
     * alone does not count as step two.
     */
    private static boolean onPasswordStep(Activity a) {
        return a.findViewById(R.id.updatePwd_pwdLinearId).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.updatePwd_identifyLinearId).getVisibility() == View.GONE;
    }

    private Activity forgotPasswordScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_forgetPwdRelativeId);
        return follow(login);
    }

    /**
     * waitUntil is needed because the screen switches steps only after the server's answer has
     * been handled.
     */
    private void verifyPhone(Activity a, String phone) throws Exception {
        type(a, R.id.updatePwd_phoneEtId, phone);
        assertEquals("验证码已发送", clickForToast(a, R.id.updatePwd_getCodeBtnId));
        type(a, R.id.updatePwd_codeEtId, smsCode(phone, "forget_passwd"));
        click(a, R.id.updatePwd_commitBtnId);
        waitUntil(() -> onPasswordStep(a));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        Activity reset = forgotPasswordScreen();
        // The login screen's forget link passes flag 1, which puts the screen in
        // forgotten-password mode.
        assertEquals(1, reset.getIntent().getIntExtra("flag", 0));
        assertTrue(visibleTexts(reset.getWindow().getDecorView()).contains("忘记密码"));
        verifyPhone(reset, "13800000002");
        type(reset, R.id.updatePwd_pwd01EtId, "newpass8");
        type(reset, R.id.updatePwd_pwd02EtId, "newpass8");
        assertEquals("修改成功", clickForToast(reset, R.id.updatePwd_commitBtnId));
        assertTrue(reset.isFinishing());
        // After the reset, the old password is refused and the new one accepted.
        assertEquals("账号或密码错误", logIn("13800000002", "123456"));
        assertEquals("登录成功", logIn("13800000002", "newpass8"));
    }

    @Test
    public void aWrongCodeKeepsTheFirstStep() throws Exception {
        Activity reset = forgotPasswordScreen();
        type(reset, R.id.updatePwd_phoneEtId, "13800000002");
        clickForToast(reset, R.id.updatePwd_getCodeBtnId);
        String code = smsCode("13800000002", "forget_passwd");
        // Types a code that always differs from the real one: 222222 if the real code happens to
        // be 111111, otherwise 111111.
        type(reset, R.id.updatePwd_codeEtId, code.equals("111111") ? "222222" : "111111");
        assertEquals("验证码错误", clickForToast(reset, R.id.updatePwd_commitBtnId));
        assertFalse(onPasswordStep(reset));
    }

    /** Leaving the screen (e.g. to read the SMS) and coming back keeps the step reached. */
    @Test
    public void comingBackKeepsThePasswordStep() throws Exception {
        Intent intent = new Intent(MyApp.getApp(), UpdatePwdActivity.class);
        ActivityController<UpdatePwdActivity> c = Robolectric.buildActivity(UpdatePwdActivity.class,
                intent.putExtra("flag", 1)).setup();
        UpdatePwdActivity reset = c.get();
        verifyPhone(reset, "13800000002");
        // Going through the full stop, restart and resume cycle must keep step two showing and the
        // commit button's finish label.
        c.pause().stop().restart().start().resume();
        assertTrue(onPasswordStep(reset));
        assertEquals("完成", text(reset, R.id.updatePwd_commitBtnId));
    }

    /** Profile -> change password: the server sends a code to the member's phone. */
    private static Activity openChange() throws Exception {
        // Change requires a logged-in member. The settings row must start the screen with flag 2,
        // and this is checked before the screen is followed.
        loginAs("1", "13800000001");
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.myMsg_updatePwdLinearId);
        assertEquals(2, waitForStart(settings).getIntExtra("flag", 0));
        return follow(settings);
    }

    @Test
    public void changePasswordFromTheProfile() throws Exception {
        Activity change = openChange();
        // In change mode the phone field comes prefilled with the member's phone, and no get-code
        // click is made before the code is read.
        assertEquals("13800000001", text(change, R.id.updatePwd_phoneEtId));
        type(change, R.id.updatePwd_codeEtId, smsCode("13800000001", "modify_passwd"));
        click(change, R.id.updatePwd_commitBtnId);
        assertTrue(onPasswordStep(change));
        type(change, R.id.updatePwd_pwd01EtId, "changed9");
        type(change, R.id.updatePwd_pwd02EtId, "changed9");
        assertEquals("修改成功", clickForToast(change, R.id.updatePwd_commitBtnId));
        assertTrue(change.isFinishing());
        assertEquals("账号或密码错误", logIn("13800000001", "123456"));
        assertEquals("登录成功", logIn("13800000001", "changed9"));
    }

    /** The change screen compares the typed phone and code with the member's; the passwords must match. */
    @Test
    public void changeChecksPhoneCodeAndPasswords() throws Exception {
        Activity change = openChange();
        String code = smsCode("13800000001", "modify_passwd");
        // A well-formed phone that is not the member's is still refused with the phone-format
        // message.
        type(change, R.id.updatePwd_phoneEtId, "13800000002");
        type(change, R.id.updatePwd_codeEtId, code);
        click(change, R.id.updatePwd_commitBtnId);
        assertEquals("手机号格式不正确", lastToast());
        type(change, R.id.updatePwd_phoneEtId, "13800000001");
        type(change, R.id.updatePwd_codeEtId, code.equals("111111") ? "222222" : "111111");
        click(change, R.id.updatePwd_commitBtnId);
        assertEquals("验证码错误", lastToast());
        assertFalse(onPasswordStep(change));
        type(change, R.id.updatePwd_codeEtId, code);
        click(change, R.id.updatePwd_commitBtnId);
        type(change, R.id.updatePwd_pwd01EtId, "changed9");
        // Mismatched passwords are refused, the first password field is cleared and the screen
        // stays open.
        type(change, R.id.updatePwd_pwd02EtId, "changed8");
        click(change, R.id.updatePwd_commitBtnId);
        assertEquals("两次输入的密码不一致", lastToast());
        assertEquals("", text(change, R.id.updatePwd_pwd01EtId));
        assertFalse(change.isFinishing());
    }

    @Test
    public void aNonJsonAnswerKeepsTheFirstStep() throws Exception {
        // Step one's endpoint answers with HTML, so the screen must not advance to the passwords.
        ShopServer.fault("Member/reset_passwd_step1", 200, "<html>Bad gateway</html>");
        Activity reset = forgotPasswordScreen();
        type(reset, R.id.updatePwd_phoneEtId, "13800000002");
        type(reset, R.id.updatePwd_codeEtId, "123456");
        click(reset, R.id.updatePwd_commitBtnId);
        settle();
        assertFalse(onPasswordStep(reset));
    }
}
