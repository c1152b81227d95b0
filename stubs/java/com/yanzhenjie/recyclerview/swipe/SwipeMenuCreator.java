// Stands in for the SwipeMenuRecyclerView library's 1.0.x API (com.yanzhenjie.recyclerview.swipe), which no registry serves in that form.
package com.yanzhenjie.recyclerview.swipe;

/**
 * Fills the menus of each new row; called once per created row with the app adapter's view type.
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
