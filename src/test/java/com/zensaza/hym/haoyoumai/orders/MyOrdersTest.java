/*
 * Exercises the my-orders screen and the detail, cancel, pay and review screens it leads to,
 * against the shop server's order data. myOrders opens the screen with a flag that selects tab
 * flag - 1 and waits for that tab's list; tab and list reach a fragment through the pager's
 * adapter, and row polls, scrolls and returns a bound row. Tests click buttons found by their
 * text, answer the confirmation dialog, wait for the result toast, then check both the list and
 * the server's state through api calls. Orders are added through Order/confirm_order, and replies
 * are replaced with ShopServer.fault where a test needs a broken one.
 */
package com.zensaza.hym.haoyoumai.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.CancelOrderActivity;
import com.zensaza.hym.haoyoumai.activity.MyOrderActivity;
import com.zensaza.hym.haoyoumai.activity.OrderDetailActivity;
import com.zensaza.hym.haoyoumai.activity.PayWaysActivity;
import com.zensaza.hym.haoyoumai.activity.PublishCommentActivity;
import com.zensaza.hym.haoyoumai.customviews.CustomNotitleDialog;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** My orders: the four tabs, paging, order detail, delete, cancel, remind, confirm receipt, call. */
public class MyOrdersTest extends OrdersTestCase {

