/*
 * Drives the category page under Robolectric against ShopServer. Each test opens the page with the
 * same intent the home page builds, waits for the tabs, then reads a tab's header, grid and
 * visibility through the BrowseTestCase helpers. loadMore and refresh first idle the main looper
 * for 600 ms so an earlier pull is over, then scroll the pull view's inner list to one end and
 * drag it. Faults are switched on and off between calls, so the order of the fault, load and reset
 * steps in a test decides which answer each request gets.
 */
package com.zensaza.hym.haoyoumai.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.Activity_Carts_Origin;
import com.zensaza.hym.haoyoumai.activity.ChanDiCaiGouActivity;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.activity.LoginActivity;
import com.zensaza.hym.haoyoumai.activity.ShoppingCartActivity;
import com.zensaza.hym.haoyoumai.fragment.ClassifyFragment;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.adapter.ClassifyFragmentAdapter;
import com.zensaza.hym.haoyoumai.entity.ClassifyHomeEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Holds no fields, so every page and tab is created afresh inside each test; the shared helpers
 * come from BrowseTestCase.
 */
public class CategoryPageTest extends BrowseTestCase {

    @Test
    public void categoryPageShowsTabsCartCountAndGoodsThatOpenDetail() throws Exception {
        loginAs("1", "13800000001");
        // Logging in before opening matters: the count "3" read below belongs to this member,
        // while a guest sees an empty count, as the cart test shows.
        ChanDiCaiGouActivity page = openCategory("1", "广州市", 0);

        assertEquals("产地采购", ((TextView) page.findViewById(R.id.cdcg_titleTvId)).getText().toString());
        assertTrue(visibleTexts(page.findViewById(R.id.cdcg_indicator)).containsAll(Arrays.asList("蔬菜", "水果", "粮油米面")));
        assertEquals("3", ((TextView) page.findViewById(R.id.cdcg_cartCountTvId)).getText().toString());

        // 14 vegetables, 10 a page, best sellers first: the first in the header, 9 in the grid
        ClassifyFragment vegetables = tab(page, 0);
        assertEquals("苦瓜", header(vegetables));
        assertEquals(9, grid(vegetables).size());
        assertEquals("茄子", grid(vegetables).get(0));

        RecyclerView recycler = (RecyclerView) vegetables.getView().findViewById(R.id.classifyFragment_recyclerviewId);
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, so this tap
        // relies on the grid having been laid out during the wait in openCategory.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so the call after the
        // header tap sees only the intent that tap started.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("goods_id")); // 黄瓜

        // The header picture is a click target of its own and opens the detail of page 1's first
        // goods, not of any grid cell.
        vegetables.getView().findViewById(R.id.classifyFragment_imgId).performClick();
        assertEquals("14", shadowOf(page).getNextStartedActivity().getStringExtra("goods_id")); // 苦瓜
    }

