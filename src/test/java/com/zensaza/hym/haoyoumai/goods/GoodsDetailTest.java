/*
 * Drives the goods detail screen against the test shop server and checks its visible texts, which
 * panels are shown, its toasts and the activity it starts next. Most tests open the screen through
 * openGoods, which waits until the goods name is filled or the no-role panel shows. Tests that
 * need a member call loginAs first, because the follow label, the role gate and the login
 * redirects depend on it. Server faults are set with ShopServer.fault before a screen starts, and
 * controllers are driven by hand where pause, resume or teardown must happen at a chosen moment.
 */
package com.zensaza.hym.haoyoumai.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.GoodCommentsActivity;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.activity.GoodsImageDetailActivity;
import com.zensaza.hym.haoyoumai.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

import java.util.Arrays;
import java.util.List;

/** Goods detail, the role gate, follow/unfollow, picture detail and the way to the comments. */
public class GoodsDetailTest extends GoodsTestCase {

    @Test
    public void detailShowsPhotosPricesMerchantAndFirstComment() throws Exception {
        // Logging in before the screen opens is what lets this member's follow state, "已收藏",
        // appear among the expected texts.
        loginAs("1", "13800000001");
        GoodsDetailActivity detail = openGoods("1");
        View root = detail.getWindow().getDecorView();
        // The texts come from the whole decor view, so one containsAll covers every section;
        // passing the list as the message shows what was really on screen when it fails.
        List<String> texts = visibleTexts(root);
        // containsAll ignores order and extra texts, so the five prices, the counts and the
        // merchant lines only need to appear somewhere.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("菜心", "从化迟菜心 嫩脆清甜", "45.00", "42.75",
                "40.50", "38.25", "27.90", "10", "50", "当天17点前下单次日送达", "广州从化", "冷藏0-4℃",
                "从化绿源蔬菜基地", "广州市从化区太平镇钱岗村绿源基地", "12", "王老板", "菜心很新鲜，叶子嫩，下次还来",
                "2025-05-20 10:20:00", "已收藏")));
        // The banner layout's first child is the ViewPager, and its adapter count is the number of
        // photos: three for goods 1.
        ViewGroup banner = (ViewGroup) root.findViewById(R.id.goodsDetail_bannerLayoutId);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // Goods 1 has a comment, so the no-comment hint must stay hidden.
        assertFalse(shown(root, R.id.goodsDetail_noCommentTvId));
    }

    /**
     * If a resume added the photos to the banner a second time, the count here would be six
     * instead of three.
     */
    @Test
    public void comingBackToTheDetailShowsEachPhotoOnce() throws Exception {
        // Built directly rather than through openGoods so the controller stays at hand for pause
        // and resume; setup() runs create, start and resume.
        ActivityController<GoodsDetailActivity> again = Robolectric.buildActivity(
                GoodsDetailActivity.class, intent(GoodsDetailActivity.class, "goods_id", "1")).setup();
        // The first answer is let in before pausing, so the resume below runs over photos that are
        // already loaded.
        settle();
        again.pause().resume();
        settle();
        ViewGroup photos = (ViewGroup) again.get().findViewById(R.id.goodsDetail_bannerLayoutId);
        assertEquals(3, ((ViewPager) photos.getChildAt(0)).getAdapter().getCount());
    }

    /**
     * The gate depends on the member's role: logged out there is none, and a member outside the
     * goods' category sees neither the content nor the bottom bar.
     */
    @Test
    public void roleGateShowsOnlyGoodsOfTheMembersCategories() throws Exception {
        // logged out: no gate
        assertTrue(shown(openGoods("1").getWindow().getDecorView(), R.id.nestedScrollViewId));

        loginAs("2", "13800000002"); // role 2: categories 2, 3, 5
        // Goods 1 is outside this member's categories, so the no-role panel replaces the scroll
        // content and the bottom bar.
        View gated = openGoods("1").getWindow().getDecorView();
        assertTrue(shown(gated, R.id.noroleLinearId));
        assertFalse(shown(gated, R.id.nestedScrollViewId));
        assertFalse(shown(gated, R.id.goodsDetail_bottomLinearId));

        // Goods 27 is within the member's categories, so the gate stays down and the special price
        // line is filled.
        View allowed = openGoods("27").getWindow().getDecorView();
        assertFalse(shown(allowed, R.id.noroleLinearId));
        assertEquals("特价：49.30", text(allowed, R.id.tv_price_4));
    }

    /**
     * Goods 41 belongs to the platform merchant, so the shop row and call row are hidden and the
     * shop name stays empty.
     */
    @Test
    public void platformMerchantHidesShopAndCall() throws Exception {
        View root = openGoods("41").getWindow().getDecorView();
        assertFalse(shown(root, R.id.goodsDetail_shopLinearId));
        assertFalse(shown(root, R.id.goodsDetail_callLinearId));
        assertEquals("", text(root, R.id.goodsDetail_shopNameId));
    }

    /**
     * Each openGoods starts a fresh screen that reads the follow state from the server, so the
     * later checks prove the click changed what is stored and not only the label.
     */
    @Test
    public void followThenUnfollowFlipsTheStateOnTheServer() throws Exception {
        loginAs("1", "13800000001");
        GoodsDetailActivity detail = openGoods("2");
        assertEquals("收藏", text(detail, R.id.goodsDetail_collectTvId));
        // Waiting for the toast makes the label be read only after the server has answered the
        // click.
        detail.findViewById(R.id.goodsDetail_collectLinearId).performClick();
        waitForToast("收藏成功");
        assertEquals("已收藏", text(detail, R.id.goodsDetail_collectTvId));

        GoodsDetailActivity again = openGoods("2");
        assertEquals("已收藏", text(again, R.id.goodsDetail_collectTvId));
        again.findViewById(R.id.goodsDetail_collectLinearId).performClick();
        waitForToast("已取消收藏");
        assertEquals("收藏", text(again, R.id.goodsDetail_collectTvId));
        // A third fresh screen confirms that the unfollow was stored.
        assertEquals("收藏", text(openGoods("2"), R.id.goodsDetail_collectTvId));
    }

    @Test
    public void loggedOutFollowAndAddToCartOpenLogin() throws Exception {
        GoodsDetailActivity detail = openGoods("1");
        detail.findViewById(R.id.goodsDetail_collectLinearId).performClick();
        // getNextStartedActivity takes the intent off the queue, so the check after the cart tap
        // sees only what the cart path started.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.goodsDetail_addCartBtnId).performClick();
        // The add-to-cart button opens a popup, and it is that popup's confirm button that is
        // expected to lead to the login screen.
        latestPopup().getContentView().findViewById(R.id.btn_add_shop_car).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Neither tap logs anyone in.
        assertFalse(MyApp.getApp().isLogined());
    }

    @Test
    public void detailImageOpensThePictureDetail() throws Exception {
        GoodsDetailActivity detail = openGoods("1");
        detail.findViewById(R.id.goodsDetail_detailImgId).performClick();
        // follow turns the intent the detail started into the picture screen, whose goods_pic
        // extra must carry the detail image URL of goods 1.
        GoodsImageDetailActivity picture = (GoodsImageDetailActivity) follow(detail);
        assertEquals("http://app.shop.example/img/goods_1_detail.png", picture.getIntent().getStringExtra("goods_pic"));
        assertTrue(visibleTexts(picture.getWindow().getDecorView()).contains("图文详情"));
    }

    @Test
    public void moreCommentsOpensTheListOrSaysThereAreNone() throws Exception {
        // Goods 2 has no comments, so the hint is shown, and tapping "more" only toasts.
        GoodsDetailActivity none = openGoods("2");
        assertTrue(shown(none.getWindow().getDecorView(), R.id.goodsDetail_noCommentTvId));
        none.findViewById(R.id.goodsDetail_commentMoreLinearId).performClick();
        assertEquals("暂无评价~", lastToast());
        // Null means that nothing was started for a goods without comments.
        assertNull(shadowOf(none).getNextStartedActivity());

        GoodsDetailActivity some = openGoods("1");
        some.findViewById(R.id.goodsDetail_commentMoreLinearId).performClick();
        Intent next = shadowOf(some).getNextStartedActivity();
        assertEquals(GoodCommentsActivity.class.getName(), next.getComponent().getClassName());
        // The comments screen receives the goods id as a String extra.
        assertEquals("1", next.getStringExtra("goods_id"));
    }

    @Test
    public void failedOrErrorPageDetailSaysSoAndCartAndCallWaitForIt() throws Exception {
        loginAs("1", "13800000001");
        // A 502 makes goods_info fail; the screen then holds no goods, so the cart button starts
        // nothing and the call row has no phone to dial.
        ShopServer.fault("Goods/goods_info", 502, "<html>Bad gateway</html>");
        // start is used instead of openGoods because a failed load never fills the name or shows
        // the gate, so openGoods would not see its condition met.
        GoodsDetailActivity failed = start(GoodsDetailActivity.class, intent(GoodsDetailActivity.class, "goods_id", "1"));
        waitForToast("网络不可用，请检查网络");
        failed.findViewById(R.id.goodsDetail_goCartBtnId).performClick();
        assertNull(shadowOf(failed).getNextStartedActivity());
        failed.findViewById(R.id.goodsDetail_callLinearId).performClick();
        assertEquals("商家电话有误,请稍后重试！", lastToast());

        // An HTML body under status 200 reaches the answer parsing; the test only settles and
        // passes as long as nothing throws.
        ShopServer.fault("Goods/goods_info", 200, "<html>Bad gateway</html>");
        start(GoodsDetailActivity.class, intent(GoodsDetailActivity.class, "goods_id", "1"));
        settle();
        // A success answer with only member_role and a goods name must still fill the name, so
        // fields that are missing must not stop the rendering.
        ShopServer.fault("Goods/goods_info", 200, "{\"flag\":\"success\",\"data\":{\"member_role\":\"4\",\"goods\":{\"goods_name\":\"菜心\"}}}");
        assertEquals("菜心", text(openGoods("1"), R.id.goodsDetail_goodNameId));
    }

    @Test
    public void answerAfterLeavingTheDetailIsDropped() throws Exception {
        // The screen is destroyed right after resuming, before goods_info answers, and settle then
        // delivers that answer to a screen that is already gone.
        Robolectric.buildActivity(GoodsDetailActivity.class, intent(GoodsDetailActivity.class, "goods_id", "1")).create().start().resume().pause().stop().destroy();
        settle();
    }

    @Test
    public void callAsksForThePhonePermissionThenCalls() throws Exception {
        // With CALL_PHONE denied, confirming the call dialog must request the permission instead
        // of placing the call.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        GoodsDetailActivity detail = openGoods("1");
        detail.findViewById(R.id.goodsDetail_callLinearId).performClick();
        answerDialog(true);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // Something is started here, but it is not a call while the permission is missing.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(detail).getNextStartedActivity().getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is handed in directly with request code 1, since Robolectric does not answer
        // permission requests itself; only then is the tel: call started.
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:02080001111", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
