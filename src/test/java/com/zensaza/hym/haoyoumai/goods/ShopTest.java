/*
 * Tests the shop page, its tabs, its contact popup and the shop info screen. openShop starts
 * ShopActivity for a merchant id and waits until the ViewPager has an adapter, the sign that the
 * shop answer has built one tab per category. tab, cells and waitForCells reach into a tab's
 * ShopClassifyFragment and the adapter of its RecyclerView to read goods names once a given count
 * has loaded. Load-more goes through GoodsTestCase.pull, which calls the layout's listener
 * directly, and the call and chat paths are checked through the next started intent. One test
 * binds the cell adapter by hand to check what a reused cell keeps.
 */
package com.zensaza.hym.haoyoumai.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.activity.ShopActivity;
import com.zensaza.hym.haoyoumai.activity.ShopDetailActivity;
import com.zensaza.hym.haoyoumai.adapter.ShopClassifyFragmentAdapter;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;
import com.zensaza.hym.haoyoumai.entity.ShopEntity;
import com.zensaza.hym.haoyoumai.fragment.ShopClassifyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import shopserver.ShopServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The shop page with its category tabs, its call/QQ popup, and the shop info screen. */
public class ShopTest extends GoodsTestCase {

    /** The shop page as the goods detail starts it, once its tabs are there. */
    private static ShopActivity openShop(String mctId) throws Exception {
        // The shop page is started with the mct_id extra, as the goods detail starts it.
        final ShopActivity shop = start(ShopActivity.class, intent(ShopActivity.class, "mct_id", mctId));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The error-page test shows that the adapter stays null when the shop answer
                // fails, so a non-null adapter marks a loaded shop.
                return pager(shop).getAdapter() != null;
            }
        });
        return shop;
    }

    private static ViewPager pager(ShopActivity shop) {
        return (ViewPager) shop.findViewById(R.id.shop_viewpagerId);
    }

    private static ShopClassifyFragment tab(ShopActivity shop, int i) {
        // The test relies on getItem handing back the fragment the pager shows, because it later
        // reads that fragment's view and list.
        return (ShopClassifyFragment) ((android.support.v4.app.FragmentPagerAdapter) pager(shop).getAdapter()).getItem(i);
    }

    private static ShopClassifyFragmentAdapter cells(ShopClassifyFragment tab) {
        // The cast is needed to reach getDatas, which holds the goods behind the cells.
        return (ShopClassifyFragmentAdapter) ((RecyclerView) tab.getView().findViewById(R.id.shopClassifyFragment_recyclerviewId)).getAdapter();
    }

    /** The goods names of the tab, once it has as many. */
    private static List<String> waitForCells(final ShopClassifyFragment tab, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getView is null until the fragment is created, and the count must match exactly:
                // six after the first page, eight after one load-more.
                return tab.getView() != null && cells(tab).getItemCount() == count;
            }
        });
        List<String> names = new ArrayList<>();
        // Names are returned in adapter order, which is the order the tests compare against.
        for (ShopEntity.DataBean.GoodsBean goods : cells(tab).getDatas()) names.add(goods.getGoods_name());
        return names;
    }

    /** Opens the contact popup and taps one of its buttons. */
    private static void contact(ShopActivity shop, int button) {
        // The call text opens the popup, and latestPopup gives the popup just shown, so each call
        // opens a new one.
        shop.findViewById(R.id.shop_callShopTvId).performClick();
        latestPopup().getContentView().findViewById(button).performClick();
    }

    @Test
    public void shopShowsItsHeadAndATabPerCategoryThatPages() throws Exception {
        // Merchant 1 has two categories, each of which first loads six goods.
        ShopActivity shop = openShop("1");
        View root = shop.getWindow().getDecorView();
        assertEquals("从化绿源蔬菜基地", text(root, R.id.shop_nameId));
        assertEquals("99%", text(root, R.id.shop_goodPercentTvId));
        assertEquals(2, pager(shop).getAdapter().getCount());
        assertTrue(visibleTexts(shop.findViewById(R.id.shop_indicator)).containsAll(Arrays.asList("叶菜类", "根茎瓜果")));
        assertEquals(Arrays.asList("菜心", "芥蓝", "生菜", "油麦菜", "通菜", "小白菜"), waitForCells(tab(shop, 0), 6));

        // Selecting the second page makes its fragment create and load its first page.
        pager(shop).setCurrentItem(1);
        ShopClassifyFragment roots = tab(shop, 1);
        assertEquals(Arrays.asList("西兰花", "胡萝卜", "白萝卜", "土豆", "番茄", "黄瓜"), waitForCells(roots, 6));
        PullToRefreshLayout pull = (PullToRefreshLayout) roots.getView().findViewById(R.id.classifyFragment_pullToRefreshId);
        // One load-more takes the total from six to eight, so the second page of this category
        // holds two goods.
        pull(pull, false);
        assertEquals("苦瓜", waitForCells(roots, 8).get(7));
        // A further pull finds no goods, which the tab reports with the no-more-data toast.
        pull(pull, false);
        assertEquals("暂无更多数据", lastToast());

        // Without a measured layout the RecyclerView makes no child views, so getChildAt would
        // return null.
        laidOut(shop);
        RecyclerView grid = (RecyclerView) roots.getView().findViewById(R.id.shopClassifyFragment_recyclerviewId);
        // Child 1 is the second cell of the second tab, whose goods id is 8.
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("goods_id"));
    }

    @Test
    public void contactPopupCallsTheShopOrChatsOnQq() throws Exception {
        ShopActivity shop = openShop("1");
        // In this popup pickPhtotBtnId is the call button and takePhotoBtnId the chat button.
        contact(shop, R.id.pickPhtotBtnId);
        // Calling goes through a confirm dialog before ACTION_CALL is started.
        answerDialog(true);
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02080001111", call.getDataString());

        contact(shop, R.id.takePhotoBtnId);
        // Without the chat app installed, the chat button only shows a toast.
        assertEquals("您尚未安装qq!", lastToast());
        // Adding a package with the chat app's name to the shadow package manager is enough for
        // the screen to treat the app as installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        contact(shop, R.id.takePhotoBtnId);
        Intent chat = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat intent is an ACTION_VIEW on the chat app's URI scheme, carrying the shop's
        // contact number as uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=80001", chat.getDataString());
    }

    @Test
    public void shopInfoShowsTheMerchantHandedOverByTheShopPage() throws Exception {
        ShopActivity shop = openShop("1");
        shop.findViewById(R.id.shop_detailTvId).performClick();
        // The info screen shows the merchant the shop page passes to it, so every expected text
        // comes from the shop answer already loaded.
        ShopDetailActivity info = (ShopDetailActivity) follow(shop);
        assertTrue(visibleTexts(info.getWindow().getDecorView()).containsAll(Arrays.asList("从化绿源蔬菜基地",
                "广州市从化区太平镇钱岗村绿源基地", "020-80001111", "80001", "自有基地三千亩，叶菜根茎类当天采收当天发车。",
                "广东省", "2015-01-10")));
        // The info screen's call row uses the same confirm dialog as the shop page.
        info.findViewById(R.id.shopDetail_callLinearId).performClick();
        answerDialog(true);
        assertEquals("tel:02080001111", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedLoadMoreOfATabFetchesThatPageAgain() throws Exception {
        ShopClassifyFragment roots = tab(openShop("1"), 1);
        waitForCells(roots, 6);
        PullToRefreshLayout pull = (PullToRefreshLayout) roots.getView().findViewById(R.id.classifyFragment_pullToRefreshId);
        // A 502 and then an HTML page under 200 each make a load-more fail before the server is
        // reset.
        ShopServer.fault("Merchants/shop_goods_list", 502, "<html>Bad gateway</html>");
        pull(pull, false);
        settle();
        ShopServer.fault("Merchants/shop_goods_list", 200, "<html>Bad gateway</html>");
        pull(pull, false);
        settle();
        ShopServer.reset();
        // If a failed attempt had moved on to the next page, this pull would ask for a page past
        // the second and the count of eight would never be reached.
        pull(pull, false);
        assertEquals("苦瓜", waitForCells(roots, 8).get(7));
    }

    @Test
    public void callWithoutAPhoneSaysSoAndAnErrorPageOrALeftShopDoNotCrash() throws Exception {
        // With an HTML answer the shop never loads, so the pager gets no adapter and there is no
        // phone to call.
        ShopServer.fault("Merchants/shop_goods_list", 200, "<html>Bad gateway</html>");
        ShopActivity shop = start(ShopActivity.class, intent(ShopActivity.class, "mct_id", "1"));
        settle();
        assertNull(pager(shop).getAdapter());
        contact(shop, R.id.pickPhtotBtnId);
        assertEquals("商家电话有误,请稍后重试！", lastToast());

        ShopServer.reset();
        // The page stops before resuming and is destroyed while its request may still be open;
        // settle then delivers the answer to a screen that is gone.
        Robolectric.buildActivity(ShopActivity.class, intent(ShopActivity.class, "mct_id", "1")).create().start().stop().destroy();
        settle();
    }

    @Test
    public void callAsksForThePhonePermissionThenCalls() throws Exception {
        // The shop page's call path is checked first, then the info screen's own call path, each
        // with the permission denied and then granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        ShopActivity shop = openShop("1");
        contact(shop, R.id.pickPhtotBtnId);
        answerDialog(true);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(shop).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(shop).getNextStartedActivity().getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is handed in directly with request code 1, and the granted answer starts the
        // tel: call.
        shop.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:02080001111", shadowOf(shop).getNextStartedActivity().getDataString());

        // Denying again makes the info screen go through its own permission request instead of
        // reusing the grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        shop.findViewById(R.id.shop_detailTvId).performClick();
        ShopDetailActivity info = (ShopDetailActivity) follow(shop);
        info.findViewById(R.id.shopDetail_callLinearId).performClick();
        answerDialog(true);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(info).getNextStartedActivity().getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        info.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:02080001111", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedCellShowsNothingOfTheGoodsBefore() throws Exception {
        Gson gson = new Gson();
        // The first goods has every field set and the second only a name, so anything left over
        // from the first bind would show up as extra text.
        List<ShopEntity.DataBean.GoodsBean> goods = new ArrayList<>(Arrays.asList(
                gson.fromJson("{goods_pic:'http://app.shop.example/img/goods_1.png',goods_name:'菜心',goods_desc:'嫩',price:'4.50',"
                        + "unit_name:'斤',goods_weight:'1',sell_volume:'9'}", ShopEntity.DataBean.GoodsBean.class),
                gson.fromJson("{goods_name:'芥蓝'}", ShopEntity.DataBean.GoodsBean.class)));
        RecyclerView.Adapter adapter = new ShopClassifyFragmentAdapter(goods, RuntimeEnvironment.getApplication());
        // A FrameLayout is the parent to inflate the cell into, with view type 0.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(cell, 0);
        ImageView img = (ImageView) cell.itemView.findViewById(R.id.itemClassify_imgId);
        img.setImageDrawable(new ColorDrawable(Color.GREEN)); // the picture as Glide shows it once loaded
        // Rebinding the same holder to the bare goods is what a RecyclerView does when it recycles
        // a cell.
        adapter.bindViewHolder(cell, 1);
        // Only the name and the bare "¥" and "/" labels remain visible, so every text of the first
        // goods must be cleared or hidden.
        assertEquals(Arrays.asList("芥蓝", "¥", "/"), visibleTexts(cell.itemView));
        // The picture must be cleared too, or the image of the previous goods would stay in the
        // reused cell.
        assertNull(img.getDrawable());
    }
}
