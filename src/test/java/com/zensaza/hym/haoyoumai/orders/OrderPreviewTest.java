/*
 * Drives the checkout screen, CommitOrderActivity, from a list of cart ids against the test
 * server, and checks what it shows and how it reprices. Each test opens the screen through
 * preview, which waits until a known text has loaded. From there it clicks through the address
 * chooser, the delivery-way screen or the payment screen via openForResult and returnTo, or
 * through the time popup via pickTime. openForResult only peeks at the pending for-result start
 * and returnTo consumes it, so the two must come in that order for each child screen. Submitting
 * is checked on the screen and through direct api calls that read the server's order lists.
 */
package com.zensaza.hym.haoyoumai.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.AddressChooseActivity;
import com.zensaza.hym.haoyoumai.activity.CommitOrderActivity;
import com.zensaza.hym.haoyoumai.activity.DispatchWayActivity;
import com.zensaza.hym.haoyoumai.activity.PayWaysActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** The order preview from the carts: address, delivery way, payment portion, time, submit. */
public class OrderPreviewTest extends OrdersTestCase {

    /** The preview as the cart's checkout opens it. */
    static ActivityController<CommitOrderActivity> preview(String cartsId, String waitFor) throws Exception {
        // cartsId is comma-separated, e.g. "1,3" for two carts. waitFor must be a text that
        // appears only once the server's reply has been bound, or the asserts would run on the
        // still empty layout.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("carts_id", cartsId);
        // open keeps the controller, so tests can later pause, resume or background the screen.
        ActivityController<CommitOrderActivity> c = open(CommitOrderActivity.class, intent);
        waitForText(c.get(), waitFor);
        return c;
    }