    /** My orders as the Mine page opens it (flag 1 wait pay .. 4 done), with the tab's first page loaded. */
    static ActivityController<MyOrderActivity> myOrders(int flag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        intent.putExtra("flag", flag);
        final ActivityController<MyOrderActivity> c = open(MyOrderActivity.class, intent);
        // Flags 1 to 4 map to tab indexes 0 to 3; the wait succeeds only once that tab's list
        // holds an order, so it cannot succeed for an empty tab.
        final int tab = flag - 1;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list(c.get(), tab).getAdapter().getItemCount() > 0;
            }
        });
        return c;
    }

    static Fragment tab(MyOrderActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.order_viewpagerId);
        // getView is used on the result, so getItem must return the fragment that is attached, not
        // a new one.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static RecyclerView list(MyOrderActivity a, int index) {
        return tab(a, index).getView().findViewById(R.id.fragmentOrders_recyclerViewId);
    }

    /** The row at this position, scrolled into view. */
    static View row(final RecyclerView list, final int position) throws Exception {
        // Waits until the adapter holds the position, scrolls to it and idles 50 ms so the holder
        // is bound before it is looked up.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > position;
            }
        });
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> texts(View v) {
        return visibleTexts(v);
    }

    /** Presses the button of the latest dialog (after its texts arrived). */
    static void answerDialog(boolean yes) {
        idle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(yes ? R.id.dialog_positiveBtnId : R.id.dialog_negativeBtnId).performClick();
    }

    static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    @Test
    public void tabsListTheOrdersByState() throws Exception {
        MyOrderActivity a = myOrders(1).get();
        List<String> unpaid = texts(row(list(a, 0), 0));
        // The unpaid order holds goods from two merchants, totals ￥359.00, and offers delete and
        // pay.
        for (String shown : new String[]{"待付款", "从化绿源蔬菜基地", "增城仙村果园", "菜心", "胡萝卜", "糯米糍荔枝", "￥359.00", "删除订单", "立即付款"}) {
            assertTrue(shown, unpaid.contains(shown));
        }
        RecyclerView receipt = list(a, 1);
        // The second tab holds three orders in three states: waiting for delivery, shipped and
        // cancelled; each row's buttons follow its state.
        assertEquals(3, receipt.getAdapter().getItemCount());
        List<String> waitDelivery = texts(row(receipt, 0));
        assertTrue(waitDelivery.containsAll(java.util.Arrays.asList("江南果菜·鸿运果行", "待发货", "联系商家", "取消订单", "提醒发货", "190.75")));
        List<String> shipped = texts(row(receipt, 1));
        assertTrue(shipped.containsAll(java.util.Arrays.asList("黄沙水产·海记海鲜", "待收货", "确认收货")));
        assertFalse(shipped.contains("取消订单"));
        List<String> cancelled = texts(row(receipt, 2));
        assertTrue(cancelled.contains("已取消"));
        assertFalse(cancelled.contains("联系商家"));

        // The review tab starts the comment screen for order 5; the done tab opens the order
        // detail.
        withText(row(list(a, 2), 0), "立即评价").performClick();
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("5", review.getStringExtra("order_id"));
        withText(row(list(a, 3), 0), "查看订单").performClick();
        Activity done = follow(a);
        assertEquals(OrderDetailActivity.class, done.getClass());
        waitForText(done, "S202505100006");
        assertTrue(visibleTexts(done.getWindow().getDecorView()).contains("已完成"));

        // Flag 3 selects pager item 2.
        MyOrderActivity review3 = myOrders(3).get();
        assertEquals(2, ((ViewPager) review3.findViewById(R.id.order_viewpagerId)).getCurrentItem());
    }

    @Test
    public void pagingAddsTheNextPageAndAReturnDoesNotRepeatRows() throws Exception {
        // Five carts become five more unpaid orders, six with the existing one, while the first
        // page shows five.
        for (String cart : new String[]{"1", "2", "3", "4", "5"}) {
            api("Order/confirm_order", "m_id", "1", "carts_id", cart, "pay_way", "1", "pay_type", "0",
                    "delivery_type", "2", "address_id", "1", "send_time", "2030-01-02", "send_time_range", "08:00-12:00", "remark", "");
        }
        ActivityController<MyOrderActivity> c = myOrders(1);
        final RecyclerView list = list(c.get(), 0);
        assertEquals(5, list.getAdapter().getItemCount());
        PullToRefreshLayout pull = tab(c.get(), 0).getView().findViewById(R.id.ordersFragment_pulltoRefreshId);
        // The layout's private mListener is read by reflection so onLoadMore can be called without
        // a gesture.
        Field listener = PullToRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        PullToRefreshLayout.OnRefreshListener more = (PullToRefreshLayout.OnRefreshListener) listener.get(pull);
        more.onLoadMore(pull);
        idle(600);
        waitForItems(list, 6);
        assertTrue(texts(row(list, 5)).contains("胡萝卜"));

        // Pause and resume reload the first page, so the count returns to 5 instead of growing;
        // the poll waits for the count to leave 6.
        c.pause().resume();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() != 6;
            }
        });
        assertEquals(5, list.getAdapter().getItemCount());
        // The first load brings the count back to 6; the second finds nothing more and shows the
        // 暂无更多数据 toast.
        more.onLoadMore(pull);
        idle(600);
        more.onLoadMore(pull);
        idle(600);
        assertEquals("暂无更多数据", lastToast());
    }

    @Test
    public void bigOrderDetailShowsItsMerchantsAndLeadsToPay() throws Exception {
        MyOrderActivity a = myOrders(1).get();
        ((RecyclerView) row(list(a, 0), 0).findViewById(R.id.itemOrderAll_recyclerviewId)).getChildAt(0).performClick();
        Activity detail = follow(a);
        assertEquals(1, detail.getIntent().getIntExtra("flag", 0));
        waitForText(detail, "B202505280001");
        List<String> texts = visibleTexts(detail.getWindow().getDecorView());
        for (String shown : new String[]{"王建国", "从化绿源蔬菜基地", "增城仙村果园", "2025-05-29 08:00-12:00", "请早上送到", "359.00", "删除订单", "立即付款"}) {
            assertTrue(shown, texts.contains(shown));
        }
        withText(detail, "立即付款").performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayWaysActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("B202505280001", pay.getStringExtra("order_sn"));
    }

    @Test
    public void smallOrderDetailRemindsDeliveryOnce() throws Exception {
        MyOrderActivity a = myOrders(2).get();
        // Flag 2 shows tab 1, whose first row is the order waiting for delivery.
        row(list(a, 1), 0).performClick();
        Activity detail = follow(a);
        waitForText(detail, "S202505260003");
        List<String> texts = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("江南果菜·鸿运果行", "砂糖橘", "香蕉", "取消订单", "提醒发货")));
        withText(detail, "提醒发货").performClick();
        waitForToast("已提醒商家发货");
        // withText returns null once the remind button has been removed.
        assertNull(withText(detail, "提醒发货"));
    }

    @Test
    public void aListReplyThatIsNotJsonShowsNoOrders() throws Exception {
        // Both list calls answer HTML with status 200; each tab then shows its empty-state text.
        shopserver.ShopServer.fault("OrderRecord/order_wait_pay", 200, "<html>Bad gateway</html>");
        shopserver.ShopServer.fault("OrderRecord/order_wait_receipt", 200, "<html>Bad gateway</html>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        intent.putExtra("flag", 1);
        MyOrderActivity a = open(MyOrderActivity.class, intent).get();
        idle(500);
        assertTrue(visibleTexts(tab(a, 0).getView()).contains("暂无相关订单"));
        ((ViewPager) a.findViewById(R.id.order_viewpagerId)).setCurrentItem(1);
        idle(500);
        assertTrue(visibleTexts(tab(a, 1).getView()).contains("暂无相关订单"));
    }

    @Test
    public void smallOrderDetailWithoutADeliveryTime() throws Exception {
        // The real reply for order 3 is fetched, its delivery_time removed and served back as a
        // fixed reply, so the detail must render without that field.
        com.google.gson.JsonObject reply = api("OrderRecord/small_order_info", "order_id", "3");
        reply.getAsJsonObject("data").remove("delivery_time");
        shopserver.ShopServer.fault("OrderRecord/small_order_info", 200, reply.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("flag", 2);
        intent.putExtra("order_id", "3");
        Activity detail = start(OrderDetailActivity.class, intent);
        waitForText(detail, "S202505260003");
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("砂糖橘"));
    }

    @Test
    public void deleteTwoUnpaidOrdersOneAfterTheOther() throws Exception {
        api("Order/confirm_order", "m_id", "1", "carts_id", "1", "pay_way", "1", "pay_type", "0",
                "delivery_type", "2", "address_id", "1", "send_time", "2030-01-02", "send_time_range", "08:00-12:00", "remark", "");
        MyOrderActivity a = myOrders(1).get();
        final RecyclerView list = list(a, 0);
        withText(row(list, 0), "删除订单").performClick();
        withText(row(list, 1), "删除订单").performClick();
        idle(50);
        // Two delete dialogs are open at once; the older one, for the first row, is confirmed
        // first, and the newer one only after the first delete succeeds.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        dialogs.get(dialogs.size() - 2).findViewById(R.id.dialog_positiveBtnId).performClick();
        waitForToast("删除成功");
        dialogs.get(dialogs.size() - 1).findViewById(R.id.dialog_positiveBtnId).performClick();
        waitForItems(list, 0);
        assertEquals(0, api("OrderRecord/order_wait_pay", "m_id", "1").getAsJsonArray("data").size());
    }

    @Test
    public void theNoTitleDialogTakesTitleSetters() throws Exception {
        // setTitle is called after show, and the color set by setTitleContentColor must end up on
        // the dialog_contentId view.
        CustomNotitleDialog dialog = new CustomNotitleDialog(myOrders(1).get());
        dialog.show();
        dialog.setTitle("提示");
        dialog.setTitleContentColor(0xff123456);
        idle(50);
        assertEquals(0xff123456, ((TextView) dialog.findViewById(R.id.dialog_contentId)).getCurrentTextColor());
    }

    @Test
    public void deleteAnUnpaidOrder() throws Exception {
        MyOrderActivity a = myOrders(1).get();
        withText(row(list(a, 0), 0), "删除订单").performClick();
        answerDialog(true);
        waitForToast("删除成功");
        // The only unpaid order is gone, so the tab shows its empty-state text.
        assertEquals(0, list(a, 0).getAdapter().getItemCount());
        assertTrue(visibleTexts(tab(a, 0).getView()).contains("暂无相关订单"));
        assertEquals(0, api("OrderRecord/order_wait_pay", "m_id", "1").getAsJsonArray("data").size());
    }

    @Test
    public void cancelAPaidOrderWithAReasonOfFifteenCharacters() throws Exception {
        ActivityController<MyOrderActivity> c = myOrders(2);
        withText(row(list(c.get(), 1), 0), "取消订单").performClick();
        Activity cancel = follow(c.get());
        assertEquals(CancelOrderActivity.class, cancel.getClass());
        // A four-character reason is refused for being under 15 characters; the 16-character
        // reason is accepted.
        EditText reason = cancel.findViewById(R.id.cancelOrder_contentEtId);
        reason.setText("不想要了");
        cancel.findViewById(R.id.cancelOrder_commitId).performClick();
        assertEquals("至少输入15个字", lastToast());
        reason.setText("店里库存还够，这批货暂时不需要了");
        cancel.findViewById(R.id.cancelOrder_commitId).performClick();
        waitForToast("取消成功，已付款项将退回余额");
        assertTrue(cancel.isFinishing());
        // The refund is checked on the balance that Member/user_base_data returns.
        assertEquals("690.75", api("Member/user_base_data", "m_id", "1").getAsJsonObject("data").get("balance").getAsString());

        // Pause and resume reload the tab; the poll waits until the first order's state reads 已取消.
        c.pause().resume();
        final RecyclerView list = list(c.get(), 1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0 && "已取消".equals(((com.zensaza.hym.haoyoumai.adapter.WaitShouhuoOrderAdapter) list.getAdapter()).getDatas().get(0).getState_name());
            }
        });
        assertFalse(texts(row(list, 0)).contains("取消订单"));
    }

    @Test
    public void remindDeliveryOnceFromTheList() throws Exception {
        MyOrderActivity a = myOrders(2).get();
        View order = row(list(a, 1), 0);
        withText(order, "提醒发货").performClick();
        waitForToast("已提醒商家发货");
        assertNull(withText(row(list(a, 1), 0), "提醒发货"));
        // A second remind for order 3 gets flag error from the server, so a reminder is accepted
        // only once.
        assertEquals("error", api("OrderRecord/remind_delivery", "order_id", "3", "m_id", "1").get("flag").getAsString());
    }

    @Test
    public void confirmReceiptMovesTheOrderToReview() throws Exception {
        MyOrderActivity a = myOrders(2).get();
        // Row 1 is the shipped order; confirming drops tab 1 from three orders to two, switches
        // the pager to the review tab and adds the order there, making two.
        withText(row(list(a, 1), 1), "确认收货").performClick();
        answerDialog(true);
        waitForToast("确认收货成功");
        assertEquals(2, list(a, 1).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.order_viewpagerId)).getCurrentItem());
        final RecyclerView review = list(a, 2);
        waitForItems(review, 2);
        assertTrue(texts(row(review, 0)).contains("黄沙水产·海记海鲜"));
    }

    @Test
    public void callTheShop() throws Exception {
        MyOrderActivity a = myOrders(2).get();
        withText(row(list(a, 1), 0), "联系商家").performClick();
        idle(50);
        // The dialog shows the number with its dash, and the started ACTION_CALL intent carries it
        // without the dash.
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("020-80004444"));
        answerDialog(true);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02080004444", call.getData().toString());
    }
}