    @Test
    public void loadMoreAppendsToTheGridAndRefreshStartsAgain() throws Exception {
        ChanDiCaiGouActivity page = openCategory("1", "广州市", 0);
        final ClassifyFragment vegetables = tab(page, 0);

        // The first pull-up asks for page 2; the wait ends when the grid has grown from 9 to 13,
        // that is 9 plus the 4 goods left of 14 (14 - 10 = 4).
        loadMore(vegetables);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(vegetables).size() == 13;
            }
        });
        // page 2 goes into the grid; the header keeps the first goods of page 1
        assertEquals("苦瓜", header(vegetables));
        // subList(9, 13) is exactly the appended page, so this checks that page 2 comes after the
        // existing cells in server order.
        assertEquals(Arrays.asList("油麦菜", "生菜", "芥蓝", "菜心"), grid(vegetables).subList(9, 13));

        // There is no third page: the test waits for the no-more-data toast and then checks that
        // the grid kept its 13 cells.
        loadMore(vegetables);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无更多数据".equals(lastToast());
            }
        });
        assertEquals(13, grid(vegetables).size());

        // Pulling down reloads page 1, so the grid drops back to 9 cells and starts again with the
        // same first cell as after opening.
        refresh(vegetables);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(vegetables).size() == 9;
            }
        });
        assertEquals("茄子", grid(vegetables).get(0));
    }

    @Test
    public void sortReloadsTheCurrentTabFromItsFirstPage() throws Exception {
        final ChanDiCaiGouActivity page = openCategory("1", "广州市", 0);
        final ClassifyFragment vegetables = tab(page, 0);
        // Page 2 is loaded first so the sort has something to drop: the wait after the sort asks
        // for 9 cells again, not 13.
        loadMore(vegetables);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(vegetables).size() == 13;
            }
        });

        page.findViewById(R.id.cdcg_toolbar_rightLinearId).performClick();
        PopupWindow sort = latestPopup();
        sort.getContentView().findViewById(R.id.sort03TvId).performClick(); // 价格从低到高
        // The popup is checked right after the click, before any wait, so it must close on the
        // click itself and not when the answer comes.
        assertFalse(sort.isShowing());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Under the price order the header becomes 通菜 and the grid is again one page minus
                // the header, 9 cells.
                return "通菜".equals(header(vegetables)) && grid(vegetables).size() == 9;
            }
        });
        assertEquals(Arrays.asList("小白菜", "油麦菜", "白萝卜"), grid(vegetables).subList(0, 3));
        // Both the toolbar label and the tab's own order key are checked, since the reload alone
        // does not show that the choice was kept.
        assertEquals("价格", ((TextView) page.findViewById(R.id.cdcg_toolbar_rightTvId)).getText().toString());
        assertEquals("price_asc", vegetables.getOrder());

        // the popup marks the tab's current way
        page.findViewById(R.id.cdcg_toolbar_rightLinearId).performClick();
        TextView priceUp = (TextView) latestPopup().getContentView().findViewById(R.id.sort03TvId);
        // The highlight is compared with the resolved mainColor int, so a change to that color in
        // resources does not break the test.
        assertEquals(page.getResources().getColor(R.color.mainColor), priceUp.getCurrentTextColor());
    }

    @Test
    public void subCategoryPopupJumpsToItsTab() throws Exception {
        final ChanDiCaiGouActivity page = openCategory("1", "广州市", 0);
        page.findViewById(R.id.cdcg_classifyRelativeId).performClick();
        PopupWindow popup = latestPopup();
        final RecyclerView cates = (RecyclerView) popup.getContentView().findViewById(R.id.classify_popup_recyclerviewId);
        // The popup's category list fills after it opens, so the test waits for the third cell to
        // exist before reading or tapping it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cates.findViewHolderForAdapterPosition(2) != null;
            }
        });
        assertEquals(Arrays.asList("蔬菜", "水果", "粮油米面"), visibleTexts(cates));

        // Tapping position 2 closes the popup and moves the pager to tab 2 at once; that tab's
        // goods arrive later, hence the wait.
        cates.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(popup.isShowing());
        assertEquals(2, pager(page).getCurrentItem());
        final ClassifyFragment grains = tab(page, 2);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(grains).size() == 2;
            }
        });
        assertEquals("压榨花生油", header(grains));
        // This tab has 3 goods: one in the header and 2 in the grid, all from a single page.
        assertEquals(Arrays.asList("糙米", "增城丝苗米"), grid(grains));
    }

    @Test
    public void roleGateAndEmptyCategory() throws Exception {
        // logged out: no gate; a city without origin goods shows the empty view
        ChanDiCaiGouActivity foshan = openCategory("1", "佛山市", 0);
        assertTrue(shown(tab(foshan, 0), R.id.classifyFragment_nolistLinearId));
        assertTrue(visibleTexts(tab(foshan, 0).getView()).contains("暂无商品"));

        // a member of role 2 (province/city/town buyers) may not see origin goods, but may see province goods
        loginAs("2", "13800000002");
        // Role 2 on tag 0 gets the no-role view, and the pull-to-refresh list is hidden, so no
        // goods are on screen at all.
        ClassifyFragment origin = tab(openCategory("1", "广州市", 0), 0);
        assertTrue(shown(origin, R.id.classifyFragment_noroleLinearId));
        assertFalse(shown(origin, R.id.classifyFragment_pullToRefreshId));
        // With category id 2 and tag 1 the same member passes the gate and gets 3 goods in the
        // grid.
        ClassifyFragment province = tab(openCategory("2", "广州市", 1), 0);
        assertFalse(shown(province, R.id.classifyFragment_noroleLinearId));
        assertEquals(3, grid(province).size());
    }

    @Test
    public void cartButtonOpensLoginOrTheCartOfTheCategory() throws Exception {
        ChanDiCaiGouActivity guest = openCategory("1", "广州市", 0);
        // A guest's count is an empty text, not "0".
        assertEquals("", ((TextView) guest.findViewById(R.id.cdcg_cartCountTvId)).getText().toString());
        guest.findViewById(R.id.cdcg_bottomCartRelativeId).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        loginAs("1", "13800000001");
        ChanDiCaiGouActivity origin = openCategory("1", "广州市", 0);
        // Tag 0 leads to Activity_Carts_Origin and tag 1 to ShoppingCartActivity; both pass the
        // category on as mct_cate_id.
        origin.findViewById(R.id.cdcg_bottomCartRelativeId).performClick();
        Intent originCart = shadowOf(origin).getNextStartedActivity();
        assertEquals(Activity_Carts_Origin.class.getName(), originCart.getComponent().getClassName());
        assertEquals("1", originCart.getStringExtra("mct_cate_id"));

        ChanDiCaiGouActivity province = openCategory("2", "广州市", 1);
        // The cart count is per category: 2 here against 3 for category 1 with the same login.
        assertEquals("2", ((TextView) province.findViewById(R.id.cdcg_cartCountTvId)).getText().toString());
        province.findViewById(R.id.cdcg_bottomCartRelativeId).performClick();
        Intent marketCart = shadowOf(province).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), marketCart.getComponent().getClassName());
        assertEquals("2", marketCart.getStringExtra("mct_cate_id"));
    }

    @Test
    public void failedLoadSaysSoAndLoadMoreFetchesThatPageAgain() throws Exception {
        final ClassifyFragment vegetables = tab(openCategory("1", "广州市", 0), 0);
        // From here each fault is set just before the next request, so the requests meet a 502,
        // then a fresh page 1, then a 502 and a 200 with an HTML body, and a real answer only
        // after the last reset.
        ShopServer.fault("Goods/platform_goods_list", 502, "<html>Bad gateway</html>");
        vegetables.loadData(false); // as a new sort does
        settle();
        assertEquals("网络不可用，请检查网络", lastToast());
        // After the failure the loading dialog must be closed as well as the toast shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The reset and reload of page 1 put the tab back at 9 goods before the load-more faults
        // begin.
        ShopServer.reset();
        vegetables.loadData(false);
        settle();
        // Two failing pull-ups, one by status code and one by a body that is not JSON, must not
        // move the page on: the pull-up after reset still ends with 13 cells, so it fetched page 2
        // again.
        ShopServer.fault("Goods/platform_goods_list", 502, "<html>Bad gateway</html>");
        loadMore(vegetables);
        settle();
        ShopServer.fault("Goods/platform_goods_list", 200, "<html>Bad gateway</html>");
        loadMore(vegetables);
        settle();
        ShopServer.reset();
        loadMore(vegetables);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(vegetables).size() == 13;
            }
        });
    }

    @Test
    public void answerAfterLeavingThePageIsDropped() throws Exception {
        ActivityController<ChanDiCaiGouActivity> page = Robolectric.buildActivity(ChanDiCaiGouActivity.class, categoryIntent("1", "广州市", 0)).setup();
        // The refresh is left in flight while the activity is paused, stopped and destroyed, and
        // settle runs afterwards; the test has no assertion and passes as long as nothing throws.
        refresh(tab(waitForTabs(page.get()), 0));
        page.pause().stop().destroy();
        settle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedCellShowsNothingOfTheGoodsBefore() throws Exception {
        Gson gson = new Gson();
        // The adapter is built straight from three goods parsed with Gson, each with fewer fields
        // than the one before, so rebinding one cell shows whether anything of the earlier goods
        // stays behind.
        RecyclerView.Adapter adapter = new ClassifyFragmentAdapter(new ArrayList<>(Arrays.asList(
                gson.fromJson("{goods_pic:'http://app.shop.example/img/goods_1.png',goods_name:'菜心',goods_desc:'嫩',price:'4.50',"
                        + "unit_name:'斤',goods_weight:'1',sell_volume:'9',goods_syscate_id:'101'}", ClassifyHomeEntity.DataBean.GoodsBean.class),
                gson.fromJson("{goods_name:'芥蓝',goods_syscate_id:'101'}", ClassifyHomeEntity.DataBean.GoodsBean.class),
                gson.fromJson("{goods_name:'生菜',price:'3.00'}", ClassifyHomeEntity.DataBean.GoodsBean.class))),
                RuntimeEnvironment.getApplication());
        // One holder, created with view type 0 and bound three times, behaves as a recycled cell.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(cell, 0);
        ImageView img = (ImageView) cell.itemView.findViewById(R.id.itemClassify_imgId);
        img.setImageDrawable(new ColorDrawable(Color.GREEN)); // the picture as Glide shows it once loaded
        adapter.bindViewHolder(cell, 1);
        // The second goods has no price, so only its name, the currency sign and the unit
        // separator are visible; the third adds its price, 3.00.
        assertEquals(Arrays.asList("芥蓝", "¥", "/"), visibleTexts(cell.itemView));
        assertNull(img.getDrawable());
        adapter.bindViewHolder(cell, 2);
        assertEquals(Arrays.asList("生菜", "¥", "3.00", "/"), visibleTexts(cell.itemView));
    }

    /** Scrolls the tab to its end (once laid out, and the last pull is over) and pulls up. */
    private static void loadMore(ClassifyFragment tab) throws Exception {
        // The 600 ms idle comes before the views are read, so a pull from an earlier call has
        // ended before the next drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View pull = tab.getView().findViewById(R.id.classifyFragment_pullToRefreshId);
        // The first child is the list that scrolls; the drag is sent to the pull view around it,
        // not to the list.
        final View content = ((ViewGroup) pull).getChildAt(0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The large scrollTo is repeated on every check because the list may not be laid
                // out yet; the condition holds once the list can scroll up but not down, that is,
                // it sits at its bottom.
                content.scrollTo(0, 100000);
                return content.canScrollVertically(-1) && !content.canScrollVertically(1);
            }
        });
        // A negative dy starts the drag near the bottom edge and moves 400 px upward.
        drag(pull, -400);
    }

    /** Scrolls the tab to its top (once the last pull is over) and pulls down. */
    private static void refresh(ClassifyFragment tab) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View pull = tab.getView().findViewById(R.id.classifyFragment_pullToRefreshId);
        ((ViewGroup) pull).getChildAt(0).scrollTo(0, 0);
        // With the list at its top, a downward drag of 400 px starts near the top edge and pulls
        // the list down.
        drag(pull, 400);
    }
}
