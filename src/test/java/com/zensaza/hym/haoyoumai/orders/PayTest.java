/*
 * Drives PayWaysActivity for an order number and id, and checks each pay way's outcome on screen,
 * through toasts and started screens. It also checks the server afterwards, through api reads of
 * the unpaid list, the awaiting-receipt list and the balance. payScreen starts the screen, unpaid
 * and balance read the server's state, and waitForToast polls because the pay calls reply
 * asynchronously. Failures are provoked with ShopServer.fault and cleared with ShopServer.reset.
 */
package com.zensaza.hym.haoyoumai.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.MyOrderActivity;
import com.zensaza.hym.haoyoumai.activity.PayWaysActivity;
import com.zensaza.hym.haoyoumai.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Paying an order: the way, the check before, balance, and the Alipay and WeChat stand-ins. */
public class PayTest extends OrdersTestCase {

    /** The pay screen as the order screens open it (the seeded unpaid order: 359.00). */
    static ActivityController<PayWaysActivity> payScreen(String orderSn, String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayWaysActivity.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("order_id", orderId);
        // jumpFlag 3 and pay_type 2 are fixed for every test; no test varies them.
        intent.putExtra("jumpFlag", 3);
        intent.putExtra("pay_type", 2);
        return open(PayWaysActivity.class, intent);
    }

    /** Whether the big order is among the member's unpaid ones. */
    static boolean unpaid(String orderSn) throws Exception {
        // Serializes the data array as compact JSON and looks for the exact "order_sn":"…" pair,
        // closing quote included, so a number that is only a prefix of another one does not match.
        return api("OrderRecord/order_wait_pay", "m_id", "1").getAsJsonArray("data").toString()
                .contains("\"order_sn\":\"" + orderSn + "\"");
    }

    static String balance() throws Exception {
        // The balance as the server reports it, a string such as 500.00 before any payment.
        return api("Member/user_base_data", "m_id", "1").getAsJsonObject("data").get("balance").getAsString();
    }

    static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // showedToast checks every toast shown since the last ShadowToast.reset, not only
                // the latest, so a test waiting twice for the same text must reset in between.
                return ShadowToast.showedToast(text);
            }
        });
    }

    @Test
    public void withoutAWayChosenItAsksForOne() throws Exception {
        PayWaysActivity a = payScreen("B202505280001", "1").get();
        // Alipay is already ticked when the screen opens (alipayAnswersCancelled commits without
        // touching a box), so this click leaves no way chosen.
        a.findViewById(R.id.payorder_checkbox_zfbId).performClick();
        a.findViewById(R.id.payorder_commitBtnId).performClick();
        assertEquals("请选择支付方式", lastToast());
    }

    @Test
    public void balancePayTakesTheMoneyAndTheOrderWaitsForDelivery() throws Exception {
        PayWaysActivity a = payScreen("B202505280001", "1").get();
        // Balance pay of the 359.00 order: 500.00 − 359.00 leaves 141.00, the order leaves the
        // unpaid list and MyOrderActivity opens with flag 2.
        a.findViewById(R.id.payorder_checkbox_yeId).performClick();
        a.findViewById(R.id.payorder_commitBtnId).performClick();
        waitForToast("支付成功");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("flag", 0));
        assertEquals("141.00", balance());
        assertFalse(unpaid("B202505280001"));
        // The first order awaiting receipt is S202505280002, in state 待发货.
        JsonObject shipping = api("OrderRecord/order_wait_receipt", "m_id", "1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("S202505280002", shipping.get("order_sn").getAsString());
        assertEquals("待发货", shipping.get("state_name").getAsString());
    }

    @Test
    public void tooLittleBalanceIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        // Creates a new order of all five carts directly through the API, more than the 500.00
        // balance covers; border_sn and border_id are the reply's keys for it.
        JsonObject order = api("Order/confirm_order", "m_id", "1", "carts_id", "1,2,3,4,5", "pay_way", "1",
                "pay_type", "0", "delivery_type", "2", "address_id", "1", "send_time", "2030-01-02",
                "send_time_range", "08:00-12:00", "remark", "").getAsJsonObject("data");
        String sn = order.get("border_sn").getAsString();
        PayWaysActivity a = payScreen(sn, order.get("border_id").getAsString()).get();
        a.findViewById(R.id.payorder_checkbox_yeId).performClick();
        a.findViewById(R.id.payorder_commitBtnId).performClick();
        // The refusal shows 余额不足 and then 支付失败 as the last toast; the balance and the order stay
        // as they were.
        waitForToast("余额不足");
        assertEquals("支付失败", lastToast());
        assertEquals("500.00", balance());
        assertTrue(unpaid(sn));
    }

    @Test
    public void aCheckOrPayReplyThatIsNotTheExpectedJsonLetsThePayBeTriedAgain() throws Exception {
        // order_validate answering 200 with an empty JSON object must end in the system-error
        // toast, with the button usable again.
        shopserver.ShopServer.fault("GoodsPay/order_validate", 200, "{}");
        PayWaysActivity a = payScreen("B202505280001", "1").get();
        a.findViewById(R.id.payorder_commitBtnId).performClick();
        waitForToast("系统错误,请稍后再试");
        assertTrue(a.findViewById(R.id.payorder_commitBtnId).isEnabled());

        // Clears the faults so validation passes, then makes the WeChat pay call return HTML;
        // toasts are reset so the second wait cannot match the first error.
        shopserver.ShopServer.reset();
        shopserver.ShopServer.fault("GoodsPay/wxchat_pay", 200, "<html>Bad gateway</html>");
        ShadowToast.reset();
        a.findViewById(R.id.payorder_checkbox_wxId).performClick();
        a.findViewById(R.id.payorder_commitBtnId).performClick();
        waitForToast("系统错误,请稍后再试");
        assertTrue(a.findViewById(R.id.payorder_commitBtnId).isEnabled());
        assertFalse(a.isFinishing());
    }

    @Test
    public void alipayAnswersCancelledAndTheOrderStaysUnpaid() throws Exception {
        PayWaysActivity a = payScreen("B202505280001", "1").get();
        // Alipay, ticked from the start, answers cancelled: the screen stays open and the order
        // stays unpaid.
        a.findViewById(R.id.payorder_commitBtnId).performClick();
        waitForToast("支付已取消");
        assertFalse(a.isFinishing());
        assertTrue(unpaid("B202505280001"));
    }

    @Test
    public void wechatAnswersCancelledAndTheOrderStaysUnpaid() throws Exception {
        final ActivityController<PayWaysActivity> c = payScreen("B202505280001", "1");
        c.get().findViewById(R.id.payorder_checkbox_wxId).performClick();
        c.get().findViewById(R.id.payorder_commitBtnId).performClick();
        // WXPayEntryActivity is started for a result only after the server replies, so the test
        // polls for the pending start before calling openForResult.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(c.get()).peekNextStartedActivityForResult() != null;
            }
        });
        Activity wx = openForResult(c);
        assertEquals(WXPayEntryActivity.class, wx.getClass());
        // Within 100 ms the entry screen finishes with errorCode -2 in its result intent.
        idle(100);
        assertTrue(wx.isFinishing());
        assertEquals(-2, shadowOf(wx).getResultIntent().getIntExtra("errorCode", 0));
        // Back on the pay screen, that result finishes it and opens MyOrderActivity, while the
        // order stays unpaid.
        returnTo(c, wx);
        assertTrue(c.get().isFinishing());
        assertEquals(MyOrderActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unpaid("B202505280001"));
    }
}
