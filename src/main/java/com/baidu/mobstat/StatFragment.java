package com.baidu.mobstat;

import android.support.v4.app.Fragment;

/**
 * 支持Fragment的页面统计
 */
public class StatFragment extends Fragment {

    @Override
    public final void m() {
        super.m();
        com.baidu.mobstat.a.c.a("stat", "StatFragment.OnResume()");
        f.a(this);
    }

    @Override
    public final void n() {
        super.n();
        com.baidu.mobstat.a.c.a("stat", "StatFragment.OnResume()");
        f.b(this);
    }
}
