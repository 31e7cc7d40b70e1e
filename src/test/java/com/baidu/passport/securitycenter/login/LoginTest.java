/*
 * Signs users in from three places: the me tab, the check tab's prompt and a tools item. It then
 * checks the bind that ties the account on the server to this device's OTP serial, and the push
 * ids the app reports. Server modes set before sign-in steer the bind into a verification page or
 * a refusal. The cancel test checks that backing out leaves nothing bound on the device, in
 * SapiAccountManager or on the server. newUser, signIn and boundAccount are also used by
 * WebBridgeTest.
 */
package com.baidu.passport.securitycenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AppEndpoints;

/** Login from the three entry points, the bind that follows it, and its verification, refusal and cancel. */
public class LoginTest extends AppTestCase {

    /** A user name no other test signs in with (the stand-in server keeps users across tests). */
    static String newUser(String name) {
        // The nanoTime suffix is written in base 36, so a nanoTime of 36 gives the suffix "10";
        // this keeps names distinct from run to run.
        return name + Long.toString(System.nanoTime(), 36);
    }

    /** Signs in from the login screen main started (main is back on top when it closes: AppFlows.backTo). */
    static Activity signIn(MainActivity main, String name) throws Exception {
        // Every test signs in with the same password.
        return AppFlows.signIn(main, name, "secret1");
    }

    /** The current account once it is set, after checking the server bound it to this device. */
    static Account boundAccount(MainActivity main) {
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // The bind gets up to 20 s to finish. After that, the server's record must name this
        // device's OTP serial, and exactly one account must be bound on the device.
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() != null, 20000));
        Account account = prefs.getCurLoginAccount();
        assertEquals(prefs.getOtpSn(), AppEndpoints.account(account.getBduss()).boundOtpSn);
        assertEquals(1, prefs.getBindAccountList().size());
        return account;
    }

    @Test
    public void loginFromMeTabBindsAccountAndPush() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        String name = newUser("alice");
        Activity login = signIn(main, name);
        Account account = boundAccount(main);
        assertEquals(name, account.getUsername());
        assertTrue(Screens.runUntil(login::isFinishing, 5000));
        AppFlows.backTo(main);
        assertTrue(Screens.texts(main).contains(name));
        assertFalse(Screens.texts(main).contains(main.getString(R.string.sc_me_login_prompt)));
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // Push ids are reported after the bind, so this waits separately for the server's push map
        // to fill, then checks that it holds the ids saved on the device.
        assertTrue(Screens.runUntil(() -> !AppEndpoints.account(account.getBduss()).push.isEmpty(), 10000));
        assertEquals(prefs.getPushUserId(), AppEndpoints.account(account.getBduss()).push.get("push_uid"));
        assertEquals(prefs.getPushChannelId(), AppEndpoints.account(account.getBduss()).push.get("push_channel"));
    }

    @Test
    public void loginFromSecurityCheckPromptShowsAccountInHeader() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        // Here the check tab's message text is the way into login.
        main.findViewById(R.id.checking_msg_text).performClick();
        String name = newUser("carol");
        Activity login = signIn(main, name);
        boundAccount(main);
        assertTrue(Screens.runUntil(login::isFinishing, 5000));
        // without a lock set the lock guide opens; its result makes the tab check again
        Activity guide = Screens.next(main);
        // The guide has already finished itself by the time the login screen closes.
        assertTrue(guide.isFinishing());
        AppFlows.returnResult(main, guide);
        AppFlows.backTo(main);
        assertTrue(Screens.runUntil(() -> Screens.texts(main).contains(name), 5000));
    }

    @Test
    public void loginFromToolsItemBindsAccount() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_second);
        // Tapping a tools item while signed out opens the login screen.
        Screens.tap(main.getWindow().getDecorView(), "登录保护");
        String name = newUser("dave");
        signIn(main, name);
        assertEquals(name, boundAccount(main).getUsername());
    }

    @Test
    public void accountNeedingVerificationBindsThroughPageWithAuthsid() throws Exception {
        String name = newUser("erin");
        // This is set before the app starts, so the bind that follows sign-in needs the
        // verification page.
        AppEndpoints.requireVerification(name);
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        Activity login = signIn(main, name);
        assertTrue(Screens.runUntil(login::isFinishing, 20000));
        Activity page = AppFlows.nextOf(main, BaseWebviewActivity.class);
        // No account is saved until the page's result comes back.
        assertNull(SecurityPrefs.getInstance(main).getCurLoginAccount());

        AppFlows.submitWebPage(page, "code", "246810");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page's result carries an authsid, and the account is bound only after that result
        // reaches main.
        assertNotNull(shadowOf(page).getResultIntent().getStringExtra("authsid"));
        AppFlows.returnResult(main, page);
        assertEquals(name, boundAccount(main).getUsername());
    }

    @Test
    public void refusedBindShowsFailDialogWhoseRetryBinds() throws Exception {
        String name = newUser("frank");
        AppEndpoints.refuseBind(name);
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        Activity login = signIn(main, name);
        String retry = main.getString(R.string.sc_security_account_bind_fail_retry);
        // The bind-fail dialog shows on the login screen, not on main.
        assertTrue(Screens.runUntil(() -> Screens.texts(login).contains(retry), 20000));
        assertTrue(Screens.texts(login).contains(main.getString(R.string.sc_security_account_bind_fail_title)));
        assertNull(SecurityPrefs.getInstance(main).getCurLoginAccount());

        // Clearing the refusal before the retry lets the second bind go through.
        AppEndpoints.refuseBind(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.click(dialog.getWindow().getDecorView(), retry);
        assertEquals(name, boundAccount(main).getUsername());
    }

    @Test
    public void cancelledLoginLeavesNoAccount() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        Activity login = Screens.next(main);
        login.onBackPressed();
        // The wait lets the back press finish the login screen and any work that follows it.
        Screens.runUntil(() -> false, 500);
        assertTrue(login.isFinishing());
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        assertNull(prefs.getCurLoginAccount());
        // The bound-account list can be null or empty before any bind has happened.
        assertTrue(prefs.getBindAccountList() == null || prefs.getBindAccountList().isEmpty());
        assertFalse(SapiAccountManager.getInstance().isLogin());
        // Nothing on the server is bound to the device's serial either.
        assertTrue(AppEndpoints.accountsBoundTo(prefs.getOtpSn()).isEmpty());
    }
}
