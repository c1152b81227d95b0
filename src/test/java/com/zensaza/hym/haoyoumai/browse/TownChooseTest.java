/*
 * Covers the town chooser opened for the town category: the towns it lists for a city, the
 * category page that a tap on a town opens, and how it handles empty or broken answers. townIntent
 * builds the starting intent for every test here, and only the city changes between tests.
 */
package com.zensaza.hym.haoyoumai.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.Activity_Change_Twon;
import com.zensaza.hym.haoyoumai.activity.ChanDiCaiGouActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class TownChooseTest extends BrowseTestCase {

    /** The intent MainActivity builds for the town category ("5", the fourth cell). */
    static Intent townIntent(String city) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Change_Twon.class);
        intent.putExtra("mct_cate_id", "5");
        intent.putExtra("city_name", city);
        intent.putExtra("tag", 3);
        intent.putExtra("lat", "23.13");
        intent.putExtra("lng", "113.26");
        return intent;
    }

    @Test
    public void pickingATownOpensItsCategoryPage() throws Exception {
        Activity_Change_Twon towns = start(Activity_Change_Twon.class, townIntent("广州市"));
        final ListView list = (ListView) towns.findViewById(R.id.lv_twon);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 4;
            }
        });
        assertEquals(Arrays.asList("太平镇", "新塘镇", "狮岭镇", "石楼镇"), visibleTexts(list));

        View taiping = list.getChildAt(0);
        // Position 0 with id 0 picks 太平镇, and the chooser must finish itself at once, before the
        // new page is followed.
        list.performItemClick(taiping, 0, 0);
        assertTrue(towns.isFinishing());
        ChanDiCaiGouActivity page = waitForTabs((ChanDiCaiGouActivity) follow(towns));

        // The title shows the picked town's name in parentheses after the category title.
        assertEquals("乡镇批发(太平镇)", ((TextView) page.findViewById(R.id.cdcg_titleTvId)).getText().toString());
        assertEquals(Arrays.asList("粮油米面", "蔬菜", "农资"), visibleTexts(page.findViewById(R.id.cdcg_indicator)));
        assertEquals("高筋面粉", header(tab(page, 0)));
        assertEquals(Arrays.asList("花生油", "东北大米"), grid(tab(page, 0)));
    }

    @Test
    public void anEmptyOrNonJsonAnswerLeavesTheListEmpty() throws Exception {
        // Each body is one bad answer: an empty body, an HTML error page, and JSON that holds only
        // a message. Every one of them must leave the list with zero rows.
        for (String body : new String[]{"", "<html>Bad gateway</html>", "{\"message\":\"busy\"}"}) {
            // The fault is set before the chooser starts, so its first request gets that body.
            shopserver.ShopServer.fault("Goods/town_area_list", 200, body);
            Activity_Change_Twon towns = start(Activity_Change_Twon.class, townIntent("广州市"));
            settle();
            assertEquals(0, ((ListView) towns.findViewById(R.id.lv_twon)).getCount());
        }
    }

    @Test
    public void aCityWithoutTownsClosesWithTheServersMessage() throws Exception {
        // No rows are waited for here; the test only waits for the chooser to finish itself and
        // then reads the toast.
        final Activity_Change_Twon towns = start(Activity_Change_Twon.class, townIntent("拉萨市"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return towns.isFinishing();
            }
        });
        assertEquals("该城市暂无乡镇", lastToast());
    }
}
