package com.zensaza.hym.haoyoumai.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.ChanDiCaiGouActivity;
import com.zensaza.hym.haoyoumai.adapter.ClassifyFragmentAdapter;
import com.zensaza.hym.haoyoumai.entity.ClassifyHomeEntity;
import com.zensaza.hym.haoyoumai.fragment.ClassifyFragment;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the category page as the home page does and reads its tabs. */
public abstract class BrowseTestCase extends AppTestCase {

    /** The intent MainActivity builds for a category cell. */
    static Intent categoryIntent(String mctCateId, String city, int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChanDiCaiGouActivity.class);
        intent.putExtra("mct_cate_id", mctCateId);
        intent.putExtra("city_name", city);
        intent.putExtra("tag", tag);
        intent.putExtra("lat", "23.13");
        intent.putExtra("lng", "113.26");
        return intent;
    }

    /** Waits until the tabs are there and the first tab has had its first answer. */
    static ChanDiCaiGouActivity waitForTabs(final ChanDiCaiGouActivity page) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager(page).getAdapter() != null && tab(page, 0).getView() != null
                        && (grid(tab(page, 0)).size() > 0 || shown(tab(page, 0), R.id.classifyFragment_nolistLinearId)
                        || shown(tab(page, 0), R.id.classifyFragment_noroleLinearId));
            }
        });
        return page;
    }

    static ChanDiCaiGouActivity openCategory(String mctCateId, String city, int tag) throws Exception {
        return waitForTabs(start(ChanDiCaiGouActivity.class, categoryIntent(mctCateId, city, tag)));
    }

    static ViewPager pager(Activity page) {
        return (ViewPager) page.findViewById(R.id.cdcg_viewpagerId);
    }

    static ClassifyFragment tab(Activity page, int i) {
        return (ClassifyFragment) ((android.support.v4.app.FragmentPagerAdapter) pager(page).getAdapter()).getItem(i);
    }

    /** The goods names of the tab's grid, in order. */
    static List<String> grid(ClassifyFragment tab) {
        List<String> names = new ArrayList<>();
        if (tab.getView() == null) return names;
        RecyclerView recycler = (RecyclerView) tab.getView().findViewById(R.id.classifyFragment_recyclerviewId);
        for (ClassifyHomeEntity.DataBean.GoodsBean goods : ((ClassifyFragmentAdapter) recycler.getAdapter()).getDatas()) {
            names.add(goods.getGoods_name());
        }
        return names;
    }

    /** The goods name in the tab's header (its first goods). */
    static String header(ClassifyFragment tab) {
        return ((TextView) tab.getView().findViewById(R.id.classifyFragment_titleId)).getText().toString();
    }

    static boolean shown(ClassifyFragment tab, int id) {
        return tab.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A finger drag of dy pixels from the view's top (down, dy > 0) or bottom (up, dy < 0), released. */
    static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2, y = dy > 0 ? 5 : view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        // the app handles the pull a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
