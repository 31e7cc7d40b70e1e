package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.swipelistview.SwipeListListener;

/**
 * Swipe list listener of push messages.
 */
class PushMsgSwipeListener implements SwipeListListener {
    /**
     * Activity whose message list this listener acts on; message deletion goes through it.
     */
    final PushMsgListActivity activity;

    PushMsgSwipeListener(PushMsgListActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when an item is swiped away; position is the index given to the dialog's confirm
     * button, which deletes that message.
     */
    @Override
    public void onItemRemove(int viewId, View view, final int position) {

        ActionDialog dialog = new ActionDialog(activity);
        dialog.setContentRes(R.string.sc_push_record_alert_dialog_remove_one);
        dialog.setNegativeButton();
        dialog.setPositiveButton(new DeleteMessageClickListener(this, position));
        dialog.show();
    }

    @Override
    public boolean onItemLongPress(View view, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
