/*
 * Adds pull-down refresh and pull-up load-more to the layout's first child. onInterceptTouchEvent
 * takes over the touch stream once the finger passes the touch slop towards an edge the content
 * cannot scroll past. onTouchEvent then moves the content by half the finger distance and shows
 * the top or bottom tip. Releasing past triggerDistance calls the listener and locks the state
 * until refreshFinish or loadmoreFinish runs, which show a result and reset after 500 ms. Content
 * and tips exist only after onFinishInflate, so the layout must be inflated with a child.
 */
package com.zensaza.hym.haoyoumai.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局：内容为布局中的第一个子View。
 * 内容在顶部时下拉超过头部高度松手即刷新，在底部时上拉超过尾部高度松手即加载更多。
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * Values for the finish methods; any value other than SUCCEED shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * INIT accepts new gestures. REFRESHING and LOADING are set on release and cleared only by
     * reset.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    /**
     * Bound to the main looper so the delayed reset touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener mListener;
    private View content;
    private TextView headTv;
    private TextView footTv;
    /**
     * While not INIT, no gesture is intercepted, so a second refresh cannot start before the first
     * finishes.
     */
    private int state = INIT;
    private float downY;
    /**
     * Signed content shift in px: positive pulls the content down and shows the head tip, negative
     * pushes it up and shows the foot tip.
     */
    private float offset;
    /**
     * Set by onInterceptTouchEvent; onTouchEvent acts only while it is true.
     */
    private boolean dragging;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp converted to px, for example 180 px at density 3. It is both the release threshold
        // and the tip height.
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before addTip runs, so index 0 is the inflated content and the tips are added after
        // it, drawn on top.
        content = getChildAt(0);
        headTv = addTip(Gravity.TOP);
        footTv = addTip(Gravity.BOTTOM);
    }

    private TextView addTip(int gravity) {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.GRAY);
        tip.setVisibility(GONE);
        // The tip height equals triggerDistance, so content parked at exactly that offset uncovers
        // the whole tip.
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance, gravity));
        return tip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While busy or without content, touches pass straight to the children.
        if (state != INIT || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // dy > 0 means the finger moves down; that counts only when the content is already
                // at its top, and upward moves count only at its bottom. The check is redone on
                // every move.
                dragging = (dy > touchSlop && !content.canScrollVertically(-1))
                        || (dy < -touchSlop && !content.canScrollVertically(1));
                break;
            default:
                break;
        }
        // Returning true takes the stream from the child, which receives a cancel; the following
        // events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Before a drag starts, only an idle DOWN is claimed; everything else is declined.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && state == INIT;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Halving gives resistance: a 240 px finger move shifts the content 120 px. With
                // triggerDistance 180, the finger must travel 360 px to reach the threshold.
                offset = (ev.getY() - downY) / 2;
                boolean enough = Math.abs(offset) >= triggerDistance;
                if (offset > 0) {
                    showTip(headTv, enough ? "释放立即刷新" : "下拉刷新");
                } else {
                    showTip(footTv, enough ? "释放立即加载" : "上拉加载更多");
                }
                content.setTranslationY(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Without a listener, release resets even past the threshold. CANCEL is handled
                // like UP, so a cancelled pull past the threshold still triggers.
                if (offset >= triggerDistance && mListener != null) {
                    state = REFRESHING;
                    showTip(headTv, "正在刷新...");
                    // The content is parked at triggerDistance, not at the finger position, so the
                    // head tip stays fully visible while refreshing.
                    content.setTranslationY(triggerDistance);
                    mListener.onRefresh(this);
                } else if (offset <= -triggerDistance && mListener != null) {
                    state = LOADING;
                    showTip(footTv, "正在加载...");
                    content.setTranslationY(-triggerDistance);
                    mListener.onLoadMore(this);
                } else {
                    reset();
                }
                // Cleared so the next gesture starts from zero rather than the last shift.
                offset = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private void showTip(TextView tip, String text) {
        tip.setText(text);
        tip.setVisibility(VISIBLE);
    }

    /**
     * 刷新结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        finish(headTv, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
    }

    /**
     * 加载更多结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        finish(footTv, refreshResult == SUCCEED ? "加载成功" : "加载失败");
    }

    private void finish(TextView tip, String text) {
        showTip(tip, text);
        // After 500 ms on the main looper, reset returns to INIT; until then no new pull is
        // intercepted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 500);
    }

    /**
     * The only path back to INIT. It hides both tips and puts the content back in place.
     */
    private void reset() {
        state = INIT;
        headTv.setVisibility(GONE);
        footTv.setVisibility(GONE);
        content.setTranslationY(0);
    }

    /**
     * Called from touch handling on the UI thread. Each call must be followed by the matching
     * refreshFinish or loadmoreFinish, or the layout stays locked.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
