// Stands in for the SwipeMenuRecyclerView library's 1.0.x API (com.yanzhenjie.recyclerview.swipe), which no registry serves in that form.
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A RecyclerView whose rows carry a right-side menu. setAdapter wraps the app's adapter: each item
 * view is put into a row that also holds the menu buttons made from the SwipeMenuCreator, laid out
 * beyond the row's right edge. Swiping a row left shows them (it stays open past half the menu's
 * width); a click on a button reaches the OnSwipeMenuItemClickListener with the row's adapter
 * position, the button's index and direction -1. Tapping an open row's content, touching another
 * row or rebinding the row closes the menu. Only right-side menus are shown (the app adds no left
 * items). Long-press drag and item swipe-dismiss are not offered; their setters keep the value only
 * (the app turns both off).
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener;
    private boolean longPressDragEnabled;
    private boolean itemViewSwipeEnabled;
    private MenuAdapter menuAdapter;
    private SwipeRow openRow;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        itemViewSwipeEnabled = enabled;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        swipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        swipeMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (menuAdapter != null) {
            menuAdapter.release();
        }
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // A touch outside the open row closes its menu.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && openRow != null
                && findChildViewUnder(e.getX(), e.getY()) != openRow) {
            openRow.smoothCloseMenu();
        }
        return super.onInterceptTouchEvent(e);
    }

    private void onRowOpened(SwipeRow row) {
        if (openRow != null && openRow != row) {
            openRow.smoothCloseMenu();
        }
        openRow = row;
    }

    private void onRowClosed(SwipeRow row) {
        if (openRow == row) {
            openRow = null;
        }
    }

    /**
     * Wraps the app's adapter: counts, view types and ids are the app's; each app holder lives in a
     * MenuHolder and is bound through the app adapter, so its own positions stay right. Every change
     * the app adapter reports rebinds all rows, so the app holders never keep a stale position.
     */
    private class MenuAdapter extends Adapter<MenuHolder> {
        private final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        MenuAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder innerHolder = inner.createViewHolder(parent, viewType);
            SwipeRow row = new SwipeRow(getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(innerHolder.itemView);
            final MenuHolder holder = new MenuHolder(row, innerHolder);

            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            if (swipeMenuCreator != null) {
                swipeMenuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
            }
            List<SwipeMenuItem> items = rightMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int menuPosition = i;
                TextView button = makeButton(items.get(i));
                row.addMenuButton(button, items.get(i));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (swipeMenuItemClickListener != null) {
                            swipeMenuItemClickListener.onItemClick(holder.row,
                                    holder.getAdapterPosition(), menuPosition, RIGHT_DIRECTION);
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(MenuHolder holder, int position) {
            holder.row.closeNow();
            inner.bindViewHolder(holder.inner, position);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(MenuHolder holder) {
            inner.onViewRecycled(holder.inner);
        }
    }

    private TextView makeButton(SwipeMenuItem item) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(item.getBackgroundColor());
        button.setText(item.getText());
        button.setTextColor(item.getTextColor());
        if (item.getTextSize() > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
        }
        return button;
    }

    private static class MenuHolder extends ViewHolder {
        final SwipeRow row;
        final ViewHolder inner;

        MenuHolder(SwipeRow row, ViewHolder inner) {
            super(row);
            this.row = row;
            this.inner = inner;
        }
    }

    /**
     * One row: child 0 is the app's item view, filling the row; the menu buttons follow it to the
     * right. Opening the menu scrolls the row left by the buttons' total width.
     */
    private class SwipeRow extends ViewGroup implements Closeable {
        private final int touchSlop;
        private int menuWidth;
        private float downX, downY;
        private int startScrollX;
        private boolean dragging;
        private ObjectAnimator animator;

        SwipeRow(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        void addMenuButton(View button, SwipeMenuItem item) {
            // The button's item rides along as its tag for measuring.
            button.setTag(item);
            addView(button, new LayoutParams(item.getWidth(), item.getHeight()));
            menuWidth += item.getWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View content = getChildAt(0);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
            int height = content.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++) {
                SwipeMenuItem item = (SwipeMenuItem) getChildAt(i).getTag();
                int h = item.getHeight() > 0 ? item.getHeight() : height;
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(item.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            getChildAt(0).layout(0, 0, width, getChildAt(0).getMeasuredHeight());
            int x = width;
            for (int i = 1; i < getChildCount(); i++) {
                View button = getChildAt(i);
                button.layout(x, 0, x + button.getMeasuredWidth(), button.getMeasuredHeight());
                x += button.getMeasuredWidth();
            }
        }

        boolean isMenuOpen() {
            return getScrollX() > 0;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startGesture(ev);
                    // With the menu open, a touch on the content is kept here to close the menu.
                    return isMenuOpen() && ev.getX() < getWidth() - getScrollX();
                case MotionEvent.ACTION_MOVE:
                    if (startDragIfHorizontal(ev)) {
                        return true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startGesture(ev);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    startDragIfHorizontal(ev);
                    if (dragging) {
                        int x = startScrollX - (int) (ev.getX() - downX);
                        scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        if (getScrollX() > menuWidth / 2) {
                            smoothScrollTo(menuWidth);
                        } else {
                            smoothCloseMenu();
                        }
                    } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isMenuOpen()) {
                        smoothCloseMenu();
                    }
                    dragging = false;
                    return true;
            }
            return true;
        }

        private void startGesture(MotionEvent ev) {
            if (animator != null) {
                animator.cancel();
            }
            downX = ev.getX();
            downY = ev.getY();
            startScrollX = getScrollX();
            dragging = false;
        }

        private boolean startDragIfHorizontal(MotionEvent ev) {
            float dx = Math.abs(ev.getX() - downX);
            if (!dragging && menuWidth > 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return dragging;
        }

        private void smoothScrollTo(int x) {
            if (animator != null) {
                animator.cancel();
            }
            if (x > 0) {
                onRowOpened(this);
            } else {
                onRowClosed(this);
            }
            animator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(200);
            animator.start();
        }

        @Override
        public void smoothCloseMenu() {
            smoothScrollTo(0);
        }

        void closeNow() {
            if (animator != null) {
                animator.cancel();
            }
            scrollTo(0, 0);
            onRowClosed(this);
        }
    }
}
