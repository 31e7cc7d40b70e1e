package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.lock.UiUtils;

/**
 * 安全检測结果相关Runnable
 */
class ShowStepRunnable implements Runnable {

    final SecurityCheckFragment fragment;
    final int step;

    /**
     * Constructor
     *
     * @param fragment SecurityCheckFragment
     * @param step     step
     */
    ShowStepRunnable(SecurityCheckFragment fragment, int step) {
        this.fragment = fragment;
        this.step = step;
    }

    @Override
    public void run() {
        // The check button stays unclickable once a step is shown. The loading dialog closes only
        // while the fragment is not hidden.
        fragment.checkView.checkButton.setClickable(false);
        fragment.checkView.showStep(step);
        if (!fragment.isHidden()) {
            UiUtils.dismissDialog(fragment.activity, fragment.checkView.loadingDialog);
        }
    }
}
