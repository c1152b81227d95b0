/*
 * Tests the city picker, reached from the home page's city label. It lists cities sorted by pinyin
 * with a letter over the first city of each letter, filters them by pinyin or name as the search
 * box changes, and returns the tapped city's name and id. Rows are read in two ways, through the
 * adapter items (cities) and through the visible text of laid-out rows, and the waits compare both
 * so a list is checked only once the screen shows it. Taps go through clickRow, which turns a
 * visible row into its adapter position as a finger tap would.
 */
package com.zensaza.hym.haoyoumai.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.CityChooseActivity;
import com.zensaza.hym.haoyoumai.activity.MainActivity;
import com.zensaza.hym.haoyoumai.citylist.ContactItemInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class CityChooseTest extends BrowseTestCase {

    /** The intent MainActivity builds for the city label (started for result 101), for the other test. */
    private static Intent cityIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityChooseActivity.class);
        intent.putExtra("cityName", "广州市");
        return intent;
    }

    @Test
    public void searchByPinyinOrNameAndPickReloadsHomeForTheCity() throws Exception {
        final MainActivity home = start(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) home.findViewById(R.id.home_classifyRecyclerviewId)).getChildCount() > 0;
            }
        });
        // Under Robolectric the click does not open the picker; the request is read back with its
        // code and then started by hand with its own intent.
        home.findViewById(R.id.home_cityLinearId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        CityChooseActivity screen = start(CityChooseActivity.class, request.intent);
        ListView list = (ListView) screen.findViewById(R.id.cityListViewId);
        // The adapter holds 10 cities; the letters appear only in the visible texts, so they are
        // drawn inside the rows and are not adapter items.
        waitForRows(list, 10);
        assertTrue(visibleTexts(screen.findViewById(R.id.city_currentCityTvId)).contains("广州市"));
        // sorted by pinyin, a letter over the first city of each letter
        assertEquals(Arrays.asList("北京市", "长沙市", "成都市", "东莞市"), cities(list).subList(0, 4));
        assertEquals(Arrays.asList("B", "北京市", "C", "长沙市", "成都市"), visibleTexts(list).subList(0, 5));

        // Surrounding spaces and lower case: the query " shen " must still match 深圳市 by pinyin.
        type(screen, " shen ");
        waitForCities(list, "深圳市");
        type(screen, "杭州");
        waitForCities(list, "杭州市");
        assertEquals(Arrays.asList("杭州市"), visibleTexts(list)); // no letters over search results

        clickRow(list, "杭州市");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("杭州市", shadowOf(screen).getResultIntent().getStringExtra("area_name"));
        assertEquals("330100", shadowOf(screen).getResultIntent().getStringExtra("area_id"));
        assertTrue(screen.isFinishing());

        // receiveResult hands the picker's result to the home page as onActivityResult would, with
        // the same request intent.
        shadowOf(home).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.main_cityTvId)).getText().toString());
        assertEquals("杭州市", MyApp.getApp().getCity()); // the page is loaded again for it
    }

    @Test
    public void typingOfflineThenComingBackShowsTheListAndPicksTheRowTapped() throws Exception {
        // A crash on another thread would not fail the test by itself, so the default handler
        // collects such crashes and an assertion checks the list later.
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back once the offline part is done.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        try {
            // offline: no list; the search box still works (on nothing) without a crash
            shadowOf(connectivity).setActiveNetworkInfo(null);
            // setup runs create, start and resume with no network, which is why the no-network
            // toast is expected straight away.
            ActivityController<CityChooseActivity> controller = Robolectric.buildActivity(CityChooseActivity.class, cityIntent()).setup();
            CityChooseActivity screen = controller.get();
            assertEquals(screen.getString(R.string.netNotUseful), lastToast());
            final ListView list = (ListView) screen.findViewById(R.id.cityListViewId);
            type(screen, "WU");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The wait ends when the search has given the list an adapter or when a crash
                    // was caught, so a crash ends it early instead of running out the wait.
                    return list.getAdapter() != null || !crashes.isEmpty();
                }
            });
            assertEquals(new ArrayList<Throwable>(), crashes);
            // With no cities loaded, the search still yields an adapter, and it holds 0 rows.
            assertEquals(0, list.getAdapter().getCount());

            // back online and on screen, onStart loads the list: it shows in full and a tap returns the row tapped
            shadowOf(connectivity).setActiveNetworkInfo(network);
            controller.pause().stop().restart().start().resume();
            waitForRows(list, 10);
            clickRow(list, "成都市");
            // The id 510100 is checked instead of the name, so the pick must come from the
            // reloaded list that is now on screen.
            assertEquals("510100", shadowOf(screen).getResultIntent().getStringExtra("area_id"));
        } finally {
            // Put back in finally, so the previous handler returns even when an assertion above
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aTapWhileASearchRunsPicksTheRowShown() throws Exception {
        // each search runs at once and its result waits for the main thread: the tap comes first
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable search) {
                search.run();
            }
        });
        CityChooseActivity screen = start(CityChooseActivity.class, cityIntent());
        ListView list = (ListView) screen.findViewById(R.id.cityListViewId);
        waitForRows(list, 10);
        // The search started here has run, but its result still waits on the main looper, so the
        // full list is still on screen when 成都市 is tapped, and the result must be that row.
        type(screen, "杭州");
        clickRow(list, "成都市");
        assertEquals("成都市", shadowOf(screen).getResultIntent().getStringExtra("area_name"));
    }

    /**
     * setText triggers the box's TextWatcher callbacks just as typing does.
     */
    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.city_searchEditTextId)).setText(text);
    }

    private static List<String> cities(ListView list) {
        List<String> names = new ArrayList<>();
        // A null adapter, as before any list is loaded, gives an empty list instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((ContactItemInterface) list.getAdapter().getItem(i)).getDisplayInfo());
        }
        return names;
    }

    private static void waitForRows(final ListView list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getChildCount() > 0 also waits for layout, since visibleTexts and clickRow only
                // see rows that are laid out.
                return cities(list).size() == count && list.getChildCount() > 0;
            }
        });
    }

    private static void waitForCities(final ListView list, final String... names) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter's data and the rows on screen must equal the names, so a search
                // counts as done only once its result is drawn.
                return cities(list).equals(Arrays.asList(names)) && visibleTexts(list).equals(Arrays.asList(names));
            }
        });
    }

    /** Taps the row showing the city, as a finger would. */
    private static void clickRow(ListView list, String city) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (visibleTexts(row).contains(city)) {
                // Child indexes count from the first visible row, so adding
                // getFirstVisiblePosition gives the adapter position that performItemClick
                // expects.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // A city that is not on screen fails the test here, at the tap, instead of at a later
        // assertion.
        throw new AssertionError(city + " not shown");
    }
}