    /**
     * Collects the texts visibleTexts finds under the window's decor view, so asserts can check by
     * content instead of by view id.
     */
    static List<String> texts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    /** Opens the time popup and picks the day and the range at these rows. */
    static void pickTime(Activity a, int day, int range, boolean confirm) {
        // The click shows the time popup; getLatestPopupWindow finds it through the application
        // shadow, so this must follow the click directly.
        a.findViewById(R.id.commitOrder_dispatchTimeChooseLinearId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = popup.getContentView();
        // Lets the main looper run 50 ms so both popup lists have bound their rows before
        // getChildAt(day) and getChildAt(range) look them up.
        idle(50);
        ((RecyclerView) v.findViewById(R.id.dispatchTime_recyclerviewLeftId)).getChildAt(day).performClick();
        ((RecyclerView) v.findViewById(R.id.dispatchTime_recyclerviewRightId)).getChildAt(range).performClick();
        // Either button must close the popup; with confirm false the pick is dropped, as
        // chosenTimeShowsOnPreview checks.
        v.findViewById(confirm ? R.id.dispatchTime_PopupConfirmTvId : R.id.dispatchTime_PopupCancelTvId).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void previewShowsGoodsByMerchantAndAmounts() throws Exception {
        // Five carts from four merchants: each merchant, each good, a line amount and the default
        // address must be listed.
        CommitOrderActivity a = preview("1,2,3,4,5", "王建国").get();
        List<String> texts = texts(a);
        for (String shown : new String[]{"从化绿源蔬菜基地", "增城仙村果园", "江南果菜·鸿运果行", "江南果菜·兴旺蔬菜行",
                "菜心", "土豆", "糯米糍荔枝", "砂糖橘", "鲜鸡蛋", "¥223.40", "广州市天河区天河北路233号王记生鲜店"}) {
            assertTrue(shown, texts.contains(shown));
        }
        // Nine items; 614.4 for the goods plus the 36.00 fee minus the 20.00 in tv_miun_price
        // gives the 630.40 total.
        assertEquals("9", text(a, R.id.orderDetail_orderCountTvId));
        assertEquals("614.4", text(a, R.id.orderDetail_moneyTvId));
        assertEquals("36.00", text(a, R.id.commitOrder_heimaDispatchFeeTvId));
        assertEquals("-¥20.00", text(a, R.id.tv_miun_price));
        assertEquals("630.40", text(a, R.id.commitOrder_allMoneyTvId));
    }

    @Test
    public void chosenAddressShowsOnPreview() throws Exception {
        ActivityController<CommitOrderActivity> c = preview("1", "王建国");
        c.get().findViewById(R.id.commitOrder_addressLinearId).performClick();
        // The click only registers a for-result start; openForResult backgrounds the preview and
        // starts the AddressChooseActivity it asked for.
        Activity choose = openForResult(c);
        assertEquals(AddressChooseActivity.class, choose.getClass());
        waitForText(choose, "王小明");
        RecyclerView list = choose.findViewById(R.id.addressChoose_recyclerviewId);
        // Ticks the second row, 王小明; commit must finish the chooser with that address as its
        // result.
        list.getChildAt(1).findViewById(R.id.itemAddressChoose_checkboxId).performClick();
        choose.findViewById(R.id.addressChoose_commitTv).performClick();
        assertTrue(choose.isFinishing());

        // returnTo hands the chooser's result to onActivityResult and resumes the preview; the
        // idle lets any reload run before the new name and street are checked in place of 王建国.
        returnTo(c, choose);
        idle(300);
        waitForText(c.get(), "王小明");
        assertTrue(texts(c.get()).contains("广州市白云区江南大道中100号"));
        assertFalse(texts(c.get()).contains("王建国"));
    }

    @Test
    public void withoutDefaultAddressTheChosenOneShowsAndSubmitWantsOne() throws Exception {
        // Deletes address 1, the default, on the server so the preview has no address; the wait
        // text is the ¥135.00 amount because no name will appear.
        api("Address/delete_address", "address_id", "1");
        ActivityController<CommitOrderActivity> c = preview("1", "¥135.00");
        assertTrue(texts(c.get()).contains("请选择收货地址"));
        // Submitting without an address is refused with the same prompt as a toast.
        c.get().findViewById(R.id.commitOrder_commitBtnId).performClick();
        assertEquals("请选择收货地址", lastToast());

        c.get().findViewById(R.id.commitOrder_addressLinearId).performClick();
        Activity choose = openForResult(c);
        // With address 1 gone, the chooser's first row is 王小明.
        waitForText(choose, "王小明");
        ((RecyclerView) choose.findViewById(R.id.addressChoose_recyclerviewId)).getChildAt(0)
                .findViewById(R.id.itemAddressChoose_checkboxId).performClick();
        choose.findViewById(R.id.addressChoose_commitTv).performClick();
        returnTo(c, choose);
        waitForText(c.get(), "王小明");
        assertFalse(texts(c.get()).contains("请选择收货地址"));
    }

    @Test
    public void deliveryWayAndPaymentPortionRepriceThePreview() throws Exception {
        final ActivityController<CommitOrderActivity> c = preview("1", "王建国");
        // One cart with the default delivery way totals 145.00.
        assertEquals("145.00", text(c.get(), R.id.commitOrder_allMoneyTvId));

        c.get().findViewById(R.id.commitOrder_dispatchWayChooseLinearId).performClick();
        Activity way = openForResult(c);
        assertEquals(DispatchWayActivity.class, way.getClass());
        // Picking ziti must lower the total by 10.00 to 135.00, switch the time label to the
        // pick-up one and drop the 配送费 row; waitUntil polls because the reprice arrives
        // asynchronously.
        way.findViewById(R.id.ziti_linearId).performClick();
        returnTo(c, way);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "135.00".equals(text(c.get(), R.id.commitOrder_allMoneyTvId));
            }
        });
        assertEquals("到店自提", text(c.get(), R.id.commitOrder_dispatchWayTvId));
        assertEquals("自提时间", text(c.get(), R.id.commitOrder_dispatchTimeNameTv));
        assertFalse(texts(c.get()).contains("配送费"));

