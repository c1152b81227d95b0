/*
 * Drives the home screen under Robolectric, from the splash screen to a filled page, against the
 * shop server's goods data. Every test first calls openHome, which waits until the category grid
 * holds five cells and then settles, so later assertions read a bound page. The grid, names and
 * clicked helpers read cells by child index and capture the intent a click starts. Tests compare
 * section titles, first goods, intent extras and the values kept on MyApp. Some tests change Db's
 * goods rows or deliver a city result to force a reload, then poll with waitUntil for the new
 * first name.
 */
package com.zensaza.hym.haoyoumai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.Activity_Change_Twon;
import com.zensaza.hym.haoyoumai.activity.ChanDiCaiGouActivity;
import com.zensaza.hym.haoyoumai.activity.CityChooseActivity;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.activity.MainActivity;
import com.zensaza.hym.haoyoumai.activity.MineActivity;
import com.zensaza.hym.haoyoumai.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import shopserver.Db;

public class HomeTest extends AppTestCase {

    /** The app's start: the splash hands over, the location fix arrives and Index/index fills the page. */
    static MainActivity openHome() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // One second of main-looper time is run after the splash starts; the activity follow
        // returns is cast to MainActivity, so the splash must have led to the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final MainActivity home = (MainActivity) follow(welcome);
        // Five category cells mean the home data has been bound; settle is called only after this
        // poll succeeds.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(home, R.id.home_classifyRecyclerviewId).getChildCount() == 5;
            }
        });
        settle();
        return home;
    }

    static RecyclerView grid(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** The goods names shown in a section's grid. */
    static String[] names(Activity activity, int gridId) {
        RecyclerView grid = grid(activity, gridId);
        // Only the grid's current child views are read, so the array holds the laid-out cells, not
        // the adapter's full item count.
        String[] names = new String[grid.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.itemMain_titleId)).getText().toString();
        }
        return names;
    }

    static Intent clicked(Activity activity, View view) {
        // Asserting on performClick checks that the view has a click listener;
        // getNextStartedActivity takes the intent out of the shadow's queue, so each call sees the
        // next start.
        assertTrue(view.performClick());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void homePageLoadsFromTheLocationFix() throws Exception {
        MainActivity home = openHome();

        // The city label, the MyApp values below and the extras in the other tests all come from
        // the same location fix.
        assertEquals("广州市", text(home, R.id.main_cityTvId));
        // The banner's ViewPager is taken as the first child of its layout, so the cast depends on
        // that child order.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.main_bannerLayoutId)).getChildAt(0);
        assertEquals(4, banner.getAdapter().getCount()); // 3 of 广州市 and 1 for every city
        RecyclerView categories = grid(home, R.id.home_classifyRecyclerviewId);
        // visibleTexts returns the cell's texts in view order: the category name first, then its
        // subtitle.
        assertEquals(Arrays.asList("产地采购", "源头直采 整车批发"), visibleTexts(categories.getChildAt(0)));
        assertEquals("乡镇批发", ((TextView) categories.getChildAt(3).findViewById(R.id.itemHomeClassify_nameId)).getText().toString());

        // each section: its category's name and the first goods of that category in the city
        assertEquals("产地采购", text(home, R.id.home_cdcgTvId));
        // A goods cell shows name, currency sign, price, slash, unit and weight as six separate
        // texts, and this section holds six cells.
        assertEquals(Arrays.asList("菜心", "¥", "45.00", "/", "箱", "10kg"), visibleTexts(grid(home, R.id.main_recyclerview_cdcgId).getChildAt(0)));
        assertEquals(6, grid(home, R.id.main_recyclerview_cdcgId).getChildCount());
        assertEquals("省级批发", text(home, R.id.home_sjpfTvId));
        assertEquals("砂糖橘", names(home, R.id.main_recyclerview_sjpfId)[0]);
        assertEquals("市级批发", text(home, R.id.home_shiJpfTvId));
        assertEquals("基围虾", names(home, R.id.main_recyclerview_shiJpfId)[0]);
        assertEquals("乡镇批发", text(home, R.id.tv_county));
        assertEquals("东北大米", names(home, R.id.recyclerview_main_county)[0]);
        assertEquals("社区超市", text(home, R.id.home_sqcsTvId));
        assertEquals("净菜菜心", names(home, R.id.main_recyclerview_sqcsfId)[0]);

        // the fix is kept for the other screens
        assertEquals("广州市", MyApp.getApp().getCity());
        assertEquals("113.264", MyApp.getApp().getLng());
        assertEquals("23.129", MyApp.getApp().getLat());
    }

    @Test
    public void pullToRefreshReloadsThePage() throws Exception {
        MainActivity home = openHome();
        // The new goods copies every field of goods 1 and changes only its id and name, so it
        // keeps that goods' category and city; added at index 0 under the Db.class monitor, it is
        // expected to come first after the reload.
        Map<String, Object> fresh = new LinkedHashMap<String, Object>(Db.find("goods", "goods_id", "1"));
        fresh.put("goods_id", "900");
        fresh.put("goods_name", "新到荔枝");
        synchronized (Db.class) {
            Db.rows("goods").add(0, fresh);
        }

        View layout = home.findViewById(R.id.home_swipeRefreshId);
        long t = SystemClock.uptimeMillis();
        // A drag from y=20 down to y=320 in two moves 10 ms apart, then a release: 300 px of pull,
        // enough for the layout to show its refreshing text.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 120, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 320, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 320, 0));
        assertTrue(visibleTexts(layout).contains("正在刷新..."));
        // The looper is advanced 500 ms before polling for the new first name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // A final copy is needed for use inside the anonymous Callable.
        final MainActivity page = home;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "新到荔枝".equals(names(page, R.id.main_recyclerview_cdcgId)[0]);
            }
        });
        // The count stays at six, and 菜心 moves to index 1, so the section shows six goods at most
        // and the new goods pushed the old first goods down.
        assertEquals(6, grid(home, R.id.main_recyclerview_cdcgId).getChildCount());
        assertEquals("菜心", names(home, R.id.main_recyclerview_cdcgId)[1]);
    }

    @Test
    public void backPressedTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity home = openHome();
        // One ACTION_DOWN back event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is consumed (onKeyDown returns true) and only shows the toast.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", lastToast());
        assertFalse(home.isFinishing());

        // after 2 s the first press no longer counts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 2100 ms is past the two-second window, so this press counts as a first press again: one
        // more toast, and the activity keeps running.
        int toasts = ShadowToast.shownToastCount();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());

        // 1500 ms after the second press is inside the window, so the third press finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void goodsCategoryCityAndTitleOpenTheirScreens() throws Exception {
        MainActivity home = openHome();

        // The second cell of the 市级批发 grid; its goods_id extra names the goods to show.
        Intent goods = clicked(home, grid(home, R.id.main_recyclerview_shiJpfId).getChildAt(1));
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("36", goods.getStringExtra("goods_id")); // 鲈鱼

        RecyclerView categories = grid(home, R.id.home_classifyRecyclerviewId);
        // The first category passes its category id, its grid position as tag, and the city and
        // coordinates of the location fix.
        Intent origin = clicked(home, categories.getChildAt(0));
        assertEquals(ChanDiCaiGouActivity.class.getName(), origin.getComponent().getClassName());
        assertEquals("1", origin.getStringExtra("mct_cate_id"));
        assertEquals(0, origin.getIntExtra("tag", -1));
        assertEquals("广州市", origin.getStringExtra("city_name"));
        assertEquals("23.129", origin.getStringExtra("lat"));
        assertEquals("113.264", origin.getStringExtra("lng"));
        // The fourth category opens another activity; its tag 3 again equals its grid position,
        // and its category id is 5.
        Intent town = clicked(home, categories.getChildAt(3));
        assertEquals(Activity_Change_Twon.class.getName(), town.getComponent().getClassName());
        assertEquals("5", town.getStringExtra("mct_cate_id"));
        assertEquals(3, town.getIntExtra("tag", -1));

        // The city row starts the chooser for a result with request code 101 and passes the
        // current city name.
        assertTrue(home.findViewById(R.id.home_cityLinearId).performClick());
        ShadowActivity.IntentForResult city = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CityChooseActivity.class.getName(), city.intent.getComponent().getClassName());
        assertEquals(101, city.requestCode);
        assertEquals("广州市", city.intent.getStringExtra("cityName"));

        Intent mine = clicked(home, home.findViewById(R.id.titleBar_rightTvId));
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
    }

    @Test
    public void eachSectionsMoreLinkOpensTheCategoryItIsTitledWith() throws Exception {
        MainActivity home = openHome();
        String[] classifys = home.getResources().getStringArray(R.array.classifys);
        // Each pair is a section's title view and its more link.
        int[][] sections = {
                {R.id.home_cdcgTvId, R.id.main_cdcgMoreLinearId},
                {R.id.home_sjpfTvId, R.id.main_sjpfMoreLinearId},
                {R.id.home_shiJpfTvId, R.id.main_shiJpfMoreLinearId},
                {R.id.tv_county, R.id.ll_county_more},
                {R.id.home_sqcsTvId, R.id.main_sqcsMoreLinearId}};
        RecyclerView categories = grid(home, R.id.home_classifyRecyclerviewId);
        // For every section the title, the classifys entry at the link's tag and the grid cell at
        // that tag must agree, so the link and the cell lead to the same screen and category.
        for (int[] section : sections) {
            String title = text(home, section[0]);
            Intent more = clicked(home, home.findViewById(section[1]));
            int tag = more.getIntExtra("tag", -1);
            // the category page's title (classifys[tag]) and the grid's category at that place
            assertEquals(title, classifys[tag]);
            View cell = categories.getChildAt(tag);
            assertEquals(title, ((TextView) cell.findViewById(R.id.itemHomeClassify_nameId)).getText().toString());
            // The grid cell's own click must start the same component with the same category id as
            // the more link.
            Intent fromGrid = clicked(home, cell);
            assertEquals(fromGrid.getComponent(), more.getComponent());
            assertEquals(fromGrid.getStringExtra("mct_cate_id"), more.getStringExtra("mct_cate_id"));
        }
    }

    @Test
    public void aReloadedRowKeepsNothingOfTheGoodsShownBefore() throws Exception {
        MainActivity home = openHome();
        // a new first goods in each section, without picture, price, unit or weight
        int[] grids = {R.id.main_recyclerview_cdcgId, R.id.main_recyclerview_sjpfId, R.id.main_recyclerview_shiJpfId,
                R.id.main_recyclerview_sqcsfId, R.id.recyclerview_main_county};
        synchronized (Db.class) {
            // Five bare goods, ids 901 to 905, one for each category id 1 to 5, each with empty
            // picture, price, unit and weight.
            for (int c = 1; c <= 5; c++) {
                Map<String, Object> bare = new LinkedHashMap<String, Object>(Db.find("goods", "goods_id", "1"));
                bare.put("goods_id", "90" + c);
                bare.put("mct_cate_id", "" + c);
                bare.put("goods_name", "新货" + c);
                for (String field : new String[]{"goods_pic", "price", "unit_name", "goods_weight"}) {
                    bare.put(field, "");
                }
                Db.rows("goods").add(0, bare);
            }
        }
        // Choosing the same city again through the result path triggers the reload without
        // changing the city.
        assertTrue(home.findViewById(R.id.home_cityLinearId).performClick());
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("area_name", "广州市").putExtra("area_id", "440100"));
        final MainActivity page = home;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "新货1".equals(names(page, R.id.main_recyclerview_cdcgId)[0]);
            }
        });
        settle();
        // grids is ordered by category id, so grids[c - 1] holds 新货c: category 4 is the 社区超市 grid
        // and 5 the 乡镇批发 grid. A reused cell must show only the name, ¥ and / and no image, so
        // nothing from the goods bound there before remains.
        for (int c = 1; c <= 5; c++) {
            View row = grid(home, grids[c - 1]).getChildAt(0);
            assertEquals(Arrays.asList("新货" + c, "¥", "/"), visibleTexts(row));
            assertEquals(null, ((ImageView) row.findViewById(R.id.itemMain_imgId)).getDrawable());
        }
    }

    @Test
    public void aChosenCityReloadsThePageAndHidesEmptySections() throws Exception {
        MainActivity home = openHome();
        assertTrue(home.findViewById(R.id.home_cityLinearId).performClick());
        // The chooser never runs; its answer is handed back with receiveResult as RESULT_OK with
        // the new area.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;

        shadowOf(home).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("area_name", "深圳市").putExtra("area_id", "440300"));
        // The label changes at once, before the reload finishes.
        assertEquals("深圳市", text(home, R.id.main_cityTvId));
        final MainActivity page = home;
        // city_linearId turning GONE marks the end of the reload: 深圳市 has no goods for that
        // section, so it is hidden.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.city_linearId).getVisibility() == View.GONE;
            }
        });
        List<String> shown = visibleTexts(home.getWindow().getDecorView());
        assertFalse(shown.contains("基围虾"));
        // The remaining sections now show 深圳市's goods, with three in 产地采购.
        assertEquals("光明菜心", names(home, R.id.main_recyclerview_cdcgId)[0]);
        assertEquals(3, grid(home, R.id.main_recyclerview_cdcgId).getChildCount());
        assertEquals("油粘米", names(home, R.id.recyclerview_main_county)[0]);
        assertEquals("社区生菜", names(home, R.id.main_recyclerview_sqcsfId)[0]);
        assertEquals("深圳市", MyApp.getApp().getCity());
    }
}
