/*
 * Reports each resume and pause of this fragment to StatService after the superclass call. Both
 * callbacks are final, so a subclass cannot skip the reporting.
 */
package com.baidu.mobstat;

import android.support.v4.app.Fragment;

/**
 * 支持Fragment的页面统计
 */
public class StatFragment extends Fragment {

    @Override
    public final void onResume() {
        super.onResume();
        com.baidu.mobstat.a.c.a("stat", "StatFragment.OnResume()");
        StatService.onResume(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        com.baidu.mobstat.a.c.a("stat", "StatFragment.OnResume()");
        StatService.onPause(this);
    }
}
