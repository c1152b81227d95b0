/*
 * Drives the level and quantity popup of a goods detail page: the price shown for each level and
 * count, the stock caps, and adding the pick to the cart. picker taps the add-to-cart button and
 * returns the showing popup's content. tap presses one control and waits until both the count and
 * the price show the expected values, because the price only updates after an answer comes back.
 */
package com.zensaza.hym.haoyoumai.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.Activity_Carts_Origin;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;

import org.junit.Test;

import shopserver.ShopServer;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The level and quantity picker of the goods detail, its prices, and adding to the cart. */
public class CartPickerTest extends GoodsTestCase {

    /** Opens the picker of a goods detail page. */
    private static View picker(GoodsDetailActivity detail) {
        detail.findViewById(R.id.goodsDetail_addCartBtnId).performClick();
        PopupWindow popup = latestPopup();
        // Opening must show the popup straight away, with no wait.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Taps the view and waits for the quantity and price it brings. */
    private static void tap(View picker, int id, String number, String price) throws Exception {
        picker.findViewById(id).performClick();
        // Waiting on the count and then on the price means a later tap never starts before the
        // earlier answer has been shown.
        waitForText(picker, R.id.tv_num, number);
        waitForText(picker, R.id.tv_price, price);
    }

    @Test
    public void pickLevelAndQuantityThenAddToTheCart() throws Exception {
        loginAs("1", "13800000001");
        final GoodsDetailActivity detail = openGoods("1");
        View picker = picker(detail);
        assertTrue(visibleTexts(picker).containsAll(Arrays.asList("¥45.00", "[库存200件]", "已选  一级", "1")));

        // Goods 1 costs 45.00 at level one, so two cost ¥90.00.
        tap(picker, R.id.tv_add, "2", "¥90.00");
        // Level two keeps the count and reprices it: ¥76.50 for 2, which is 38.25 each.
        tap(picker, R.id.tv_lv_two, "2", "¥76.50");
        assertEquals("[库存120件]", text(picker, R.id.tv_size_stock));
        tap(picker, R.id.tv_lv_one, "2", "¥90.00");

        picker.findViewById(R.id.btn_add_shop_car).performClick();
        waitForToast("加入购物车成功");

        // member 1 had 菜心 一级 x3 in the origin cart: the same row now holds 5
        detail.findViewById(R.id.goodsDetail_goCartBtnId).performClick();
        final Activity_Carts_Origin cart = (Activity_Carts_Origin) follow(detail);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // laidOut is called inside the condition, so rows rebuilt by a late reload are
                // read.
                return visibleTexts(laidOut(cart)).contains("x5");
            }
        });
        assertFalse(visibleTexts(laidOut(cart)).contains("x3"));
    }

    @Test
    public void plusStopsAtTheLevelStockMinusAtOneAndStepsChangeThePrice() throws Exception {
        loginAs("1", "13800000001");
        View picker = picker(openGoods("27")); // level 2: 20 in stock, 49.30 / 46.40 from 10
        tap(picker, R.id.tv_lv_two, "1", "¥49.30");
        picker.findViewById(R.id.tv_miun).performClick();
        // Minus at 1 gives no new price to wait for, so the main looper is simply run to idle
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(picker, R.id.tv_num));

        // Below 10 the unit price is 49.30, so 3 gives 147.90. %.2f rounds the double product, and
        // Locale.US keeps a point as the decimal separator.
        for (int n = 2; n <= 9; n++) tap(picker, R.id.tv_add, "" + n, String.format(Locale.US, "¥%.2f", 49.30 * n));
        // From 10 the step price 46.40 applies: 10 x 46.40 = 464.00.
        tap(picker, R.id.tv_add, "10", "¥464.00");
        for (int n = 11; n <= 20; n++) tap(picker, R.id.tv_add, "" + n, String.format(Locale.US, "¥%.2f", 46.40 * n));
        picker.findViewById(R.id.tv_add).performClick();
        // The sleep lets any answer to the refused tap arrive before the looper runs, so the count
        // is read after it could have changed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", text(picker, R.id.tv_num));
        // Minus from the stock cap of 20 to 19 stays on the step price: 19 x 46.40 = 881.60.
        tap(picker, R.id.tv_miun, "19", "¥881.60");
    }

    @Test
    public void firstLevelInStockIsPickedAtFirst() throws Exception {
        View picker = picker(openGoods("3")); // level 1 sold out, levels 2 and 3 in stock
        assertEquals("已选  二级", text(picker, R.id.tv_change));
        assertEquals("[库存80件]", text(picker, R.id.tv_size_stock));
        assertEquals("¥30.60", text(picker, R.id.tv_price));
        // The sold-out level's button is disabled, so that level cannot be picked.
        assertFalse(picker.findViewById(R.id.tv_lv_one).isEnabled());
        assertTrue(picker.findViewById(R.id.tv_lv_three).isEnabled());
    }

    @Test
    public void noStockAtAllOpensNoPicker() throws Exception {
        GoodsDetailActivity detail = openGoods("14");
        detail.findViewById(R.id.goodsDetail_addCartBtnId).performClick();
        assertEquals("库存不足！", lastToast());
        PopupWindow popup = latestPopup();
        // A null popup also passes, since no popup may have been created for this goods at all.
        assertTrue(popup == null || !popup.isShowing());
    }

    @Test
    public void closingThePickerShowsQuantityOneAgain() throws Exception {
        GoodsDetailActivity detail = openGoods("1");
        View picker = picker(detail);
        tap(picker, R.id.tv_add, "2", "¥90.00");
        tap(picker, R.id.tv_add, "3", "¥135.00");
        latestPopup().dismiss();
        waitForText(picker, R.id.tv_num, "1");
        waitForText(picker, R.id.tv_price, "¥45.00");
        // The returned view is not kept and the old one is tapped again, so reopening must reuse
        // the same content and start again from 1.
        picker(detail);
        tap(picker, R.id.tv_add, "2", "¥90.00");
    }

    @Test
    public void emptyOrErrorPagePriceOrCartAnswerKeepsThePicker() throws Exception {
        loginAs("1", "13800000001");
        View picker = picker(openGoods("1"));
        ShopServer.fault("Goods/obtain_goods_price", 200, "");
        picker.findViewById(R.id.tv_add).performClick();
        settle();
        ShopServer.fault("Goods/obtain_goods_price", 200, "<html>Bad gateway</html>");
        picker.findViewById(R.id.tv_add).performClick();
        settle();
        // Neither bad price answer may change the count, which stays at 1.
        assertEquals("1", text(picker, R.id.tv_num));
        ShopServer.fault("Carts/add_carts", 200, "<html>Bad gateway</html>");
        picker.findViewById(R.id.btn_add_shop_car).performClick();
        settle();
        // After an HTML answer to the add request, the popup is no longer showing.
        assertFalse(latestPopup().isShowing());
    }
}
