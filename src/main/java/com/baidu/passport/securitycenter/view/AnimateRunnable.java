/*
 * Deferred task that makes one view visible and starts a prepared animation set on it;
 * LoadingDialog posts one per dot with its own delay so the dots start out of step.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;
import android.view.animation.AnimationSet;

class AnimateRunnable implements Runnable {

    final LoadingDialog dialog;
    final View view;
    final AnimationSet animation;

    AnimateRunnable(LoadingDialog dialog, View view, AnimationSet animation) {
        this.dialog = dialog;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        // Visibility is set first so a hidden dot appears at the moment its animation begins.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
