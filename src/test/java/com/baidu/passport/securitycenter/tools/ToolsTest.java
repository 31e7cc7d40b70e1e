package com.baidu.passport.securitycenter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.passport.sapi.activity.LoginActivity;
import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;
import com.baidu.passport.securitycenter.activity.FaceLoginActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.QuickLockAccountActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.PassportUrls;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import standin.server.AppEndpoints;
import standin.server.SapiEndpoints;

/** The tools tab: its grids' items, face login and the emergency lock. */
public class ToolsTest extends AppTestCase {

    /** A first run, the guide dismissed, signed in from the "me" tab (bound), then the tools tab. */
    static MainActivity signedInTools(String name) throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        main.findViewById(R.id.container_mask).performClick();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, name, "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        assertTrue(Screens.runUntil(() -> prefs.getBindAccountList().size() == 1, 20000));
        AppFlows.selectTab(main, R.id.tab_second);
        return main;
    }

    static boolean shows(Activity activity, String text) {
        return AppFlows.showsText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void mobileItemReadsBindThenRebindAfterItsFlow() throws Exception {
        MainActivity main = signedInTools("carol");
        View root = main.getWindow().getDecorView();
        assertTrue(Screens.runUntil(() -> shows(main, "绑定手机") && shows(main, "绑定邮箱"), 10000));
        AppFlows.tapItem(root, "绑定手机");
        Screens.runUntil(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 10000);
        Activity web = AppFlows.nextOf(main, BaseWebviewActivity.class);
        assertTrue(shows(web, "绑定手机"));
        assertTrue(AppFlows.submitWebPage(web, "mobile", "13800138000").contains("/v3/appviewsuccess"));
        assertTrue(web.isFinishing());
        AppFlows.returnResult(main, web);
        assertTrue(Screens.runUntil(() -> shows(main, "更换手机"), 10000));
        assertTrue(shows(main, "绑定邮箱"));
        Account account = SecurityPrefs.getInstance(main).getCurLoginAccount();
        assertEquals("13800138000", AppEndpoints.account(account.getBduss()).profile.get("mobile"));
    }

    @Test
    public void withNoBoundAccountAnItemStartsTheLogin() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        main.findViewById(R.id.container_mask).performClick();
        AppFlows.selectTab(main, R.id.tab_second);
        AppFlows.tapItem(main.getWindow().getDecorView(), "修改密码");
        AppFlows.signIn(main, "dave", "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        assertTrue(Screens.runUntil(() -> prefs.getBindAccountList().size() == 1, 20000));
        assertTrue(prefs.isToolFgRecheck());
        AppFlows.selectTab(main, R.id.tab_first);
        AppFlows.selectTab(main, R.id.tab_second);
        assertTrue(Screens.runUntil(() -> shows(main, "绑定手机"), 10000));
    }

    @Test
    public void webItemsOpenTheirPages() throws Exception {
        MainActivity main = signedInTools("erin");
        String[][] items = {{"帐号足迹", PassportUrls.recordLoginUrl}, {"帐号申诉", PassportUrls.appealUrl},
            {"帐号注销", PassportUrls.accountCancelUrl}};
        for (String[] item : items) {
            AppFlows.tapItem(main.getWindow().getDecorView(), item[0]);
            Screens.runUntil(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 10000);
            Activity web = AppFlows.nextOf(main, BaseWebviewActivity.class);
            assertTrue(shows(web, item[0]));
            String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.sapi_webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(item[1]));
            java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains(item[0]));
            web.finish();
        }
    }

    @Test
    public void faceLoginSwitchedOnStaysOnWhenReopenedAndOffAfterConfirming() throws Exception {
        MainActivity main = signedInTools("frank");
        SapiEndpoints.User user = SapiEndpoints.userByUid(SecurityPrefs.getInstance(main).getCurLoginAccount().getUid());
        FaceLoginActivity face = openFaceLogin(main);
        assertFalse(((ToggleButton) face.findViewById(R.id.toggle_btn)).isChecked());
        AppFlows.touchUp(face.findViewById(R.id.toggle_btn));
        assertTrue(Screens.runUntil(() -> ((ToggleButton) face.findViewById(R.id.toggle_btn)).isChecked(), 10000));
        assertTrue(user.faceLoginSwitch);
        face.finish();
        FaceLoginActivity again = openFaceLogin(main);
        ToggleButton toggle = again.findViewById(R.id.toggle_btn);
        assertTrue(toggle.isChecked());
        AppFlows.touchUp(toggle);
        AppFlows.clickInDialog(again.getString(R.string.sc_face_login_confirm_close));
        assertTrue(Screens.runUntil(() -> !toggle.isChecked(), 10000));
        assertFalse(user.faceLoginSwitch);
    }

    static FaceLoginActivity openFaceLogin(MainActivity main) throws Exception {
        AppFlows.tapItem(main.getWindow().getDecorView(), "刷脸登录");
        Screens.runUntil(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 10000);
        FaceLoginActivity face = (FaceLoginActivity) AppFlows.nextOf(main, FaceLoginActivity.class);
        assertTrue(Screens.runUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000));
        return face;
    }

    @Test
    public void lockShowsTheUnlockDateAndUnlockClearsIt() throws Exception {
        MainActivity main = signedInTools("gina");
        AppFlows.tapItem(main.getWindow().getDecorView(), "紧急锁号");
        Screens.runUntil(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 10000);
        Activity lock = AppFlows.nextOf(main, QuickLockAccountActivity.class);
        ToggleButton toggle = lock.findViewById(R.id.toggle_btn);
        TextView date = lock.findViewById(R.id.unlocked_time);
        AppEndpoints.Account server = AppEndpoints.account(SecurityPrefs.getInstance(main).getCurLoginAccount().getBduss());
        AppFlows.touchUp(toggle);
        AppFlows.clickInDialog("开启");
        assertTrue(Screens.runUntil(toggle::isChecked, 10000));
        assertTrue(server.locked);
        String day = new SimpleDateFormat("MM月dd日", Locale.CHINESE).format(server.lockUntil * 1000L);
        assertEquals(lock.getString(R.string.sc_security_unlock_description, day), date.getText().toString());
        AppFlows.touchUp(toggle);
        AppFlows.clickInDialog("解除");
        assertTrue(Screens.runUntil(() -> !toggle.isChecked(), 10000));
        assertFalse(server.locked);
        assertEquals(lock.getString(R.string.sc_security_lock_description), date.getText().toString());
    }
}
