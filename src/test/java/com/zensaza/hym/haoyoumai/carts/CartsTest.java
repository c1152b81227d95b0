/*
 * Exercises the market cart and the origin cart against the member data in the class comment:
 * selection by item, group and select-all boxes, the running total, checkout, edit mode, delete
 * and clear. openCart starts a screen for a category id, waits for rows or the empty view, and
 * then waits for a total of 0.00. list lays the window out so that rows exist, row finds a row by
 * its text, and click taps a view inside that row. waitForMoney and answerDialog make each step
 * finish before the next one starts, because totals and deletes come back later.
 */
package com.zensaza.hym.haoyoumai.carts;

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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.Activity_Carts_Origin;
import com.zensaza.hym.haoyoumai.activity.CommitOrderActivity;
import com.zensaza.hym.haoyoumai.activity.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Member 1 has in the market category "2" 砂糖橘 x2 (68.00, carts_id 4) and 鲜鸡蛋 x1 (135.00,
 * carts_id 5), both in 江南果菜批发市场 (100元起售/市场); in the origin category "1" 菜心 x3 (45.00)
 * and 土豆 x2 (二级 44.20) of 从化绿源蔬菜基地 and 糯米糍荔枝 x1 (120.00) of 增城仙村果园 (200元起售).
 */
public class CartsTest extends AppTestCase {

