/*
 * Drives member 1's address screens against the test server. It covers the AddressManagerActivity
 * list with its default tick boxes, AddressAppendActivity in add mode (flag 1) and edit mode (flag
 * 2), the delete confirmation dialog and AddressChooseActivity. Tests click through the screens,
 * then read the outcome from the adapter, from a fresh manager opened with openManager, or from
 * the server's Db rows. row lays the list out on a 1080×1920 area before it looks up a holder,
 * because RecyclerView has holders only for laid-out positions. Most checks go through waitForRows
 * or waitUntil because list loads and changes come back asynchronously.
 */
package com.zensaza.hym.haoyoumai.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.AddressAppendActivity;
import com.zensaza.hym.haoyoumai.activity.AddressChooseActivity;
import com.zensaza.hym.haoyoumai.activity.AddressManagerActivity;
import com.zensaza.hym.haoyoumai.adapter.AddressChooseAdapter;
import com.zensaza.hym.haoyoumai.adapter.AddressManagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import shopserver.Db;
import shopserver.ShopServer;

/** Addresses: list, empty view, add, edit, set default, delete (member 1 has addresses 1 "王建国" (default) and 2 "王小明"). */
public class AddressTest extends AppTestCase {

    @Before
    public void logIn() {
        // Runs before each test; aMemberWithoutAddressesSeesTheEmptyView logs in again as member 4
        // on top of it.
        loginAs("1", "13800000001");
    }

    @Test
    public void listShowsTheMembersAddressesWithTheDefaultTicked() throws Exception {
        AddressManagerActivity manager = openManager();
        // Row 0 is 王建国, the default, so only its box is ticked and the empty view stays gone.
        assertEquals(2, list(manager).getAdapter().getItemCount());
        assertEquals("王建国", text(row(manager, 0), R.id.itemAddressManager_nameId));
        assertEquals("13900001111", text(row(manager, 1), R.id.itemAddressManager_phoneId));
        assertEquals("广州市白云区江南大道中100号", text(row(manager, 1), R.id.itemAddressManager_addressId));
        assertTrue(checkbox(row(manager, 0)).isChecked());
        assertFalse(checkbox(row(manager, 1)).isChecked());
        assertEquals(View.GONE, manager.findViewById(R.id.noAddressLinearId).getVisibility());
    }

    @Test
    public void aMemberWithoutAddressesSeesTheEmptyView() throws Exception {
        // Member 4 has no addresses, so the empty view must become visible and the adapter stay at
        // zero items.
        loginAs("4", "13800000004");
        final AddressManagerActivity manager = start(AddressManagerActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.findViewById(R.id.noAddressLinearId).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, list(manager).getAdapter().getItemCount());
    }

    @Test
    public void addAnAddressChecksTheFieldsAndTheListShowsIt() throws Exception {
        // Built with a controller so the list can be paused and resumed after the add screen,
        // which is what reloads it.
        ActivityController<AddressManagerActivity> controller = Robolectric.buildActivity(AddressManagerActivity.class).setup();
        AddressManagerActivity manager = controller.get();
        waitForRows(manager, 2);
        manager.findViewById(R.id.addressManager_addLinearId).performClick();
        // flag 1 in the started intent selects add mode, titled 添加地址.
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("flag", 0));
        final AddressAppendActivity append = start(AddressAppendActivity.class, next);
        assertEquals("添加地址", text(append.getWindow().getDecorView(), R.id.titleBar_titleId));

        // Each save with a field missing toasts about the first empty one, in the order name,
        // phone, detail address; only the fourth save reaches the server.
        save(append);
        assertEquals("请输入收货人姓名", lastToast());
        edit(append, R.id.addressAppend_nameId, "赵六");
        save(append);
        assertEquals("请输入收货人手机号", lastToast());
        edit(append, R.id.addressAppend_phoneId, "13700001234");
        save(append);
        assertEquals("请输入详细地址", lastToast());
        edit(append, R.id.addressAppend_addressId, "广州市海珠区新港中路1号");
        save(append);
        // The screen finishes once the server confirms, and 添加成功 is then the last toast.
        waitUntil(finished(append));
        assertEquals("添加成功", lastToast());

