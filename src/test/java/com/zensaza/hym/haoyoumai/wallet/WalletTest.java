/*
 * Drives the wallet screens in Robolectric and checks both what they show and which requests reach
 * the test server. Before each test the member is logged in and System.out is teed into a buffer,
 * so request lines and SMS codes printed there can be searched with log() and smsCode();
 * restoreOut puts the old stream back after the test. The framework does not chain screens here:
 * each test takes the next started Intent, starts that activity itself with start(), and hands its
 * result back with receiveResult, as happens when an activity finishes. commit() idles the main
 * looper before checks, and answers that come later are awaited with waitUntil.
 */
package com.zensaza.hym.haoyoumai.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.ChongzhiTixianActivity;
import com.zensaza.hym.haoyoumai.activity.MyWalletActivity;
import com.zensaza.hym.haoyoumai.activity.PayWaysActivity;
import com.zensaza.hym.haoyoumai.activity.UpdatePwdActivity;
import com.zensaza.hym.haoyoumai.utils.EditTextUtil;
import com.zensaza.hym.haoyoumai.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

/** Wallet: balance, recharge (the pay stand-ins answer cancelled), withdraw with the SMS code. Member 1 has 500.00. */
public class WalletTest extends AppTestCase {

    /**
     * Both write and log() lock on this buffer, so a read never copies it while a byte is being
     * appended.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The stream that was System.out before this test; every byte still goes there too, and
     * restoreOut puts it back so a later test does not tee into this buffer as well.
     */
    private PrintStream out;

    @Before
    public void logInAndReadTheServerLog() {
        loginAs("1", "13800000001");
        out = System.out;
        // Passes each byte straight to the console and to the buffer, so nothing printed is held
        // back from log().
        final OutputStream both = new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        };
        System.setOut(new PrintStream(both, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    @Test
    public void walletShowsTheBalance() throws Exception {
        // openWallet itself waits for the ￥500.00 text, so this test needs no assertion of its
        // own.
        openWallet();
    }

    @Test
    public void rechargeByAlipayChecksTheAmountAndLeavesTheBalanceWhenUnpaid() throws Exception {
        ActivityController<MyWalletActivity> wallet = openWallet();
        wallet.get().findViewById(R.id.myWallet_chongzhiLinearId).performClick();
        Intent next = shadowOf(wallet.get()).getNextStartedActivity();
        // flag 0 opens the shared recharge/withdraw screen in recharge mode; the withdraw test
        // expects 1 for the same screen.
        assertEquals(0, next.getIntExtra("flag", -1));
        ChongzhiTixianActivity recharge = start(ChongzhiTixianActivity.class, next);
        assertTrue(visibleTexts(recharge.getWindow().getDecorView()).contains("支付宝支付"));

        commit(recharge);
        assertEquals("请输入金额", lastToast());
        // A zero amount gets its own message, so an empty field and a zero amount are told apart.
        type(recharge, R.id.chongzhi_moneyEtId, "0");
        commit(recharge);
        assertEquals("请输入正确金额", lastToast());
        type(recharge, R.id.chongzhi_moneyEtId, "1.234");
        assertEquals("1.23", text(recharge, R.id.chongzhi_moneyEtId)); // two decimals at most

        type(recharge, R.id.chongzhi_moneyEtId, "100");
        commit(recharge);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付已取消".equals(lastToast());
            }
        });
        // recharge_type is 2 for Alipay here and 3 for WeChat in the next test; money is sent as
        // typed, 100.
        assertTrue(log().contains("Recharge/add_recharge {m_id=1, money=100, recharge_type=2}"));
        assertTrue(log().contains("Recharge/alipay_pay"));

