/*
 * A ViewPager page-change listener type that adds no methods of its own.
 */
package com.baidu.passport.securitycenter.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {}
