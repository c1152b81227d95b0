/*
 * Covers the comment list reached from a goods detail page, and the review screen that posts a
 * comment for an order. review starts PublishCommentActivity with an order id and a flag, post
 * fills the text box and taps commit, and waitForRows waits for the list's item count. The list
 * tests call pull with false to load more and with true to refresh. The review tests then open the
 * reviewed goods to see the comment appear there.
 */
package com.zensaza.hym.haoyoumai.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.GoodCommentsActivity;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.activity.OrderDetailActivity;
import com.zensaza.hym.haoyoumai.activity.PublishCommentActivity;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

import java.util.concurrent.Callable;

/** The comment list of a goods, and a review posted for an order to review. */
public class CommentsTest extends GoodsTestCase {

    private static RecyclerView.Adapter<?> comments(Activity list) {
        return ((RecyclerView) list.findViewById(R.id.goodComments_recyclerViewId)).getAdapter();
    }

    private static void waitForRows(final Activity list, final int rows) throws Exception {
        waitForItems((RecyclerView) list.findViewById(R.id.goodComments_recyclerViewId), rows);
    }

    /** The review screen as the "to review" list starts it (flag 2; the order detail gives flag 1). */
    private static PublishCommentActivity review(String orderId, int flag) {
        android.content.Intent intent = intent(PublishCommentActivity.class, "order_id", orderId);
        // With flag 1 the screen sets a result naming OrderDetailActivity, as the eight-character
        // test checks.
        intent.putExtra("flag", flag);
        return start(PublishCommentActivity.class, intent);
    }

    private static void post(PublishCommentActivity review, String content) {
        ((EditText) review.findViewById(R.id.publishComment_contentEtId)).setText(content);
        review.findViewById(R.id.publishComment_commitBtnId).performClick();
    }

    @Test
    public void commentListPagesByTenAndRefreshes() throws Exception {
        GoodsDetailActivity detail = openGoods("1");
        detail.findViewById(R.id.goodsDetail_commentMoreLinearId).performClick();
        GoodCommentsActivity list = (GoodCommentsActivity) follow(detail);
        waitForRows(list, 10);
        View first = laidOut(list).findViewById(R.id.itemGoodComments_contentTvId);
        assertEquals("菜心很新鲜，叶子嫩，下次还来", ((android.widget.TextView) first).getText().toString());

        PullToRefreshLayout pull = (PullToRefreshLayout) list.findViewById(R.id.goodComments_pulltoRefreshId);
        // Load more adds the second page of 2 rows, for 12 in all; the next load finds nothing and
        // the list keeps 12.
        pull(pull, false);
        waitForRows(list, 12);
        pull(pull, false);
        assertEquals("暂无更多数据", lastToast());
        assertEquals(12, comments(list).getItemCount());
        // Refresh drops the extra page and starts again from 10 rows.
        pull(pull, true);
        waitForRows(list, 10);
    }

    @Test
    public void reviewShowsOnTheGoodsAndTheOrderLeavesToReview() throws Exception {
        loginAs("1", "13800000001");
        // Order 5 holds goods 29 and 33, and a single review covers both.
        PublishCommentActivity review = review("5", 2); // 大白菜 and 鲜鸡蛋, waiting for a review
        review.findViewById(R.id.publishComment_noLinearId).performClick();
        post(review, "大白菜有点蔫，鸡蛋还行");
        waitForToast("评价成功");
        assertTrue(review.isFinishing());

        for (String goodsId : new String[]{"29", "33"}) {
            GoodsDetailActivity detail = openGoods(goodsId);
            // Each goods now shows a count of 1 and this text as its latest comment.
            assertEquals("1", text(detail, R.id.goodsDetail_commentCountId));
            assertEquals("大白菜有点蔫，鸡蛋还行", text(detail, R.id.goodsDetail_commentContentId));
            assertEquals("王老板", text(detail, R.id.goodsDetail_commentNickId));
        }

        PublishCommentActivity again = review("5", 2);
        post(again, "再评价一次可以吗？不行吧");
        // A second review of the same order is refused, and the screen stays open.
        waitForToast("该订单不能评价");
        assertFalse(again.isFinishing());
    }

    @Test
    public void reviewNeedsEightCharactersAndAnswersTheOrderDetail() throws Exception {
        PublishCommentActivity review = review("5", 1);
        post(review, "   ");
        // Blank text is refused before any length check.
        assertEquals("请输入评论内容", lastToast());
        // Seven characters is one short of the eight required, so the toast appears with no wait.
        post(review, "很好很好很好很");
        assertEquals("至少输入8个字哦~", lastToast());
        assertFalse(review.isFinishing());

        // Exactly eight characters pass.
        post(review, "很好很好很好很好");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return review.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertTrue(shadowOf(review).getResultIntent().getBooleanExtra("result", false));
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(review).getResultIntent().getComponent().getClassName());
    }

    @Test
    public void failedLoadMoreFetchesThatPageAgain() throws Exception {
        GoodsDetailActivity detail = openGoods("1");
        detail.findViewById(R.id.goodsDetail_commentMoreLinearId).performClick();
        GoodCommentsActivity list = (GoodCommentsActivity) follow(detail);
        waitForRows(list, 10);
        PullToRefreshLayout pull = (PullToRefreshLayout) list.findViewById(R.id.goodComments_pulltoRefreshId);
        // A 502 with an HTML body, then a 200 with the same body: each of these load-more attempts
        // must fail.
        ShopServer.fault("Comment/comment_list", 502, "<html>Bad gateway</html>");
        pull(pull, false);
        settle();
        ShopServer.fault("Comment/comment_list", 200, "<html>Bad gateway</html>");
        pull(pull, false);
        settle();
        ShopServer.reset();
        pull(pull, false);
        // After the reset, the next load more still brings page two (10 + 2 = 12 rows), so the
        // failed attempts did not move past that page.
        waitForRows(list, 12);
    }

    @Test
    public void comingBackToTheListShowsItsFirstPageOnce() throws Exception {
        ActivityController<GoodCommentsActivity> list = Robolectric.buildActivity(GoodCommentsActivity.class,
                intent(GoodCommentsActivity.class, "goods_id", "1")).setup();
        waitForRows(list.get(), 10);
        pull((PullToRefreshLayout) list.get().findViewById(R.id.goodComments_pulltoRefreshId), false);
        waitForRows(list.get(), 12);
        // Pausing and resuming reloads the list to 10 rows: the 12 are not kept, and page one is
        // not added twice to make 20.
        list.pause().resume();
        settle();
        assertEquals(10, comments(list.get()).getItemCount());
    }
}
