package com.zensaza.hym.haoyoumai.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.customviews.PullToRefreshLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Opens the goods screens as the app does and reads them. */
public abstract class GoodsTestCase extends AppTestCase {

    /** The intent the app builds for its screens: the class and String extras (name, value, ...). */
    static Intent intent(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** The goods detail as the lists start it, once goods_info has answered. */
    static GoodsDetailActivity openGoods(String goodsId) throws Exception {
        final GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent(GoodsDetailActivity.class, "goods_id", goodsId));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(detail.getWindow().getDecorView(), R.id.goodsDetail_goodNameId).isEmpty()
                        || shown(detail.getWindow().getDecorView(), R.id.noroleLinearId);
            }
        });
        return detail;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void waitForText(final View root, final int id, final String value) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, id).equals(value);
            }
        });
    }

    static void waitForToast(final String toast) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(lastToast());
            }
        });
    }

    /** Taps the showing dialog's yes (or no) button. */
    static void answerDialog(boolean yes) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(yes ? R.id.dialog_positiveBtnId : R.id.dialog_negativeBtnId).performClick();
    }

    /** What a finished pull (down: refresh, up: load more) hands the screen, after the screens' short delay. */
    static void pull(PullToRefreshLayout layout, boolean down) throws Exception {
        Field field = PullToRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        PullToRefreshLayout.OnRefreshListener listener = (PullToRefreshLayout.OnRefreshListener) field.get(layout);
        if (down) listener.onRefresh(layout);
        else listener.onLoadMore(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Lays the window out at a phone's size, so that lists make their rows. */
    static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
        return root;
    }
}
