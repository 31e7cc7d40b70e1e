/*
 * Callbacks that SwipeListView makes for taps, long presses and action taps on its rows.
 */
package com.baidu.passport.securitycenter.view.swipelistview;

import android.view.View;

/**
 * Row events of a SwipeListView.
 */
public interface SwipeListListener {

    /**
     * A row's action view (one of the ids given to SwipeListView.setListener) was tapped.
     *
     * @param viewId   id of the tapped action view
     * @param view     the row
     * @param position adapter position of the row
     */
    void onItemRemove(int viewId, View view, int position);

    /**
     * The return value becomes the row's onLongClick result: true consumes the long press.
     */
    boolean onItemLongPress(View view, int position);

    /**
     * Not called for a tap while some row is open; that tap only closes the open row.
     */
    void onItemClick(View view, int position);
}
