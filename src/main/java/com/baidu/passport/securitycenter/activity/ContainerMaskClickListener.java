/*
 * Closes the face-login guide when the dimmed mask over the content area is tapped, by calling
 * back into the owning MainActivity.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class ContainerMaskClickListener implements View.OnClickListener {

    final MainActivity activity;

    ContainerMaskClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideFaceLoginGuide();
    }
}
