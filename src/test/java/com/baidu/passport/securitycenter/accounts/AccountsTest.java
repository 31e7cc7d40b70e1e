/*
 * Account tests built on two accounts bound to one device: each test calls bindTwo first, which
 * signs in from the me tab and adds a second account from the check tab's sheet. Outcomes are
 * checked both in SecurityPrefs and on the server through AppEndpoints, which records the OTP
 * serial each account is bound to. Started intents are consumed in order, so skipTo drops
 * unrelated ones before a screen is taken.
 */
package com.baidu.passport.securitycenter.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.AccountMgrActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.QuickLockAccountActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.server.AppEndpoints;
import standin.server.PassportServer;

/** Two bound accounts: switching, the account manager, unbind, logout and auto-unbind. */
public class AccountsTest extends AppTestCase {

    /**
     * Both fields are set by bindTwo and stay null until a test calls it.
     */
    private MainActivity main;
    private SecurityPrefs prefs;

    @Test
    public void switchFromCheckTabMakesPickedCurrentAndRechecks() throws Exception {
        bindTwo("sw_first", "sw_second");
        Account first = prefs.getBindAccountList().get(0);
        // Gives the first account a mobile number and password on the server before switching to
        // it.
        AppEndpoints.account(first.getBduss()).profile.put("mobile", "13800001111");
        AppEndpoints.account(first.getBduss()).profile.put("password", "set");
        Dialog sheet = openSheet();
        assertTrue(Screens.texts(main).containsAll(java.util.Arrays.asList("sw_first", "sw_second", "添加帐号")));
        Screens.tap(sheet.getWindow().getDecorView(), "sw_first");
        // Switching is asynchronous; the test waits up to 15 s for a view showing the text 60 in
        // the main window or its showing dialog.
        assertTrue(Screens.runUntil(() -> Screens.texts(main).contains("60"), 15000));
        assertEquals("sw_first", prefs.getCurLoginAccount().getUsername());
        assertEquals("sw_first", ((android.widget.TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void managerSwitchesDeletesAndLogsOutUntilLocksAreCleared() throws Exception {
        bindTwo("mg_first", "mg_second");
        // Both locks are set so the final logout can be shown to clear them.
        prefs.setAppLock("gesture");
        prefs.setFingerprintLock(true);
        Activity mgr = openManager();
        Screens.tap(mgr.getWindow().getDecorView(), "mg_first");
        // Waits for both the stored current account and the check mark on row 0 of the manager's
        // list.
        assertTrue(Screens.runUntil(() -> "mg_first".equals(prefs.getCurLoginAccount().getUsername())
                && hookShownOn(mgr, 0), 15000));
        // Read before deleting, since the list shrinks and index 1 no longer exists afterwards.
        Account second = prefs.getBindAccountList().get(1);
        Screens.tap(mgr.getWindow().getDecorView(), "编辑");
        ((android.view.ViewGroup) mgr.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.delete).performClick();
        // The delete button of row 1, pressed in edit mode, unbinds the second account; the wait
        // ends when one account remains.
        assertTrue(Screens.runUntil(() -> prefs.getBindAccountList().size() == 1, 15000));
        // The server must have cleared the deleted account's binding, while the remaining account
        // stays bound to this device's serial.
        assertNull(AppEndpoints.account(second.getBduss()).boundOtpSn);
        assertEquals("mg_first", prefs.getCurLoginAccount().getUsername());
        assertEquals(prefs.getOtpSn(), AppEndpoints.account(prefs.getCurLoginAccount().getBduss()).boundOtpSn);
        assertFalse(Screens.texts(mgr).contains("mg_second"));

        Screens.tap(mgr.getWindow().getDecorView(), "完成");
        Screens.tap(mgr.getWindow().getDecorView(), "退出帐号");
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Logging out the last account clears the account list, the current account, every server
        // binding and both locks.
        assertTrue(Screens.runUntil(() -> prefs.getBindAccountList().isEmpty(), 15000));
        assertNull(prefs.getCurLoginAccount());
        assertTrue(AppEndpoints.accountsBoundTo(prefs.getOtpSn()).isEmpty());
        assertNull(prefs.getAppLock());
        assertFalse(prefs.isFingerprintLock());
        assertFalse(Screens.texts(mgr).contains("退出帐号"));
    }

    @Test
    public void autoUnbindDropsEndedSessionAndLockedAccountOffersUnlock() throws Exception {
        bindTwo("au_first", "au_second");
        Account second = prefs.getCurLoginAccount();
        // Ends the second account's session directly on the server, without the app taking part.
        HttpURLConnection logout = (HttpURLConnection) new URL(PassportServer.baseUrl() + "/sapi/logout?bduss="
                + second.getBduss()).openConnection();
        assertEquals(200, logout.getResponseCode());
        Activity mgr = openManager();
        // Opening the manager runs auto-unbind, so the ended account is already gone here and the
        // first one is current.
        assertEquals(1, prefs.getBindAccountList().size());
        assertEquals("au_first", prefs.getCurLoginAccount().getUsername());
        assertNull(AppEndpoints.account(second.getBduss()).boundOtpSn);
        assertFalse(Screens.texts(mgr).contains("au_second"));

        // The account locked on the server (as the quick-lock screen records it) is not unbound.
        Account first = prefs.getCurLoginAccount();
        AppEndpoints.account(first.getBduss()).locked = true;
        SecureInfo info = new SecureInfo();
        info.userId = first.getUid();
        info.locked = true;
        // In seconds, one hour from now.
        info.autoUnlockTime = System.currentTimeMillis() / 1000L + 3600;
        prefs.saveExtraUserInfo(info);
        Screens.tap(mgr.getWindow().getDecorView(), "退出帐号");
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Pause for the refusal dialog to show.
        Screens.runUntil(() -> false, 300);
        assertTrue(Screens.texts(mgr).contains("该帐号已锁定，请先解锁再退出"));
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解锁");
        // Unlocking starts QuickLockAccountActivity with the locked account as its deal_account
        // extra.
        Intent started = shadowOf(mgr).getNextStartedActivity();
        assertEquals(QuickLockAccountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.getUid(), ((Account) started.getParcelableExtra("deal_account")).getUid());
        // The locked account stayed bound.
        assertEquals(1, prefs.getBindAccountList().size());
    }

    /** A new user signs in from the me tab, then adds a second account from the check tab's sheet. */
    private void bindTwo(String first, String second) throws Exception {
        main = AppFlows.firstRunToMain();
        prefs = SecurityPrefs.getInstance(main);
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, first, "secret1");
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() != null, 20000));
        AppFlows.selectTab(main, R.id.tab_first);
        Screens.tap(openSheet().getWindow().getDecorView(), "添加帐号");
        // Drops whatever the sheet started before the login screen, so signIn takes LoginActivity.
        skipTo(main, "LoginActivity");
        AppFlows.signIn(main, second, "secret2");
        assertTrue(Screens.runUntil(() -> prefs.getBindAccountList().size() == 2, 20000));
        // The newly added account becomes current, and the server lists both as bound to this
        // device's serial.
        assertEquals(second, prefs.getCurLoginAccount().getUsername());
        assertEquals(2, AppEndpoints.accountsBoundTo(prefs.getOtpSn()).size());
        // No Java class name ends with '-', so this drains every queued intent.
        skipTo(main, "-");
    }

    /** Taps the check tab's portrait: auto-unbind runs, then the sheet of bound accounts shows. */
    private Dialog openSheet() {
        // Remembers the previous latest dialog so an earlier sheet cannot satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.user_portrait).performClick();
        assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.option_container) != null
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        return ShadowDialog.getLatestDialog();
    }

    /** The me tab's account item: auto-unbind runs, then the account manager opens. */
    private Activity openManager() throws Exception {
        AppFlows.selectTab(main, R.id.tab_third);
        Screens.tap(main.getWindow().getDecorView(), "帐号管理");
        assertTrue(Screens.runUntil(() -> {
            // Peeks without consuming, so Screens.next below can still start the manager.
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(AccountMgrActivity.class.getName());
        }, 15000));
        return Screens.next(main);
    }

    /** Drops the screens started before the one whose class name ends with the given text. */
    private static void skipTo(Activity from, String name) {
        Intent next;
        // Stops at the first matching intent and leaves it queued; intents without a component are
        // always dropped.
        while ((next = shadowOf(from).peekNextStartedActivity()) != null
                && (next.getComponent() == null || !next.getComponent().getClassName().endsWith(name))) {
            shadowOf(from).getNextStartedActivity();
        }
    }

    private static boolean hookShownOn(Activity mgr, int row) {
        // Assumes the row exists; a missing row throws NullPointerException.
        View item = ((android.view.ViewGroup) mgr.findViewById(R.id.container)).getChildAt(row);
        return item.findViewById(R.id.hook).getVisibility() == View.VISIBLE;
    }
}
