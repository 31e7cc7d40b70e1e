package com.baidu.passport.securitycenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.baidu.passport.securitycenter.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the app's common paths driven as a user would (first run, tabs, the login screen). */
public final class AppFlows {

    private AppFlows() {
    }

    /** A first run from the launcher through the intro to the main screen. */
    public static MainActivity firstRunToMain() throws Exception {
        Activity splash = Screens.launch();
        SecurityPrefs prefs = SecurityPrefs.getInstance(splash);
        assertTrue(Screens.runUntil(() -> prefs.getOtpSn() != null, 20000));
        Screens.runUntil(() -> splash.findViewById(R.id.intro_page).getVisibility() == View.VISIBLE, 5000);
        ((android.support.v4.view.ViewPager) splash.findViewById(R.id.view_pager)).setCurrentItem(3);
        Screens.runUntil(() -> false, 100);
        splash.findViewById(R.id.sc_intro_page_btn).performClick();
        assertTrue(Screens.runUntil(splash::isFinishing, 5000));
        MainActivity main = (MainActivity) Screens.next(splash);
        Screens.runUntil(() -> false, 300);
        return main;
    }

    /** Selects a tab of the main screen: R.id.tab_first, tab_second or tab_third. */
    public static void selectTab(MainActivity main, int tabId) {
        ((RadioButton) main.findViewById(tabId)).setChecked(true);
        Screens.runUntil(() -> false, 300);
    }

    /** Fills the sign-in stand-in's login screen, started by from, and presses its button. */
    public static Activity signIn(Activity from, String name, String password) throws Exception {
        Activity login = Screens.next(from);
        List<EditText> fields = new ArrayList<EditText>();
        collectEditTexts(login.getWindow().getDecorView(), fields);
        fields.get(0).setText(name);
        fields.get(1).setText(password);
        Screens.click(login.getWindow().getDecorView(), "登录");
        return login;
    }

    private static void collectEditTexts(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Lets the given time pass for the app lock gate (AppLockLifecycleCallbacks): it measures with
     * System.currentTimeMillis(), which Robolectric leaves alone, from its last check
     * (SCApplication.startTime), so that check moves back by the given time.
     */
    public static void letLockTimePass(long millis) {
        SCApplication.getInstance().startTime -= millis;
    }
}
