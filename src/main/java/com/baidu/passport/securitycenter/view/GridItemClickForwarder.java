/*
 * Forwards a click from a grid menu item to the grid menu's item listener, reached through the
 * adapter.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

class GridItemClickForwarder implements View.OnClickListener {

    final GridMenu.GridMenuAdapter adapter;

    GridItemClickForwarder(GridMenu.GridMenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // If no listener is set on the grid menu, the click is dropped.
        if (adapter.gridMenu.itemClickListener != null) {
            adapter.gridMenu.itemClickListener.onClick(v);
        }
    }
}