        c.get().findViewById(R.id.commitOrder_payWayChooseLinearId).performClick();
        Activity portion = openForResult(c);
        waitForText(portion, "部分支付");
        // Picking the heima row makes the total 40.50, the same amount the (已付:40.5) label shows.
        portion.findViewById(R.id.heima_linearId).performClick();
        returnTo(c, portion);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "40.50".equals(text(c.get(), R.id.commitOrder_allMoneyTvId));
            }
        });
        assertEquals("部分支付", text(c.get(), R.id.commitOrder_payWayTvId));
        assertEquals("(已付:40.5)", text(c.get(), R.id.commitOrder_payedMoneyTv));
    }

    @Test
    public void chosenTimeShowsOnPreview() throws Exception {
        CommitOrderActivity a = preview("1", "王建国").get();
        // Day row 1, range row 2: cancelling keeps 请选择, while confirming the same rows gives 后天
        // 18:00-21:00, with two spaces between day and range.
        pickTime(a, 1, 2, false);
        assertEquals("请选择", text(a, R.id.commitOrder_dispatchTimeTvId));
        pickTime(a, 1, 2, true);
        assertEquals("后天  18:00-21:00", text(a, R.id.commitOrder_dispatchTimeTvId));
    }

    @Test
    public void timeConfirmedBeforeThePreviewArrivedKeepsTheLabel() throws Exception {
        // Order/submit_order answers 502 with an HTML page, so the screen has no preview data when
        // the popup is confirmed without picking any row; the label must stay at its prompt.
        shopserver.ShopServer.fault("Order/submit_order", 502, "<html>Bad gateway</html>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class);
        intent.putExtra("carts_id", "1");
        CommitOrderActivity a = open(CommitOrderActivity.class, intent).get();
        idle(300);
        a.findViewById(R.id.commitOrder_dispatchTimeChooseLinearId).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dispatchTime_PopupConfirmTvId).performClick();
        assertEquals("请选择", text(a, R.id.commitOrder_dispatchTimeTvId));
    }

    @Test
    public void submitCreatesTheOrderAndTurnsToPay() throws Exception {
        ActivityController<CommitOrderActivity> c = preview("1,3", "王建国");
        final CommitOrderActivity a = c.get();
        a.findViewById(R.id.commitOrder_commitBtnId).performClick();
        // Two carts; submitting is refused until a delivery time is chosen.
        assertEquals("请选择送达时间", lastToast());

        pickTime(a, 0, 0, true);
        ((EditText) a.findViewById(R.id.commitOrder_liuyanEtId)).setText("请放在店门口");
        // The remark is typed first; the button stays disabled while the request runs and is
        // enabled again once the reply has turned it into 确认并支付.
        a.findViewById(R.id.commitOrder_commitBtnId).performClick();
        assertFalse(a.findViewById(R.id.commitOrder_commitBtnId).isEnabled());
        waitForText(a, "确认并支付");
        assertTrue(a.findViewById(R.id.commitOrder_commitBtnId).isEnabled());
        // The order number from the reply starts with B, and the total for carts 1 and 3 becomes
        // 275.00.
        String sn = text(a, R.id.commitOrder_orderNumberTvId);
        assertTrue(sn, sn.startsWith("B"));
        assertEquals("275.00", text(a, R.id.commitOrder_allMoneyTvId));

        // On the server, member 1's first unpaid order is this one, with two lines for the two
        // carts, and submitting carts 1,3 again now answers flag error.
        JsonArray unpaid = api("OrderRecord/order_wait_pay", "m_id", "1", "p", "1").getAsJsonArray("data");
        assertEquals(sn, unpaid.get(0).getAsJsonObject().get("order_sn").getAsString());
        assertEquals(2, unpaid.get(0).getAsJsonObject().getAsJsonArray("order_info").size());
        assertEquals("error", api("Order/submit_order", "m_id", "1", "carts_id", "1,3").get("flag").getAsString());

        // back on the screen later: the order stands, no preview of the gone carts is asked for
        int toasts = ShadowToast.shownToastCount();
        // Pausing and resuming must show no new toast and keep the button label and the order
        // number.
        c.pause().resume();
        idle(300);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("确认并支付", text(a, R.id.commitOrder_commitBtnId));
        assertEquals(sn, text(a, R.id.commitOrder_orderNumberTvId));

        // Now the button starts PayWaysActivity for this order_sn and finishes the checkout.
        a.findViewById(R.id.commitOrder_commitBtnId).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayWaysActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(sn, pay.getStringExtra("order_sn"));
        assertTrue(a.isFinishing());
    }
}
