/*
 * Keeps the splash pager's buttons in step with the page on screen by passing each newly selected
 * position to the adapter. Scroll events are ignored.
 */
package com.baidu.passport.securitycenter.activity;

import android.support.v4.view.ViewPager;

class SplashPageChangeListener implements ViewPager.OnPageChangeListener {
    final SplashActivity activity;

    SplashPageChangeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.pagerAdapter.updateButtonVisibility(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
