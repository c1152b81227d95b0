/*
 * Drives the login screen, the store-details form that a refused member is sent to, and the saved
 * login history through Robolectric. Each test starts an activity with the AccountTestCase
 * helpers, types into fields by view id and clicks. It then checks the toast, whether the screen
 * finishes, and what MyApp holds afterwards. Tests that need a broken answer call ShopServer.fault
 * before the click that sends the request, so that request already receives the faulted body.
 */
package com.zensaza.hym.haoyoumai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.LoginActivity;
import com.zensaza.hym.haoyoumai.activity.MineActivity;
import com.zensaza.hym.haoyoumai.activity.RegisterRoleInfoAddActivity;
import com.zensaza.hym.haoyoumai.http.LogInUtil;

import org.junit.Test;

import shopserver.ShopServer;

/** Log in, and the store and role details a refused member sends again. */
public class LoginTest extends AccountTestCase {

    /**
     * Reaches login the way a logged-out member does, by tapping the nickname row on Mine; the
     * cast to LoginActivity fails if that row opens anything else. A successful login must finish
     * the login screen and copy uid, phone, nickname, head URL and balance from the answer into
     * MyApp.
     */
    @Test
    public void loginFromMineSavesTheMemberAndReturns() throws Exception {
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.mine_nicknameId);
        LoginActivity login = (LoginActivity) follow(mine);
        type(login, R.id.login_phoneEtId, "13800000001");
        type(login, R.id.login_pwdEtId, "123456");
        assertEquals("登录成功", clickForToast(login, R.id.login_btnId));
        assertTrue(login.isFinishing());
        MyApp app = MyApp.getApp();
        assertTrue(app.isLogined());
        assertEquals("1", app.getUid());
        assertEquals("13800000001", app.getPhone());
        assertEquals("王老板", app.getNickname());
        assertEquals("http://app.shop.example/img/head_1.png", app.getHead());
        assertEquals("500.00", app.getBalance());
        // The password must not be kept in the shared preferences; the check looks only at the key
        // pwd.
        assertFalse(app.getSharedPreferences().contains("pwd"));
    }

    /**
     * Validation runs in order: the phone first, then the password, each refused with its own
     * toast. Only when both are filled does the server answer, here with the
     * wrong-account-or-password message.
     */
    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_btnId);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.login_phoneEtId, "13800000001");
        click(login, R.id.login_btnId);
        assertEquals("请输入密码", lastToast());
        type(login, R.id.login_pwdEtId, "654321");
        assertEquals("账号或密码错误", clickForToast(login, R.id.login_btnId));
        assertFalse(login.isFinishing());
        assertFalse(MyApp.getApp().isLogined());
        // A null next activity means the refused login neither returned to a caller nor opened any
        // other screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** Member 3's store details were refused: the form comes back filled, with the reason; role 1 sent again logs in. */
    @Test
    public void refusedMemberSendsTheStoreDetailsAgain() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phoneEtId, "13800000003");
        type(login, R.id.login_pwdEtId, "123456");
        // Member 3 is refused with a message that the store details failed review. The member
        // stays logged out, and the login screen itself opens the role form, so the test follows
        // it instead of starting the form.
        assertEquals("门店信息审核未通过，请修改后重新提交", clickForToast(login, R.id.login_btnId));
        assertFalse(MyApp.getApp().isLogined());
        Activity form = follow(login);
        assertEquals(RegisterRoleInfoAddActivity.class, form.getClass());
        // The form arrives filled with the store name and licence number the server holds, and the
        // refusal reason shows as visible text.
        assertEquals("张氏农产品贸易", text(form, R.id.store_name));
        assertEquals("91440101MA5XXXXX03", text(form, R.id.business_licence));
        assertTrue(visibleTexts(form.getWindow().getDecorView()).contains("营业执照照片不清晰，请重新提交"));

        // Only the licence number is changed and checkbox1 ticked; the other fields came back
        // filled, and the confirm dialog names this role as the large buyer.
        type(form, R.id.business_licence, "91440101MA5XXXXX33");
        click(form, R.id.checkbox1);
        click(form, R.id.register_btnId2);
        // Submitting first asks for confirmation in a dialog; after confirm, the form opens login
        // with the success toast and finishes.
        Dialog dialog = latestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("角色确定为大采购商？"));
        confirm(dialog);
        Intent next = waitForStart(form);
        assertEquals("提交成功，请登录", lastToast());
        assertStarted(next, LoginActivity.class);
        assertTrue(form.isFinishing());
        // The same credentials now log in, so the resubmission cleared the refused state on the
        // server.
        assertEquals("登录成功", logIn("13800000003", "123456"));
    }

    /** The three roles act as one choice; each asks for its own fields (the store name goes out as store_name). */
    @Test
    public void eachRoleAsksForItsOwnFields() throws Exception {
        // The form is started directly with only the phone extra, so there is no refusal and no
        // reason row is shown.
        Intent intent = new Intent(MyApp.getApp(), RegisterRoleInfoAddActivity.class);
        intent.putExtra("phone", "13800000003");
        RegisterRoleInfoAddActivity form = start(RegisterRoleInfoAddActivity.class, intent);
        assertFalse(visibleTexts(form.getWindow().getDecorView()).contains("审核未通过原因"));
        // With no role ticked, the first message asks for a role.
        click(form, R.id.register_btnId2);
        assertEquals("请选择批发商角色", lastToast());

        // With role 1 and only the name, person and address typed, the large-buyer check still
        // refuses, so it needs more than these three fields.
        click(form, R.id.checkbox1);
        type(form, R.id.store_name, "张氏新店");
        type(form, R.id.juridical_person_name, "张伟");
        type(form, R.id.store_address, "广州市番禺区市桥街1号");
        click(form, R.id.register_btnId2);
        assertEquals("大采购商请完善必填信息", lastToast());

        // Ticking checkbox3 unticks checkbox1, hides the textbitian1 marker and relabels the
        // address as a delivery address. With the address cleared, the individual-buyer check
        // refuses.
        click(form, R.id.checkbox3);
        assertFalse(((CheckBox) form.findViewById(R.id.checkbox1)).isChecked());
        assertEquals(View.GONE, form.findViewById(R.id.textbitian1).getVisibility());
        assertEquals("收货地址", text(form, R.id.store_address_text));
        type(form, R.id.store_address, "");
        click(form, R.id.register_btnId2);
        assertEquals("个人采购商请完善必填信息", lastToast());

        // checkbox2 with the address typed again passes; confirming the dialog opens login with
        // the success toast.
        click(form, R.id.checkbox2);
        type(form, R.id.store_address, "广州市番禺区市桥街1号");
        click(form, R.id.register_btnId2);
        confirm(latestDialog());
        assertStarted(waitForStart(form), LoginActivity.class);
        assertEquals("提交成功，请登录", lastToast());
    }

    /** A gateway's page instead of the answer: the screen stays and nobody is logged in. */
    @Test
    public void aNonJsonAnswerKeepsTheLoginScreen() throws Exception {
        // The login endpoint answers 200 with an HTML page instead of JSON. settle is called
        // before checking, so the assertions see the state after the answer has been handled.
        ShopServer.fault("Member/login", 200, "<html>Bad gateway</html>");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phoneEtId, "13800000001");
        type(login, R.id.login_pwdEtId, "123456");
        click(login, R.id.login_btnId);
        settle();
        assertFalse(login.isFinishing());
        assertFalse(MyApp.getApp().isLogined());
    }

    @Test
    public void aUidSavedWithoutAnInviteIsReadBack() {
        // Saving history with an empty invite makes getInvite return null rather than an empty
        // string, while the uid reads back unchanged.
        LogInUtil.saveUserInfoHistory(MyApp.getApp(), "5", "");
        assertEquals("5", LogInUtil.getUid(MyApp.getApp()));
        assertNull(LogInUtil.getInvite(MyApp.getApp()));
    }
}
