/*
 * Checks the favourites screen for two members: the goods it lists, opening one, deleting one
 * through its swipe menu button, and clearing all after a confirm. openFavourites starts the
 * screen and waits until its adapter holds items or the empty view shows. names reads goods names
 * from the adapter's data rather than from views. row lays the screen out before it takes a row's
 * view.
 */
package com.zensaza.hym.haoyoumai.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.activity.MyCollectionActivity;
import com.zensaza.hym.haoyoumai.adapter.CollectionAdapter;
import com.zensaza.hym.haoyoumai.entity.CollectionEntity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The favourites list (from the Mine page): open a row, swipe-delete one, clear all. */
public class CollectionTest extends GoodsTestCase {

    private static MyCollectionActivity openFavourites() throws Exception {
        final MyCollectionActivity list = start(MyCollectionActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome ends the wait, so the helper fits a member with favourites and
                // one with none.
                return adapter(list).getItemCount() > 0 || shown(list.getWindow().getDecorView(), R.id.collection_nolistLinearId);
            }
        });
        return list;
    }

    private static SwipeMenuRecyclerView recycler(MyCollectionActivity list) {
        return (SwipeMenuRecyclerView) list.findViewById(R.id.collection_recyclerviewId);
    }

    /** The app's adapter (the list view holds the swipe menu's wrapper of it). */
    private static CollectionAdapter adapter(MyCollectionActivity list) {
        try {
            // The field is read by its name; if it is renamed, the lookup throws and the test
            // fails with an AssertionError wrapping that exception.
            Field field = MyCollectionActivity.class.getDeclaredField("adapter");
            field.setAccessible(true);
            return (CollectionAdapter) field.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> names(MyCollectionActivity list) {
        List<String> names = new ArrayList<>();
        // Reading the data list keeps its order and needs no layout, so names can be compared
        // right after an answer.
        for (CollectionEntity.DataBean goods : adapter(list).getDatas()) names.add(goods.getGoods_name());
        return names;
    }

    /** The row's view in the list: the item at index 0, its swipe menu buttons after it. */
    private static ViewGroup row(MyCollectionActivity list, int position) {
        // Rows exist as child views only after layout.
        laidOut(list);
        return (ViewGroup) recycler(list).getChildAt(position);
    }

    @Test
    public void favouritesOpenDeleteOneAndClearAll() throws Exception {
        loginAs("1", "13800000001");
        final MyCollectionActivity list = openFavourites();
        assertEquals(Arrays.asList("砂糖橘", "糯米糍荔枝", "菜心"), names(list));
        assertTrue(visibleTexts(row(list, 0)).containsAll(Arrays.asList("砂糖橘", "广西砂糖橘 皮薄汁多", "68.00", "箱")));

        // Child 0 of row 1 is the item view of 糯米糍荔枝, and tapping it must start the detail page
        // with goods_id "15".
        row(list, 1).getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("15", next.getStringExtra("goods_id"));

        // Child 1 of row 0 is the first swipe menu button, and a click reaches it without any
        // swipe.
        TextView delete = (TextView) row(list, 0).getChildAt(1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        waitForToast("取消收藏成功");
        // The deleted 砂糖橘 is gone from the adapter's data, and the rest keep their order.
        assertEquals(Arrays.asList("糯米糍荔枝", "菜心"), names(list));

        list.findViewById(R.id.titleBar_rightTvRelativeId).performClick();
        answerDialog(true);
        waitForToast("清空成功");
        assertTrue(shown(list.getWindow().getDecorView(), R.id.collection_nolistLinearId));
        assertEquals(0, adapter(list).getItemCount());
        // A fresh screen must also show the empty view, so the clear was stored and not only
        // shown.
        assertTrue(shown(openFavourites().getWindow().getDecorView(), R.id.collection_nolistLinearId));
    }

    @Test
    public void noFavouritesShowsTheEmptyViewAndClearSaysSo() throws Exception {
        loginAs("2", "13800000002");
        MyCollectionActivity list = openFavourites();
        View root = list.getWindow().getDecorView();
        assertTrue(shown(root, R.id.collection_nolistLinearId));
        // For member 2 the list is hidden and the empty view shows, so clear only shows a toast.
        assertFalse(shown(root, R.id.collection_recyclerviewId));
        list.findViewById(R.id.titleBar_rightTvRelativeId).performClick();
        assertEquals("您暂时没有收藏商品哦~", lastToast());
    }

    @Test
    public void cancellingTheClearKeepsTheList() throws Exception {
        loginAs("1", "13800000001");
        MyCollectionActivity list = openFavourites();
        list.findViewById(R.id.titleBar_rightTvRelativeId).performClick();
        answerDialog(false);
        // Declining keeps all three goods, both on screen and on a fresh load.
        assertEquals(3, names(list).size());
        assertEquals(3, names(openFavourites()).size());
    }
}
