/*
 * Single smoke run: points the app at a freshly started PassportServer, pages through the intro,
 * presses its button and captures whatever screen follows, using Screens for texts and pictures,
 * then stops the server.
 */
package com.baidu.passport.securitycenter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.lock.PassportUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.PassportServer;

/**
 * The start: boots the app under Robolectric with the stand-in passport server, from the launcher
 * through the intro to the main screen, printing the texts each screen shows and writing its PNG
 * to target/screens/. Run with the README's start command; surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        PassportUrls.setDomain(PassportServer.start());
        Activity splash = Screens.launch();
        Screens.runUntil(() -> splash.findViewById(R.id.intro_page).getVisibility() == View.VISIBLE, 5000);
        show(splash, "splash");

        ViewPager pager = (ViewPager) splash.findViewById(R.id.view_pager);
        // Visits pages 1 to count-1 in order with a short pause each; with four pages that is 1, 2
        // and 3, page 0 being shown already.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            Screens.runUntil(() -> false, 200);
        }
        show(splash, "splash-last-page");
        Screens.runUntil(() -> false, 1000);
        splash.findViewById(R.id.sc_intro_page_btn).performClick();
        // The wait's result is ignored, so a splash that never finishes still continues below.
        Screens.runUntil(() -> splash.isFinishing(), 15000);

        Activity main = Screens.next(splash);
        // Screens.next returns null when nothing was started, and null is not a MainActivity, so
        // the splash is captured instead.
        if (main instanceof MainActivity) {
            Screens.runUntil(() -> false, 1000);
            show(main, "main");
        } else {
            show(splash, "splash-after-intro");
        }
        PassportServer.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + Screens.png(activity, name) + ")");
        for (String text : Screens.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
