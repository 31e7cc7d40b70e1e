package com.baidu.passport.securitycenter.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.AccountEnvActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.server.AppEndpoints;

public class SecurityCheckTest extends AppTestCase {

    @Test
    public void newAccountShowsTheScoreAndRowsTheServerComputed() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        CheckFlows.signInFromCheckTab(main, "check-carol");
        assertEquals(40, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "check-carol", "Turn on", "Turn on login protection to block strangers",
                "Bind", "Bind a mobile number to secure your account", "Change",
                "Change your password regularly", "Sign-in environment is normal"));
    }

    @Test
    public void fixingEachRowThroughItsScreenRaisesTheScore() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        CheckFlows.signInFromCheckTab(main, "check-dave");
        assertEquals(40, CheckFlows.awaitScore(main));

        CheckFlows.tapRow(main, "Login protection");
        CheckFlows.completeOperatePage(main);
        assertEquals(55, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "Login protection is on"));

        CheckFlows.tapRow(main, "Password");
        CheckFlows.completeOperatePage(main, "password", "n3w-secret");
        assertEquals(60, CheckFlows.awaitScore(main));

        fixSecurity(main, "Not bound", "mobile", "13800001234");
        assertEquals(80, CheckFlows.awaitScore(main));
        fixSecurity(main, "Set up", "realname", "Dave", "idnum", "110101199001011234");
        assertEquals(100, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "Mobile bound and identity verified", "Password is strong"));
        assertTrue(ShadowLog.getLogsForTag("StatService").stream()
                .anyMatch(log -> log.msg.equals("event account_detection fix_bind_phone")));

        CheckFlows.tapRow(main, "Sign-in environment is normal");
        assertTrue(CheckFlows.open(main) instanceof AccountEnvActivity);
    }

    @Test
    public void anErrnoShowsThePendingStateAndStartsTheBindCheck() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        CheckFlows.signInFromCheckTab(main, "check-erin");
        CheckFlows.awaitScore(main);
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        AppEndpoints.Account server = AppEndpoints.account(prefs.getCurLoginAccount().getBduss());
        server.boundOtpSn = null;

        Screens.click(main.getWindow().getDecorView(), "  Check again  ");
        assertEquals(28, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "Turn on", "Bind a mobile number to secure your account",
                "Set a password for your account"));
        assertEquals(prefs.getOtpSn(), server.boundOtpSn);
    }

    @Test
    public void aRecycledMobileHidesThePasswordRowUntilTheSecondCardIsFixed() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        CheckFlows.signInFromCheckTab(main, "check-gina");
        CheckFlows.awaitScore(main);
        AppEndpoints.recycledMobile("13900000000");
        fixSecurity(main, "Not bound", "mobile", "13900000000");
        assertEquals(55, CheckFlows.awaitScore(main));
        assertFalse(CheckFlows.shows(main, "Password"));
        fixSecurity(main, "139****0000");
        assertEquals(60, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "Password", "Change your password regularly"));
    }

    /** Security row, then one row of its screen through its operate page, then back. */
    private static void fixSecurity(MainActivity main, String row, String... fields) throws Exception {
        CheckFlows.tapRow(main, "Security settings");
        Activity protect = CheckFlows.open(main);
        CheckFlows.tapRow(protect, row);
        CheckFlows.completeOperatePage(protect, fields);
        protect.onBackPressed();
        CheckFlows.returnFrom(main, protect);
    }
}