        controller.pause().resume(); // back on the list, which reloads
        waitForRows(manager, 3);
        // The new address is appended as row 2 and is not made the default.
        assertEquals("赵六", text(row(manager, 2), R.id.itemAddressManager_nameId));
        assertFalse(checkbox(row(manager, 2)).isChecked());
    }

    @Test
    public void editAnAddressKeepsTheTypedChangesAcrossAReturnAndSavesThem() throws Exception {
        AddressManagerActivity manager = openManager();
        row(manager, 1).findViewById(R.id.itemAddressManager_editLinearId).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        // flag 2 selects edit mode, which fills in the row's fields, here 王小明.
        assertEquals(2, next.getIntExtra("flag", 0));
        ActivityController<AddressAppendActivity> controller = Robolectric.buildActivity(AddressAppendActivity.class, next).setup();
        AddressAppendActivity append = controller.get();
        assertEquals("修改地址", text(append.getWindow().getDecorView(), R.id.titleBar_titleId));
        assertEquals("王小明", text(append.getWindow().getDecorView(), R.id.addressAppend_nameId));

        edit(append, R.id.addressAppend_nameId, "王大明");
        controller.pause().stop().restart().start().resume(); // e.g. away to copy a number, then back
        // The typed name must survive the stop and restart instead of being filled in again from
        // the old address.
        assertEquals("王大明", text(append.getWindow().getDecorView(), R.id.addressAppend_nameId));
        // Emptying the phone while editing trips the same check as when adding.
        edit(append, R.id.addressAppend_phoneId, "");
        save(append);
        assertEquals("请输入收货人手机号", lastToast());
        edit(append, R.id.addressAppend_phoneId, "13900002222");
        save(append);
        waitUntil(finished(append));
        assertEquals("修改成功", lastToast());

        // A fresh manager reads the server again: name and phone changed, street untouched.
        AddressManagerActivity again = openManager();
        assertEquals("王大明", text(row(again, 1), R.id.itemAddressManager_nameId));
        assertEquals("13900002222", text(row(again, 1), R.id.itemAddressManager_phoneId));
        assertEquals("广州市白云区江南大道中100号", text(row(again, 1), R.id.itemAddressManager_addressId));
    }

    @Test
    public void setDefaultLeavesOneDefaultAndTickingTheDefaultAgainKeepsIt() throws Exception {
        final AddressManagerActivity manager = openManager();
        checkbox(row(manager, 0)).performClick(); // untick the default: it stays ticked
        assertTrue(checkbox(row(manager, 0)).isChecked());

        // Ticking row 1 makes it the default; the wait polls until row 0 is unticked, so only one
        // row stays ticked.
        checkbox(row(manager, 1)).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !checkbox(row(manager, 0)).isChecked();
            }
        });
        assertTrue(checkbox(row(manager, 1)).isChecked());

        AddressManagerActivity again = openManager(); // as the server keeps it
        assertFalse(checkbox(row(again, 0)).isChecked());
        assertTrue(checkbox(row(again, 1)).isChecked());
    }

    @Test
    public void aFailedSetDefaultSaysSoAndUnticksTheRowAgain() throws Exception {
        AddressManagerActivity manager = openManager();
        // The fault is set after the list has loaded, so only the set-default call answers 502.
        ShopServer.fault("Address/set_default_address", 502, "<html>Bad gateway</html>");
        checkbox(row(manager, 1)).performClick();
        // Once finishCalls returns, the network toast must have shown and only row 0 is ticked
        // again.
        finishCalls();
        assertEquals("网络不可用，请检查网络", lastToast());
        assertTrue(checkbox(row(manager, 0)).isChecked());
        assertFalse(checkbox(row(manager, 1)).isChecked());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowAndTheLastOneLeavesTheEmptyView() throws Exception {
        final AddressManagerActivity manager = openManager();
        // Delete asks in a dialog first; the negative button closes it and keeps both rows.
        row(manager, 0).findViewById(R.id.itemAddressManager_deleteLinearId).performClick();
        Dialog dialog = confirmDialog("确定删除该收获地址吗?");
        dialog.findViewById(R.id.dialog_negativeBtnId).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, list(manager).getAdapter().getItemCount());

        row(manager, 0).findViewById(R.id.itemAddressManager_deleteLinearId).performClick();
        // Confirming removes row 0, leaving 王小明 as the only row.
        confirmDialog("确定删除该收获地址吗?").findViewById(R.id.dialog_positiveBtnId).performClick();
        waitForRows(manager, 1);
        assertEquals("王小明", text(row(manager, 0), R.id.itemAddressManager_nameId));

        row(manager, 0).findViewById(R.id.itemAddressManager_deleteLinearId).performClick();
        confirmDialog("确定删除该收获地址吗?").findViewById(R.id.dialog_positiveBtnId).performClick();
        // Deleting the last row shows the empty view, and a screen started afresh shows the empty
        // text too, so both deletes reached the server.
        waitForRows(manager, 0);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.noAddressLinearId).getVisibility());

        AddressManagerActivity again = start(AddressManagerActivity.class);
        waitForText(again, "您还没有收货地址");
    }

    @Test
    public void aFailingListSaysSoAndANonJsonAnswerCrashesNoScreen() throws Exception {
        // A 502 reply toasts the network message.
        ShopServer.fault("Address/address_list", 502, "<html>Bad gateway</html>");
        start(AddressManagerActivity.class);
        waitUntil(toastIs("网络不可用，请检查网络"));

        ShadowToast.reset();
        // A 200 reply whose body is HTML instead of JSON must give the same toast and crash
        // neither the manager nor the chooser.
        ShopServer.fault("Address/address_list", 200, "<html>Bad gateway</html>");
        start(AddressManagerActivity.class);
        waitUntil(toastIs("网络不可用，请检查网络"));
        start(AddressChooseActivity.class);
        finishCalls();

        ShopServer.reset();
        AddressManagerActivity manager = openManager();
        // A non-JSON reply to delete leaves both rows in the adapter.
        ShopServer.fault("Address/delete_address", 200, "<html>Bad gateway</html>");
        row(manager, 0).findViewById(R.id.itemAddressManager_deleteLinearId).performClick();
        confirmDialog("确定删除该收获地址吗?").findViewById(R.id.dialog_positiveBtnId).performClick();
        finishCalls();
        assertEquals(2, list(manager).getAdapter().getItemCount());
    }

    @Test
    public void setDefaultAndDeleteActOnTheirOwnAddressAfterAnEarlierDelete() throws Exception {
        AddressManagerActivity manager = openManager();
        View second = row(manager, 1); // the rows are not laid out again in between
        // After this delete, the held view belongs to adapter position 0, so its tick box and
        // delete link must act on 王小明 by the row's current position, not the one it was bound at.
        row(manager, 0).findViewById(R.id.itemAddressManager_deleteLinearId).performClick();
        confirmDialog("确定删除该收获地址吗?").findViewById(R.id.dialog_positiveBtnId).performClick();
        waitForRows(manager, 1);

        checkbox(second).performClick();
        finishCalls();
        // The only remaining address is now the default.
        assertEquals("1", ((AddressManagerAdapter) list(manager).getAdapter()).getDatas().get(0).getIs_default());

        second.findViewById(R.id.itemAddressManager_deleteLinearId).performClick();
        confirmDialog("确定删除该收获地址吗?").findViewById(R.id.dialog_positiveBtnId).performClick();
        waitForRows(manager, 0);
    }

    @Test
    public void theChosenAddressStaysChosenWhenItsRowIsReusedWhileScrolling() throws Exception {
        String chosen = null;
        // Adds four copies of address 2 under fresh ids from Db.nextId while holding the Db class
        // lock; chosen ends as the last new id.
        synchronized (Db.class) { // six addresses, the fifth one chosen
            for (int i = 0; i < 4; i++) {
                Map<String, Object> a = new HashMap<String, Object>(Db.find("addresses", "address_id", "2"));
                a.put("address_id", chosen = Db.nextId("addresses", "address_id"));
                Db.rows("addresses").add(a);
            }
        }
        // One less than the last new id is the copy before it; the asserts expect it at position
        // 4, the fifth of six rows.
        chosen = String.valueOf(Integer.parseInt(chosen) - 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressChooseActivity.class).putExtra("address_id", chosen);
        // The chooser gets the id to preselect through the address_id extra.
        AddressChooseActivity choose = start(AddressChooseActivity.class, intent);
        final RecyclerView list = (RecyclerView) choose.findViewById(R.id.addressChoose_recyclerviewId);
        waitForItems(list, 6);
        // Showing rows 0 to 4 one at a time in a 10 px high window makes the list reuse row views,
        // so the chosen row's view has served other rows before position 4 is shown.
        for (int position = 0; position < 5; position++) {
            showOneRow(list, position);
        }
        AddressChooseAdapter adapter = (AddressChooseAdapter) list.getAdapter();
        // After the scrolling, the adapter still holds the chosen id and position 4, and the
        // holder at 4 shows the tick.
        assertEquals(chosen, adapter.getAddress_id());
        assertEquals(4, adapter.getCheckPosition());
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.itemAddressChoose_checkboxId)).isChecked());
    }

    // ---- helpers ----

    /** Lays the list out one row high, scrolled to the position. */
    private static void showOneRow(RecyclerView list, int position) {
        // Idles first so pending adapter changes are applied before the scroll and layout.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        // Measuring and laying out by hand is what makes RecyclerView bind rows for the new scroll
        // position.
        list.layout(0, 0, 1080, 10);
    }

    /**
     * Condition for waitUntil: true once the latest toast has exactly this text.
     */
    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        };
    }

    /**
     * Waits for two rows, so it fits only states in which member 1 has exactly two addresses.
     */
    private static AddressManagerActivity openManager() throws Exception {
        AddressManagerActivity manager = start(AddressManagerActivity.class);
        waitForRows(manager, 2);
        return manager;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.addressManager_recyclerviewId);
    }

    private static void waitForRows(final Activity a, final int count) throws Exception {
        waitForItems(list(a), count);
    }

    /** The row's view, laid out as the screen shows it. */
    static View row(Activity a, int position) {
        RecyclerView list = list(a);
        // Idles so queued adapter updates land, then lays out a 1080×1920 area;
        // findViewHolderForAdapterPosition finds a holder only for a laid-out position, so
        // position must fit on that area.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CheckBox checkbox(View row) {
        return (CheckBox) row.findViewById(R.id.itemAddressManager_checkboxId);
    }

    /**
     * Reads the text as it stands, without trimming.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void edit(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Idles the main looper so the work the click posts, such as the validation toast, has run
     * when the caller checks.
     */
    private static void save(Activity a) {
        a.findViewById(R.id.addressAppend_btnId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles so the dialog the click opens is up, then requires the latest dialog to be showing
     * with this content.
     */
    private static Dialog confirmDialog(String content) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(content, text(dialog.getWindow().getDecorView(), R.id.dialog_contentId));
        return dialog;
    }

    /**
     * Condition for waitUntil: true once the screen is finishing, as after a successful save.
     */
    private static Callable<Boolean> finished(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }
}
