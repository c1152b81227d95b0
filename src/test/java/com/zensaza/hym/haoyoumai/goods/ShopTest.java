package com.zensaza.hym.haoyoumai.goods;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The shop page with its category tabs, its call/QQ popup, and the shop info screen. */
public class ShopTest extends GoodsTestCase {

    /** The shop page as the goods detail starts it, once its tabs are there. */
    private static ShopActivity openShop(String mctId) throws Exception {
        final ShopActivity shop = start(ShopActivity.class, intent(ShopActivity.class, "mct_id", mctId));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager(shop).getAdapter() != null;
            }
        });
        return shop;
    }

    private static ViewPager pager(ShopActivity shop) {
        return (ViewPager) shop.findViewById(R.id.shop_viewpagerId);
    }

    private static ShopClassifyFragment tab(ShopActivity shop, int i) {
        return (ShopClassifyFragment) ((android.support.v4.app.FragmentPagerAdapter) pager(shop).getAdapter()).getItem(i);
    }

    private static ShopClassifyFragmentAdapter cells(ShopClassifyFragment tab) {
        return (ShopClassifyFragmentAdapter) ((RecyclerView) tab.getView().findViewById(R.id.shopClassifyFragment_recyclerviewId)).getAdapter();
    }

    /** The goods names of the tab, once it has as many. */
    private static List<String> waitForCells(final ShopClassifyFragment tab, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.getView() != null && cells(tab).getItemCount() == count;
            }
        });
        List<String> names = new ArrayList<>();
        for (ShopEntity.DataBean.GoodsBean goods : cells(tab).getDatas()) names.add(goods.getGoods_name());
        return names;
    }

    /** Opens the contact popup and taps one of its buttons. */
    private static void contact(ShopActivity shop, int button) {
        shop.findViewById(R.id.shop_callShopTvId).performClick();
        latestPopup().getContentView().findViewById(button).performClick();
    }

    @Test
    public void shopShowsItsHeadAndATabPerCategoryThatPages() throws Exception {
        ShopActivity shop = openShop("1");
        View root = shop.getWindow().getDecorView();
        assertEquals("从化绿源蔬菜基地", text(root, R.id.shop_nameId));
        assertEquals("99%", text(root, R.id.shop_goodPercentTvId));
        assertEquals(2, pager(shop).getAdapter().getCount());
        assertTrue(visibleTexts(shop.findViewById(R.id.shop_indicator)).containsAll(Arrays.asList("叶菜类", "根茎瓜果")));
        assertEquals(Arrays.asList("菜心", "芥蓝", "生菜", "油麦菜", "通菜", "小白菜"), waitForCells(tab(shop, 0), 6));

        pager(shop).setCurrentItem(1);
        ShopClassifyFragment roots = tab(shop, 1);
        assertEquals(Arrays.asList("西兰花", "胡萝卜", "白萝卜", "土豆", "番茄", "黄瓜"), waitForCells(roots, 6));
        PullToRefreshLayout pull = (PullToRefreshLayout) roots.getView().findViewById(R.id.classifyFragment_pullToRefreshId);
        pull(pull, false);
        assertEquals("苦瓜", waitForCells(roots, 8).get(7));
        pull(pull, false);
        assertEquals("暂无更多数据", lastToast());

        laidOut(shop);
        RecyclerView grid = (RecyclerView) roots.getView().findViewById(R.id.shopClassifyFragment_recyclerviewId);
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("goods_id"));
    }

    @Test
    public void contactPopupCallsTheShopOrChatsOnQq() throws Exception {
        ShopActivity shop = openShop("1");
        contact(shop, R.id.pickPhtotBtnId);
        answerDialog(true);
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02080001111", call.getDataString());

        contact(shop, R.id.takePhotoBtnId);
        assertEquals("您尚未安装qq!", lastToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        contact(shop, R.id.takePhotoBtnId);
        Intent chat = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=80001", chat.getDataString());
    }

    @Test
    public void shopInfoShowsTheMerchantHandedOverByTheShopPage() throws Exception {
        ShopActivity shop = openShop("1");
        shop.findViewById(R.id.shop_detailTvId).performClick();
        ShopDetailActivity info = (ShopDetailActivity) follow(shop);
        assertTrue(visibleTexts(info.getWindow().getDecorView()).containsAll(Arrays.asList("从化绿源蔬菜基地",
                "广州市从化区太平镇钱岗村绿源基地", "020-80001111", "80001", "自有基地三千亩，叶菜根茎类当天采收当天发车。",
                "广东省", "2015-01-10")));
        info.findViewById(R.id.shopDetail_callLinearId).performClick();
        answerDialog(true);
        assertEquals("tel:02080001111", shadowOf(info).getNextStartedActivity().getDataString());
    }
}
