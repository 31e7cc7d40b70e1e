/*
 * Click listener for one list menu row that hands the row's navigation item to the menu's shared
 * listener.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

import com.baidu.passport.securitycenter.model.NavigationRequest;

class ListItemClickListener implements View.OnClickListener {

    final NavigationRequest item;
    final ListMenu menu;

    ListItemClickListener(ListMenu menu, NavigationRequest item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (menu.listener != null) {
            // The item is put in the view's tag so the one shared listener can tell which row was
            // clicked by reading getTag.
            v.setTag(item);
            menu.listener.onClick(v);
        }
    }
}
