/*
 * Connects an adapter to the SwipeListView that shows it.
 */
package com.baidu.passport.securitycenter.view.swipelistview;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Adapter for SwipeListView. Subclasses call bindSwipeView from getView, which wires the row's
 * click, long press and action views to the list's SwipeListListener and closes a recycled row.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /**
     * Set by SwipeListView.setAdapter; it stays null while the adapter is not shown by a
     * SwipeListView.
     */
    SwipeListView listView;

    public void bindSwipeView(int position, View view) {
        if (listView == null) {
            // Without a list the row gets no swipe handlers and bindSwipeView does nothing.
            return;
        }
        listView.bindRow(position, view);
    }
}
