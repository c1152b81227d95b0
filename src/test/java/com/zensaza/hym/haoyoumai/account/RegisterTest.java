/*
 * Tests RegisterActivity, reached from the login screen's title-bar button. The tests cover the
 * order of local checks, the SMS code request and its countdown, the server's code check, the
 * terms link, and the hand-off to the store-details form. Codes are read back with smsCode under
 * the register purpose, so a test asks for a code before using it. The full path ends with a login
 * using the new password after the store form is sent.
 */
package com.zensaza.hym.haoyoumai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.ArticleActivity;
import com.zensaza.hym.haoyoumai.activity.LoginActivity;
import com.zensaza.hym.haoyoumai.activity.RegisterActivity;
import com.zensaza.hym.haoyoumai.activity.RegisterRoleInfoAddActivity;

import org.junit.Test;

import shopserver.ShopServer;

import java.time.Duration;

/** Register with an SMS code, from the login screen's "注册". */
public class RegisterTest extends AccountTestCase {

    /**
     * The cast fails if the title-bar button opens anything other than RegisterActivity.
     */
    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.titleBar_rightTvRelativeId);
        return (RegisterActivity) follow(login);
    }

    /**
     * Sets all four fields and the terms box in one call, so each call replaces the whole form
     * state rather than adding to it.
     */
    private static void fill(RegisterActivity r, String phone, String code, String pwd1, String pwd2, boolean terms) {
        type(r, R.id.register_phoneEtId, phone);
        type(r, R.id.register_codeEtId, code);
        type(r, R.id.register_pwdEt01Id, pwd1);
        type(r, R.id.register_pwdEt02Id, pwd2);
        ((CheckBox) r.findViewById(R.id.regist_article_check)).setChecked(terms);
    }

    @Test
    public void registerWithTheSmsCodeThenAddStoreDetails() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.register_phoneEtId, "13900000009");
        assertEquals("验证码已发送", clickForToast(register, R.id.register_getCodeBtnId));
        Button getCode = (Button) register.findViewById(R.id.register_getCodeBtnId);
        // After the main looper advances three seconds, the button must show a countdown from 50
        // to 59 s, e.g. "57 s", and must stay unclickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(getCode.getText().toString().matches("5\\d s"));
        assertFalse(getCode.isClickable());

        fill(register, "13900000009", smsCode("13900000009", "register"), "abc123", "abc123", true);
        click(register, R.id.register_btnId);
        Intent next = waitForStart(register);
        assertEquals("注册成功", lastToast());
        // A successful register finishes and passes the phone on to the store-details form as the
        // phone extra.
        assertStarted(next, RegisterRoleInfoAddActivity.class);
        assertEquals("13900000009", next.getStringExtra("phone"));
        assertTrue(register.isFinishing());

        RegisterRoleInfoAddActivity form = (RegisterRoleInfoAddActivity) follow(register);
        // The personal role, checkbox3, is sent with only a person name and an address; after
        // confirm, login opens and the new password logs in.
        click(form, R.id.checkbox3);
        type(form, R.id.juridical_person_name, "刘洋");
        type(form, R.id.store_address, "广州市越秀区中山五路8号");
        click(form, R.id.register_btnId2);
        confirm(latestDialog());
        assertStarted(waitForStart(form), LoginActivity.class);
        assertEquals("登录成功", logIn("13900000009", "abc123"));
    }

    @Test
    public void theFormIsCheckedInOrderBeforeAnythingIsSent() throws Exception {
        RegisterActivity r = openRegister();
        // The checks run phone, code, password, match, terms, and each fill leaves only the next
        // one failing. An empty confirmation gets the same enter-password message as an empty
        // first password.
        click(r, R.id.register_btnId);
        assertEquals("请输入手机号", lastToast());
        fill(r, "13900000009", "", "", "", false);
        click(r, R.id.register_btnId);
        assertEquals("请输入验证码", lastToast());
        fill(r, "13900000009", "123456", "abc123", "", false);
        click(r, R.id.register_btnId);
        assertEquals("请输入密码", lastToast());
        fill(r, "13900000009", "123456", "abc123", "abc124", true);
        click(r, R.id.register_btnId);
        assertEquals("两次输入的密码不一致", lastToast());
        // A mismatch clears both password fields.
        assertEquals("", text(r, R.id.register_pwdEt01Id));
        assertEquals("", text(r, R.id.register_pwdEt02Id));
        fill(r, "13900000009", "123456", "abc123", "abc123", false);
        click(r, R.id.register_btnId);
        assertEquals("请阅读并同意用户协议", lastToast());
        // None of these refusals starts another screen.
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void theStandInChecksTheCodeItSent() throws Exception {
        RegisterActivity r = openRegister();
        type(r, R.id.register_phoneEtId, "13900000009");
        clickForToast(r, R.id.register_getCodeBtnId);
        String code = smsCode("13900000009", "register");
        // Picks a code that differs from the real one, as in the password tests.
        String wrong = code.equals("111111") ? "222222" : "111111";
        fill(r, "13900000009", wrong, "abc123", "abc123", true);
        assertEquals("验证码错误", clickForToast(r, R.id.register_btnId));
        assertFalse(r.isFinishing());
        // After a refused code the same form can be sent again with the right code, and it
        // succeeds.
        type(r, R.id.register_codeEtId, code);
        assertEquals("注册成功", clickForToast(r, R.id.register_btnId));
    }

    @Test
    public void aCodeIsAskedOnlyForANewWellFormedNumber() throws Exception {
        RegisterActivity r = openRegister();
        // A seven-digit number fails the format check. A number that is already registered is
        // refused by the server, and the button keeps its get-code label, so no countdown starts.
        type(r, R.id.register_phoneEtId, "1380000");
        click(r, R.id.register_getCodeBtnId);
        assertEquals("手机号格式不正确", lastToast());
        type(r, R.id.register_phoneEtId, "13800000001");
        assertEquals("该手机号已注册", clickForToast(r, R.id.register_getCodeBtnId));
        assertEquals("获取验证码", text(r, R.id.register_getCodeBtnId));
    }

    @Test
    public void theTermsLinkOpensTheArticle() throws Exception {
        RegisterActivity r = openRegister();
        click(r, R.id.register_article);
        Intent intent = shadowOf(r).getNextStartedActivity();
        assertStarted(intent, ArticleActivity.class);
        // The terms link opens article 19 and passes its title as an extra.
        assertEquals("19", intent.getStringExtra("article_id"));
        assertEquals("示例商城服务条款", intent.getStringExtra("title"));
    }

    @Test
    public void aNonJsonAnswerKeepsTheForm() throws Exception {
        // The register endpoint answers with HTML, so the form must stay open.
        ShopServer.fault("Member/register", 200, "<html>Bad gateway</html>");
        RegisterActivity register = openRegister();
        fill(register, "13900000009", "123456", "abc123", "abc123", true);
        click(register, R.id.register_btnId);
        settle();
        assertFalse(register.isFinishing());
    }
}
