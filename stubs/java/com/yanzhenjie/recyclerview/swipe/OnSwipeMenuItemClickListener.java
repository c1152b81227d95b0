// Stands in for the SwipeMenuRecyclerView library's 1.0.x API (com.yanzhenjie.recyclerview.swipe), which no registry serves in that form.
package com.yanzhenjie.recyclerview.swipe;

/**
 * Called when a shown menu button is clicked.
 */
public interface OnSwipeMenuItemClickListener {

    /**
     * @param closeable       closes the row's menu.
     * @param adapterPosition position of the row in the app's adapter.
     * @param menuPosition    index of the button in its menu, in the order the creator added them.
     * @param direction       -1 for the right menu.
     */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
