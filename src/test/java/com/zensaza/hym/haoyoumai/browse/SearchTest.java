/*
 * Drives the product search from a category page and checks its results, the detail page a result
 * opens and the messages it shows. openSearch taps the category page's search bar and follows to
 * the SearchActivity it starts. search types the words into that screen, taps its button and
 * returns the result list. The list fills later, so each test waits for a row count before it
 * asserts anything.
 */
package com.zensaza.hym.haoyoumai.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.ChanDiCaiGouActivity;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.activity.SearchActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchTest extends BrowseTestCase {

    @Test
    public void searchShowsMatchingGoodsOfTheCategoryAndCityThatOpenDetail() throws Exception {
        SearchActivity search = openSearch(openCategory("1", "广州市", 0));
        final RecyclerView results = search(search, "萝卜");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getChildCount() == 2;
            }
        });
        assertEquals(Arrays.asList("白萝卜", "胡萝卜"), visibleTexts(results));

        // Position 1 is the second row, 胡萝卜, and tapping it must start GoodsDetailActivity with
        // goods_id "8".
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8", detail.getStringExtra("goods_id"));
    }

    @Test
    public void searchFromATownPageStaysInTheTownAndTellsWhenNothingMatches() throws Exception {
        // the category page as the town screen opens it
        Intent intent = categoryIntent("5", "广州市", 3);
        intent.putExtra("area_id", "440117101");
        intent.putExtra("area_name", "太平镇");
        SearchActivity search = openSearch(waitForTabs(start(ChanDiCaiGouActivity.class, intent)));
        // The search screen gets the city name from the town page, not the town name.
        assertEquals("广州市", search.getIntent().getStringExtra("city_name"));

        final RecyclerView results = search(search, "大米");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getChildCount() == 1;
            }
        });
        assertEquals(Arrays.asList("东北大米"), visibleTexts(results));

        search(search, "荔枝"); // origin goods, not of this category
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有找到相关商品".equals(lastToast());
            }
        });
        // Besides the toast, the earlier row must be gone, so the adapter count drops from 1 to 0.
        assertEquals(0, results.getAdapter().getItemCount());

        search(search, "  ");
        // Blank input is checked with no wait, so the prompt must appear within the tap itself.
        assertEquals("请输入搜索内容", lastToast());
    }

    private static SearchActivity openSearch(ChanDiCaiGouActivity page) throws Exception {
        page.findViewById(R.id.cdcg_searchLinearId).performClick();
        // The cast fails the test if what follow yields is not the search screen.
        return (SearchActivity) follow(page);
    }

    private static RecyclerView search(Activity search, String words) {
        ((EditText) search.findViewById(R.id.search_wordsEtId)).setText(words);
        search.findViewById(R.id.search_btnId).performClick();
        // Every call returns the same RecyclerView, so a caller can keep one reference across
        // several searches, as the town test does.
        return (RecyclerView) search.findViewById(R.id.search_recyclerviewId);
    }
}