        // Running the return-to-screen path again lets the wallet reload its balance; an unpaid
        // order must leave ￥500.00.
        reopen(wallet);
        waitForText(wallet.get(), "￥500.00");
    }

    @Test
    public void rechargeByWeChatChosenOnThePayWaysScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChongzhiTixianActivity.class).putExtra("flag", 0);
        ChongzhiTixianActivity recharge = start(ChongzhiTixianActivity.class, intent);
        recharge.findViewById(R.id.chongzhi_style_RelativeId).performClick();
        Intent choose = shadowOf(recharge).getNextStartedActivity();
        // The pay-way chooser is told it serves a recharge with the same flag 0.
        assertEquals(0, choose.getIntExtra("flag", -1));
        PayWaysActivity ways = start(PayWaysActivity.class, choose);
        ways.findViewById(R.id.payorder_checkbox_wxId).performClick();
        ways.findViewById(R.id.payorder_commitBtnId).performClick();
        assertTrue(ways.isFinishing());
        // Hands PayWaysActivity's result to the recharge screen as the framework would on finish;
        // without it the pay-way label would not change.
        shadowOf(recharge).receiveResult(choose, shadowOf(ways).getResultCode(), shadowOf(ways).getResultIntent());
        assertEquals("微信支付", text(recharge, R.id.chongzhi_styleNameId));

        type(recharge, R.id.chongzhi_moneyEtId, "50");
        commit(recharge);
        final Activity from = recharge;
        // The WeChat pay screen starts only after the order request returns, so the test waits
        // with peek, which leaves the Intent for getNextStartedActivity below.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("flag", 0));
        assertTrue(log().contains("Recharge/add_recharge {m_id=1, money=50, recharge_type=3}"));
        WXPayEntryActivity wx = start(WXPayEntryActivity.class, pay);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wx.isFinishing());
        assertEquals(-2, shadowOf(wx).getResultIntent().getIntExtra("errorCode", 0)); // cancelled
        // Feeding the cancelled result back must close the recharge screen; the reopened wallet
        // still shows ￥500.00.
        shadowOf(recharge).receiveResult(pay, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
        assertTrue(recharge.isFinishing());

        openWallet(); // still ￥500.00
    }

    @Test
    public void withdrawChecksTheFieldsThenTheSmsCodeAndTakesTheMoney() throws Exception {
        ActivityController<MyWalletActivity> wallet = openWallet();
        wallet.get().findViewById(R.id.myWallet_tixianLinearId).performClick();
        Intent next = shadowOf(wallet.get()).getNextStartedActivity();
        // flag 1 puts the same screen into withdraw mode.
        assertEquals(1, next.getIntExtra("flag", -1));
        ChongzhiTixianActivity withdraw = start(ChongzhiTixianActivity.class, next);
        assertTrue(visibleTexts(withdraw.getWindow().getDecorView()).contains("提现金额"));

        // The fields are checked in order, account, then real name, then amount, then balance, and
        // each commit stops at the first failure.
        commit(withdraw);
        assertEquals("请输入账号", lastToast());
        type(withdraw, R.id.chongzhi_tixianAccountEtId, "wang@example.com");
        commit(withdraw);
        assertEquals("请输入您的真实姓名", lastToast());
        type(withdraw, R.id.chongzhi_tixianNameEtId, "王建国");
        commit(withdraw);
        assertEquals("请输入金额", lastToast());
        // 500.01 is one cent over the 500.00 balance, the smallest amount that must be refused; no
        // identity screen may start.
        type(withdraw, R.id.chongzhi_moneyEtId, "500.01");
        commit(withdraw);
        assertEquals("余额不足", lastToast());
        assertNull(shadowOf(withdraw).getNextStartedActivity());

        type(withdraw, R.id.chongzhi_moneyEtId, "100");
        Intent identify = confirmWithCode(withdraw, "13800000001");
        // The success toast and the withdraw request line are checked only after this result is
        // handed back.
        shadowOf(withdraw).receiveResult(identify, Activity.RESULT_OK, lastResult);
        assertEquals("提现申请成功", lastToast());
        assertTrue(withdraw.isFinishing());
        // account_type=2 is sent for this account; name and amount go as typed.
        assertTrue(log().contains("Member/withdraw {m_id=1, m_name=王建国, account_type=2, account=wang@example.com, money=100}"));

        reopen(wallet);
        // 500.00 − 100 = 400.00, read back after the screen reloads.
        waitForText(wallet.get(), "￥400.00");
    }

    @Test
    public void withdrawLimitIsTheBalanceAndTheServersRefusalComesBack() throws Exception {
        // The screen checks against the myBalance extra, here 80, so 100 is refused before any
        // code screen starts.
        ChongzhiTixianActivity withdraw = start(ChongzhiTixianActivity.class, withdrawIntent("80"));
        fill(withdraw, "100");
        commit(withdraw);
        assertEquals("余额不足", lastToast());
        assertNull(shadowOf(withdraw).getNextStartedActivity());

        // member 2 has 80.00 on the server while the screen still holds an older balance
        loginAs("2", "13800000002");
        withdraw = start(ChongzhiTixianActivity.class, withdrawIntent("500.00"));
        fill(withdraw, "100");
        Intent identify = confirmWithCode(withdraw, "13800000002");
        shadowOf(withdraw).receiveResult(identify, Activity.RESULT_OK, lastResult);
        // The server's refusal gives the same 余额不足 toast as the local check, but this time the
        // screen finishes.
        assertEquals("余额不足", lastToast());
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void aFailedPayRequestSaysSoAndANonJsonBalanceCrashesNothing() throws Exception {
        // The pay request is answered with status 502 and an HTML page; the screen must end with
        // the generic error toast.
        ShopServer.fault("Recharge/alipay_pay", 502, "<html>Bad gateway</html>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChongzhiTixianActivity.class).putExtra("flag", 0);
        ChongzhiTixianActivity recharge = start(ChongzhiTixianActivity.class, intent);
        type(recharge, R.id.chongzhi_moneyEtId, "100");
        commit(recharge);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "系统错误,请稍后再试".equals(lastToast());
            }
        });

        // Status 200 with a body that is not JSON: the balance field must stay empty and the
        // screen must not crash.
        ShopServer.fault("Member/user_base_data", 200, "<html>Bad gateway</html>");
        MyWalletActivity wallet = start(MyWalletActivity.class);
        finishCalls();
        assertEquals("", text(wallet, R.id.myWallet_balanceTvId));
    }

    @Test
    public void roundingAFieldWithOnlyAPointOrASignGivesZero() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // As the expected ¥0.00 shows, with 1 the field keeps a leading ¥; with 0 below it has
        // none.
        EditTextUtil prefixed = new EditTextUtil(field, 1);
        prefixed.setSSWR(true);
        prefixed.setDecimalLength(2);
        prefixed.autoFillZero();
        field.setText("¥.");
        // Losing focus triggers the fill: "¥." holds no digit, so the value counts as 0 and is
        // padded to two decimals.
        prefixed.onFocusChange(field, false);
        assertEquals("¥0.00", field.getText().toString());

        EditText plain = new EditText(RuntimeEnvironment.getApplication());
        EditTextUtil util = new EditTextUtil(plain, 0);
        util.setSSWR(true);
        util.setDecimalLength(2);
        util.autoFillZero();
        // A lone minus sign likewise becomes 0.00, with no sign left.
        plain.setText("-");
        util.onFocusChange(plain, false);
        assertEquals("0.00", plain.getText().toString());
    }

    // ---- helpers ----

    private Intent lastResult;

    /**
     * Commits the filled withdrawal, then on the identity screen: gets the code, tries a wrong
     * one, types the one from the SMS log and confirms; keeps the screen's result in lastResult.
     */
    private Intent confirmWithCode(ChongzhiTixianActivity withdraw, String phone) throws Exception {
        commit(withdraw);
        Intent identify = shadowOf(withdraw).getNextStartedActivity();
        // flag 3 opens UpdatePwdActivity as the code check before a withdrawal.
        assertEquals(3, identify.getIntExtra("flag", 0));
        final UpdatePwdActivity check = start(UpdatePwdActivity.class, identify);
        // The phone field is prefilled with the logged-in member's number, so the code goes to
        // that phone.
        assertEquals(phone, text(check, R.id.updatePwd_phoneEtId));

        check.findViewById(R.id.updatePwd_getCodeBtnId).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits both for a code in the log and for the button to be enabled again before
                // typing anything.
                return smsCode() != null && check.findViewById(R.id.updatePwd_getCodeBtnId).isEnabled();
            }
        });
        // A wrong code must keep the screen open and send no withdraw request.
        type(check, R.id.updatePwd_codeEtId, "000000");
        check.findViewById(R.id.updatePwd_commitBtnId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码错误", lastToast());
        assertFalse(check.isFinishing());
        assertFalse(log().contains("Member/withdraw {"));

        type(check, R.id.updatePwd_codeEtId, smsCode());
        check.findViewById(R.id.updatePwd_commitBtnId).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return check.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // Kept in a field because the method returns the Intent that started this screen, which
        // receiveResult also needs.
        lastResult = shadowOf(check).getResultIntent();
        assertNotNull(lastResult);
        return identify;
    }

    /**
     * myBalance sets the balance the screen checks locally, which may differ from what the server
     * holds.
     */
    private static Intent withdrawIntent(String balance) {
        return new Intent(RuntimeEnvironment.getApplication(), ChongzhiTixianActivity.class)
                .putExtra("flag", 1).putExtra("myBalance", balance);
    }

    private static void fill(Activity withdraw, String money) {
        // Account and name are fixed; only the amount changes between calls.
        type(withdraw, R.id.chongzhi_tixianAccountEtId, "13800000002");
        type(withdraw, R.id.chongzhi_tixianNameEtId, "李秀英");
        type(withdraw, R.id.chongzhi_moneyEtId, money);
    }

    private static ActivityController<MyWalletActivity> openWallet() throws Exception {
        // The wallet also gets myBalance; waitForText then waits until ￥500.00 is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class).putExtra("myBalance", "500.00");
        ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup();
        waitForText(wallet.get(), "￥500.00");
        return wallet;
    }

    /** Back on the screen after another one covered it. */
    private static void reopen(ActivityController<?> controller) {
        // Pause and stop come first, as when another screen covers this one; restart, start and
        // resume then run the screen's return path.
        controller.pause().stop().restart().start().resume();
    }

    private String log() {
        synchronized (log) {
            return new String(log.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private String smsCode() {
        // The buffer belongs to this test instance; the loop keeps the last match, so the newest
        // of several codes is used, and null means none was printed yet.
        Matcher m = Pattern.compile("\\(withdraw\\): 验证码 (\\d{6})").matcher(log());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static void commit(Activity a) {
        a.findViewById(R.id.chongzhi_commitBtnId).performClick();
        // Idling runs what the click posted on the main looper, so lastToast() sees the outcome
        // right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Setting the text goes through the field's filters and watchers, as the two-decimal cut on
     * 1.234 shows.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }
}