    /** The cart screen as GoodsDetailActivity and ChanDiCaiGouActivity start it. */
    private static <T extends Activity> T openCart(Class<T> cls, String mctCateId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("mct_cate_id", mctCateId);
        final T cart = start(cls, intent);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome ends the wait, so the same helper serves a filled cart and an
                // empty one.
                return shown(cart, R.id.noGoodsLinear) || list(cart).getChildCount() > 0;
            }
        });
        // let the first total (nothing selected) come back before the test selects anything
        Thread.sleep(300);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requiring "0.00" here also means every cart opens with nothing selected, and the
                // totals in the tests build on that.
                return money(cart).equals("0.00");
            }
        });
        return cart;
    }

    private static ExpandableListView list(Activity a) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.shoppingCart_recyclerviewId);
        View root = a.getWindow().getDecorView();
        // ListView creates its row views only during layout, so the window is measured and laid
        // out at 480 by 2000 pixels, tall enough for every row of these carts, before any child is
        // read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        return list;
    }

    /** The list row (group or item) that shows the text. */
    private static View row(Activity a, String text) {
        ExpandableListView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are searched, and the first row whose texts include the text
            // wins, whether it is a group or an item.
            if (visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The error lists every visible text, so a failed lookup shows what the screen held.
        throw new AssertionError("no row shows " + text + " in " + visibleTexts(list));
    }

    private static void click(Activity a, String rowText, int id) {
        // A fresh layout runs before each lookup, so rows rebuilt after a reload are found again.
        row(a, rowText).findViewById(id).performClick();
    }

    private static String money(Activity a) {
        return ((TextView) a.findViewById(R.id.shoppingCart_bottomMoneyId)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // Checks only the view's own visibility, not that of its parents.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void waitForMoney(final Activity a, final String money) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return money(a).equals(money);
            }
        });
    }

    /** Taps the confirm dialog's yes (or no) button. */
    private static void answerDialog(boolean yes) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both a null dialog and one not yet showing keep the wait going, so the button is
                // tapped only on a dialog that is up.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(yes ? R.id.dialog_positiveBtnId : R.id.dialog_negativeBtnId).performClick();
    }

    @Test
    public void marketCartSelectsTotalsAndChecksOut() throws Exception {
        loginAs("1", "13800000001");
        ShoppingCartActivity cart = openCart(ShoppingCartActivity.class, "2");
        View all = cart.getWindow().getDecorView();
        assertTrue(visibleTexts(all).containsAll(Arrays.asList("江南果菜批发市场", "砂糖橘", "鲜鸡蛋",
                "等级：一级", "68.00", "x2", "135.00", "x1", "100元起售/市场")));
        // With nothing selected, the checkout button is hidden.
        assertFalse(shown(cart, R.id.shoppingCart_goOrderId));

        ((CheckBox) cart.findViewById(R.id.shoppingCart_bottomCheckboxId)).performClick();
        // Select-all picks both items: 68.00 x 2 = 136.00 plus 135.00 x 1 gives 271.00. That is
        // over the market's 100 minimum, so checkout appears and the tip goes.
        waitForMoney(cart, "271.00");
        assertTrue(shown(cart, R.id.shoppingCart_goOrderId));
        assertFalse(shown(cart, R.id.shoppingCart_bottomTipsId));
        assertTrue(((CheckBox) row(cart, "江南果菜批发市场").findViewById(R.id.itemGroup_checkboxId)).isChecked());

        cart.findViewById(R.id.shoppingCart_goOrderId).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(CommitOrderActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra returns 0 when the extra is absent, so 1 proves the flag was set.
        assertEquals(1, next.getIntExtra("flag", 0));
        assertEquals(Arrays.asList("4", "5"), Arrays.asList(next.getStringExtra("carts_id").split(",")));
    }

    @Test
    public void itemAndGroupBoxesDriveTheSelection() throws Exception {
        loginAs("1", "13800000001");
        ShoppingCartActivity cart = openCart(ShoppingCartActivity.class, "2");
        // the first item alone: its carts_id list ends with ","
        click(cart, "砂糖橘", R.id.itemChild_checkboxId);
        // 砂糖橘 alone costs 68.00 x 2 = 136.00, which already passes the 100 minimum. The group box
        // stays off because 鲜鸡蛋 is not picked.
        waitForMoney(cart, "136.00");
        assertTrue(shown(cart, R.id.shoppingCart_goOrderId));
        assertFalse(((CheckBox) row(cart, "江南果菜批发市场").findViewById(R.id.itemGroup_checkboxId)).isChecked());
        cart.findViewById(R.id.shoppingCart_goOrderId).performClick();
        // String.split drops trailing empty strings, so "4," yields just ["4"].
        assertEquals(Arrays.asList("4"),
                Arrays.asList(shadowOf(cart).getNextStartedActivity().getStringExtra("carts_id").split(",")));

        click(cart, "鲜鸡蛋", R.id.itemChild_checkboxId);
        waitForMoney(cart, "271.00");
        // Once every item of the only group is picked, the group box and the bottom select-all box
        // both turn on by themselves.
        assertTrue(((CheckBox) row(cart, "江南果菜批发市场").findViewById(R.id.itemGroup_checkboxId)).isChecked());
        assertTrue(((CheckBox) cart.findViewById(R.id.shoppingCart_bottomCheckboxId)).isChecked());

        click(cart, "江南果菜批发市场", R.id.itemGroup_checkboxId);
        // Unticking the group clears its items, so the total falls back to 0.00 and the tip
        // returns in place of checkout.
        waitForMoney(cart, "0.00");
        assertFalse(((CheckBox) row(cart, "砂糖橘").findViewById(R.id.itemChild_checkboxId)).isChecked());
        assertFalse(((CheckBox) cart.findViewById(R.id.shoppingCart_bottomCheckboxId)).isChecked());
        assertFalse(shown(cart, R.id.shoppingCart_goOrderId));
        assertTrue(shown(cart, R.id.shoppingCart_bottomTipsId));
    }

    @Test
    public void editModeSavesQuantityAndMinusStopsAtOne() throws Exception {
        loginAs("1", "13800000001");
        final ShoppingCartActivity cart = openCart(ShoppingCartActivity.class, "2");
        click(cart, "砂糖橘", R.id.itemChild_checkboxId);
        waitForMoney(cart, "136.00");
        click(cart, "江南果菜批发市场", R.id.itemGroup_editRelativeId);
        assertTrue(visibleTexts(row(cart, "江南果菜批发市场")).contains("完成"));
        // isShown also checks the row's parents, so the plus and minus panel must really be on
        // screen.
        assertTrue(row(cart, "砂糖橘").findViewById(R.id.itemChild_addLinearId).isShown());

        click(cart, "砂糖橘", R.id.itemChild_addRelativeId);
        // One plus takes the selected 砂糖橘 from 2 to 3, and the total from 136.00 to 68.00 x 3 =
        // 204.00.
        waitForMoney(cart, "204.00");
        assertEquals("3", ((TextView) row(cart, "砂糖橘").findViewById(R.id.itemChild_addcountId)).getText().toString());

        click(cart, "鲜鸡蛋", R.id.itemChild_minusRelativeId);
        // 鲜鸡蛋 already has a quantity of 1, so minus only shows the toast and there is no total to
        // wait for.
        assertEquals("受不了了,商品不能再减少了哦~", lastToast());

        // "完成" reads the cart anew: the saved quantities
        click(cart, "江南果菜批发市场", R.id.itemGroup_editRelativeId);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(row(cart, "江南果菜批发市场")).contains("编辑");
            }
        });
        // x3 and x1 after the reload show that the plus was saved and that the refused minus
        // changed nothing.
        assertTrue(visibleTexts(row(cart, "砂糖橘")).contains("x3"));
        assertTrue(visibleTexts(row(cart, "鲜鸡蛋")).contains("x1"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheItem() throws Exception {
        loginAs("1", "13800000001");
        ShoppingCartActivity cart = openCart(ShoppingCartActivity.class, "2");
        ((CheckBox) cart.findViewById(R.id.shoppingCart_bottomCheckboxId)).performClick();
        waitForMoney(cart, "271.00");
        click(cart, "江南果菜批发市场", R.id.itemGroup_editRelativeId);

        click(cart, "砂糖橘", R.id.itemChild_deleteId);
        // Declining leaves the row in place, which is why the second tap can find it again.
        answerDialog(false);
        click(cart, "砂糖橘", R.id.itemChild_deleteId);
        answerDialog(true);
        // Everything was selected, so removing 砂糖橘 (136.00) leaves 271.00 − 136.00 = 135.00.
        waitForMoney(cart, "135.00");
        assertFalse(visibleTexts(list(cart)).contains("砂糖橘"));

        // Reopening reads the cart again, so the removal must have been stored, not only hidden on
        // screen.
        ShoppingCartActivity again = openCart(ShoppingCartActivity.class, "2");
        assertFalse(visibleTexts(list(again)).contains("砂糖橘"));
        assertTrue(visibleTexts(list(again)).contains("鲜鸡蛋"));
    }

    @Test
    public void clearEmptiesOnlyThisCategory() throws Exception {
        loginAs("1", "13800000001");
        final ShoppingCartActivity cart = openCart(ShoppingCartActivity.class, "2");
        cart.findViewById(R.id.titleBar_rightTvRelativeId).performClick();
        answerDialog(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(cart, R.id.noGoodsLinear);
            }
        });
        assertEquals("清空成功", lastToast());
        assertFalse(shown(cart, R.id.shoppingCart_bottomLinearId));

        assertTrue(shown(openCart(ShoppingCartActivity.class, "2"), R.id.noGoodsLinear));
        // Category "1" is the origin cart, and its 菜心 must still be there after category "2" was
        // cleared.
        Activity_Carts_Origin origin = openCart(Activity_Carts_Origin.class, "1");
        assertTrue(visibleTexts(list(origin)).contains("菜心"));
    }

    @Test
    public void originCartGroupsByMerchantWithItsMinimum() throws Exception {
        loginAs("1", "13800000001");
        Activity_Carts_Origin cart = openCart(Activity_Carts_Origin.class, "1");
        assertTrue(visibleTexts(list(cart)).containsAll(Arrays.asList("从化绿源蔬菜基地", "增城仙村果园",
                "菜心", "土豆", "等级：二级", "44.20", "糯米糍荔枝", "120.00")));
        assertTrue(visibleTexts(cart.getWindow().getDecorView()).contains("200元起售"));

        // below the minimum: no checkout
        click(cart, "增城仙村果园", R.id.itemGroup_checkboxId);
        // That group alone sums to 120.00, below its 200 minimum, so checkout stays hidden and the
        // tip shows. Select-all stays off because the other group is not picked.
        waitForMoney(cart, "120.00");
        assertFalse(shown(cart, R.id.shoppingCart_goOrderId));
        assertTrue(shown(cart, R.id.shoppingCart_bottomTipsId));
        assertFalse(((CheckBox) cart.findViewById(R.id.shoppingCart_bottomCheckboxId)).isChecked());

        click(cart, "从化绿源蔬菜基地", R.id.itemGroup_checkboxId);
        // Adding the other group: 菜心 45.00 x 3 = 135.00 plus 土豆 44.20 x 2 = 88.40 plus 120.00
        // gives 343.40. Every group is now picked, so select-all turns on.
        waitForMoney(cart, "343.40");
        assertTrue(shown(cart, R.id.shoppingCart_goOrderId));
        assertTrue(((CheckBox) cart.findViewById(R.id.shoppingCart_bottomCheckboxId)).isChecked());

        cart.findViewById(R.id.shoppingCart_goOrderId).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(CommitOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", 0));
        assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(next.getStringExtra("carts_id").split(",")));
    }

    @Test
    public void originCartEditsDeletesAndClears() throws Exception {
        loginAs("1", "13800000001");
        final Activity_Carts_Origin cart = openCart(Activity_Carts_Origin.class, "1");
        click(cart, "菜心", R.id.itemChild_checkboxId);
        waitForMoney(cart, "135.00");
        click(cart, "从化绿源蔬菜基地", R.id.itemGroup_editRelativeId);
        click(cart, "菜心", R.id.itemChild_minusRelativeId);
        // Minus on the selected 菜心 takes 3 to 2, so the total drops from 135.00 to 90.00.
        waitForMoney(cart, "90.00");

        click(cart, "增城仙村果园", R.id.itemGroup_editRelativeId);
        click(cart, "糯米糍荔枝", R.id.itemChild_deleteId);
        answerDialog(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deleting the group's only item removes its group header as well.
                return !visibleTexts(list(cart)).contains("增城仙村果园");
            }
        });

        cart.findViewById(R.id.titleBar_rightTvRelativeId).performClick();
        answerDialog(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(cart, R.id.noGoodsLinear);
            }
        });
        // Clearing the origin cart must leave the market cart of category "2" with its bottom bar,
        // which means it still holds goods.
        assertTrue(shown(openCart(ShoppingCartActivity.class, "2"), R.id.shoppingCart_bottomLinearId));
    }

    @Test
    public void emptyCartShowsItsEmptyViewAndClearSaysSo() throws Exception {
        loginAs("2", "13800000002");
        // Member 2 has nothing in either cart, and both screen types are checked, with categories
        // "1" and "4".
        for (Activity cart : new Activity[] {openCart(Activity_Carts_Origin.class, "1"),
                openCart(ShoppingCartActivity.class, "4")}) {
            assertTrue(shown(cart, R.id.noGoodsLinear));
            assertFalse(shown(cart, R.id.shoppingCart_bottomLinearId));
            cart.findViewById(R.id.titleBar_rightTvRelativeId).performClick();
            assertEquals("您还没有添加购物车哦~", lastToast());
            // On an empty cart, clear only shows a toast, and no confirm dialog is shown at all in
            // this test.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
