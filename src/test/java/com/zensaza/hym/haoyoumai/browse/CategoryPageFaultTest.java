package com.zensaza.hym.haoyoumai.browse;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.ChanDiCaiGouActivity;

import org.junit.Test;


/** The category page when its goods call fails. */
public class CategoryPageFaultTest extends BrowseTestCase {

    /** Opens the page while its goods call answers with this code and body, and lets the answer arrive. */
    private static ChanDiCaiGouActivity openFailing(int code, String body) throws Exception {
        shopserver.ShopServer.fault("Goods/platform_goods_list", code, body);
        ChanDiCaiGouActivity page = start(ChanDiCaiGouActivity.class, categoryIntent("1", "广州市", 0));
        settle();
        return page;
    }

    @Test
    public void aNonJsonAnswerLeavesThePageWithoutTabs() throws Exception {
        ChanDiCaiGouActivity page = openFailing(200, "<html>Bad gateway</html>");
        assertNull(pager(page).getAdapter());
    }

    @Test
    public void sortAndCategoryButtonsOpenNothingWithoutTabs() throws Exception {
        ChanDiCaiGouActivity page = openFailing(502, "<html>Bad gateway</html>");
        assertTrue(page.findViewById(R.id.cdcg_classifyRelativeId).performClick());
        assertTrue(page.findViewById(R.id.cdcg_toolbar_rightLinearId).performClick());
        assertNull(latestPopup());
    }
}
