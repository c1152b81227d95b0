// Stands in for the SwipeMenuRecyclerView library's 1.0.x API (com.yanzhenjie.recyclerview.swipe), which no registry serves in that form.
package com.yanzhenjie.recyclerview.swipe;

/**
 * Handed to the menu click listener: closes the swipe menu of the row whose button was clicked.
 */
public interface Closeable {

    void smoothCloseMenu();
}
