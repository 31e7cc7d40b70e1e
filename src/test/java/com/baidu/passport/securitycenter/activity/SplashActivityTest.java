/*
 * Tests of the splash screen's first run: the intro pager, registration that stores an issued OTP
 * serial and seed in SecurityPrefs, a retry dialog when the init endpoint fails, and seed renewal
 * once the last update is older than ninety days. The network work runs off the main thread, so
 * every check polls with Screens.runUntil and a timeout. AppEndpoints holds the server's record of
 * each device, which lets a test confirm that the app kept exactly what was issued.
 * pressIntroButton is the shared way to leave the intro.
 */
package com.baidu.passport.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AppEndpoints;
import standin.server.PassportServer;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void introButtonShowsOnLastPageOnly() throws Exception {
        Activity splash = Screens.launch();
        // The intro page becomes visible only after startup work, so the test waits up to five
        // seconds before touching the pager.
        assertTrue(Screens.runUntil(() -> splash.findViewById(R.id.intro_page).getVisibility() == View.VISIBLE, 5000));
        ViewPager pager = (ViewPager) splash.findViewById(R.id.view_pager);
        Button next = (Button) splash.findViewById(R.id.sc_intro_page_btn);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            // The condition is never true, so this call only runs the looper for 100 ms. That
            // gives the page-change handling time to update the button.
            Screens.runUntil(() -> false, 100);
            // Index 3 is the last of four pages, so the button is VISIBLE only there. On pages 0
            // to 2 it is INVISIBLE, which means hidden but still taking up its space.
            assertEquals("page " + page, page == 3 ? View.VISIBLE : View.INVISIBLE, next.getVisibility());
        }
    }

    @Test
    public void firstRunStoresIssuedSeedAndOpensMain() throws Exception {
        Activity splash = Screens.launch();
        SecurityPrefs prefs = SecurityPrefs.getInstance(splash);
        // The test waits for the stored OTP serial before pressing the button, so the checks below
        // see a finished registration.
        assertTrue(Screens.runUntil(() -> prefs.getOtpSn() != null, 20000));
        pressIntroButton(splash);
        assertTrue(Screens.runUntil(splash::isFinishing, 5000));

        // The server record is found through the app serial the app stored. It must carry the same
        // OTP serial and seed as the app's prefs.
        AppEndpoints.Device device = AppEndpoints.deviceByAppSn(prefs.getAppSn());
        assertEquals(device.otpSn, prefs.getOtpSn());
        assertEquals(device.seed, prefs.getOtpSeed());
        assertTrue(Screens.next(splash) instanceof MainActivity);
    }

    @Test
    public void failedInitShowsDialogAndRetryRecovers() throws Exception {
        // The init route answers HTTP 500 with an empty body, so the first registration fails and
        // the dialog appears.
        PassportServer.route("/sc/otp/init", request -> new PassportServer.Response(500, "text/plain", new byte[0]));
        Activity splash = Screens.launch();
        pressIntroButton(splash);
        assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(splash).contains(splash.getString(R.string.sc_splash_init_failed_retry)));

        // The endpoints are registered again before retry is clicked. This is what lets the second
        // attempt succeed and store a seed.
        AppEndpoints.register();
        Screens.click(dialog.getWindow().getDecorView(), splash.getString(R.string.sc_splash_init_failed_retry));
        assertTrue(Screens.runUntil(splash::isFinishing, 20000));
        assertNotNull(SecurityPrefs.getInstance(splash).getOtpSeed());
    }

    @Test
    public void boundDeviceUpgradesSeedAfterNinetyDays() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        // Signing in from the me tab binds the account, which is what makes this a bound device.
        AppFlows.signIn(main, "erin", "pw-erin");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() != null, 20000));
        String firstSeed = prefs.getOtpSeed();

        // The last update is stored in seconds: now / 1000 − 89 × 86 400 puts it 89 days back.
        // That is under the ninety-day limit, so a relaunch must keep the seed.
        prefs.setLastUpdate(System.currentTimeMillis() / 1000 - 89L * 24 * 3600);
        Activity splash = Screens.launch();
        assertTrue(Screens.runUntil(splash::isFinishing, 10000));
        assertEquals(firstSeed, prefs.getOtpSeed());

        // At 91 days the limit is passed. The next launch must store the server's new seed for
        // this OTP serial, which differs from the first seed.
        prefs.setLastUpdate(System.currentTimeMillis() / 1000 - 91L * 24 * 3600);
        Activity again = Screens.launch();
        assertTrue(Screens.runUntil(again::isFinishing, 20000));
        assertEquals(AppEndpoints.deviceByOtpSn(prefs.getOtpSn()).seed, prefs.getOtpSeed());
        assertTrue(!firstSeed.equals(prefs.getOtpSeed()));
    }

    /**
     * The helper waits for the intro, then jumps straight to index 3, the only page where the
     * button is visible. It runs the looper for 100 ms and then clicks.
     */
    private static void pressIntroButton(Activity splash) {
        Screens.runUntil(() -> splash.findViewById(R.id.intro_page).getVisibility() == View.VISIBLE, 5000);
        ((ViewPager) splash.findViewById(R.id.view_pager)).setCurrentItem(3);
        Screens.runUntil(() -> false, 100);
        splash.findViewById(R.id.sc_intro_page_btn).performClick();
    }
}
