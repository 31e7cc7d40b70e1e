/*
 * Exercises BaseWebviewActivity's JS bridge through the pages two tools items open. Each test
 * signs a new user in from the tools tab and opens the item's page. It then fires the bridge call
 * carried in that page's HTML and checks the page's result, the operation it starts, or the unbind
 * it causes. openToolsPage sets main and account for the assertions that follow; the last test
 * starts the page with no address and touches neither field.
 */
package com.baidu.passport.securitycenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.sapi2.activity.BaseActivity;

import org.junit.Test;

import standin.server.AppEndpoints;

/** BaseWebviewActivity's JS bridge commands and account-destroy callback, sent by the pages the tools open. */
public class WebBridgeTest extends AppTestCase {

    /**
     * Set by openToolsPage and read by the test that called it.
     */
    private MainActivity main;
    private Account account;

    /** Signs in from the tools tab and opens the tools item's web page. */
    private Activity openToolsPage(String name, String item) throws Exception {
        main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_second);
        // This first tap, made while signed out, opens login; after the bind and the return to
        // main, the same item is tapped again to open its page.
        Screens.tap(main.getWindow().getDecorView(), item);
        LoginTest.signIn(main, LoginTest.newUser(name));
        account = LoginTest.boundAccount(main);
        // The pause lets the login screen finish before main is brought back to the top.
        Screens.runUntil(() -> false, 500);
        AppFlows.backTo(main);
        Screens.tap(main.getWindow().getDecorView(), item);
        assertTrue(Screens.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        return AppFlows.nextOf(main, BaseWebviewActivity.class);
    }

    @Test
    public void loginProtectChangeMakesLeavingThePageReportOk() throws Exception {
        Activity page = openToolsPage("gina", "登录保护");
        String html = AppFlows.webPage(page);
        // One bridge prompt changes login protection, so leaving the page reports RESULT_OK; the
        // next test sends it twice, which undoes the change, so leaving reports RESULT_CANCELED.
        AppFlows.promptWebBridge(page, html);
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void loginProtectChangedBackLeavesThePageCancelled() throws Exception {
        Activity page = openToolsPage("hank", "登录保护");
        String html = AppFlows.webPage(page);
        AppFlows.promptWebBridge(page, html);
        AppFlows.promptWebBridge(page, html);
        page.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void recordPageModifyPasswordRunsSetPasswordOperation() throws Exception {
        Activity record = openToolsPage("iris", "帐号足迹");
        // The record page's bridge call must start an operate screen whose extra_operation is
        // setpassword.
        AppFlows.promptWebBridge(record, AppFlows.webPage(record));
        assertTrue(Screens.runUntil(() -> shadowOf(record).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(record).peekNextStartedActivity();
        assertEquals("setpassword", intent.getStringExtra("extra_operation"));
        Activity operate = Screens.next(record);
        AppFlows.submitWebPage(operate, "password", "new-secret1");
        // setpassword returns its authsid once the client info has loaded
        assertTrue(Screens.runUntil(operate::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(operate).getResultCode());
        // The server must have recorded setpassword among the account's operations.
        assertTrue(AppEndpoints.account(account.getBduss()).operations.contains("setpassword"));
    }

    @Test
    public void accountCancelPageUnbindsTheCurrentAccount() throws Exception {
        Activity page = openToolsPage("jack", "帐号注销");
        assertTrue(AppFlows.webPage(page).contains("SapiBridge.accountDestroyed()"));
        // what the page's button calls
        Object bridge = shadowOf(((BaseActivity) page).sapiWebView).getJavascriptInterface("SapiBridge");
        // getMethod finds only public methods; setAccessible lets invoke run even when the
        // bridge's own class is not public.
        java.lang.reflect.Method destroyed = bridge.getClass().getMethod("accountDestroyed");
        destroyed.setAccessible(true);
        destroyed.invoke(bridge);
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() == null, 10000));
        // The unbind must reach the server, leaving the account with no bound serial.
        assertNull(AppEndpoints.account(account.getBduss()).boundOtpSn);
    }

    @Test
    public void openedWithoutAnAddressThePageClosesCancelled() throws Exception {
        // The intent carries no extras, so the page has no address to load.
        Activity page = Screens.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BaseWebviewActivity.class));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
