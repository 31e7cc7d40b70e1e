/*
 * Robolectric tests of MainActivity's tools tab. They drive the app through the AppFlows and
 * Screens helpers, then check both what the screens show and the account records held by
 * AppEndpoints and SapiEndpoints. Most tests start from signedInTools, which leaves a bound,
 * signed-in account on the tools tab. From there, open taps an item label and builds the activity
 * that tap started, and shows, loaded and bduss read back the screen, the loading dialog and the
 * current account. Replies arrive asynchronously, so every check after an action polls with
 * Screens.runUntil and a timeout instead of reading state straight away. SecurityPrefs is a
 * per-process singleton, and the last test uses dropSingletons from AppTestCase to make it load
 * from storage again.
 */
package com.baidu.passport.securitycenter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.webkit.WebView;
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
import com.baidu.passport.securitycenter.activity.FingerLoginActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.QuickLockAccountActivity;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import standin.server.AppEndpoints;
import standin.server.SapiEndpoints;

/** The tools tab: its grids' items, face and fingerprint login, the emergency lock, the face guide. */
public class ToolsTest extends AppTestCase {

    /** A first run, the guide dismissed, signed in from the "me" tab (bound), then the tools tab. Names
     * are this class's own: the server keeps users across tests, and a user bound elsewhere must verify. */
    static MainActivity signedInTools(String name) throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        // Clicks the first-run mask so the tab and item views underneath can take taps.
        main.findViewById(R.id.container_mask).performClick();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, name, "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // Signing in completes in the background, so this polls for up to 20 s until exactly one
        // account is bound; only then does it move to the tools tab.
        assertTrue(Screens.runUntil(() -> prefs.getBindAccountList().size() == 1, 20000));
        AppFlows.selectTab(main, R.id.tab_second);
        return main;
    }

    /** Taps the tools item and returns the screen it opens. */
    static Activity open(MainActivity main, String item, Class<? extends Activity> type) throws Exception {
        Screens.tap(main.getWindow().getDecorView(), item);
        // The wait's own result is not checked; nextOf is what takes the started intent and
        // requires it to be of the given type.
        Screens.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        return AppFlows.nextOf(main, type);
    }

    static boolean shows(Activity activity, String text) {
        // Searches the whole decor view, so labels inside lists and grids count as well as
        // top-level views.
        return AppFlows.showsText(activity.getWindow().getDecorView(), text);
    }

    static boolean loaded() {
        // Requires that the opened screen has shown a dialog, and waits until the latest one is
        // dismissed. The face and fingerprint tests call it before reading the toggle's state.
        return Screens.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    static String bduss(Activity activity) {
        // The current login account's bduss is the key the server lookups (AppEndpoints.account,
        // SapiEndpoints.userByBduss) take.
        return SecurityPrefs.getInstance(activity).getCurLoginAccount().getBduss();
    }

    @Test
    public void mobileItemReadsBindThenRebindAfterItsFlow() throws Exception {
        MainActivity main = signedInTools("tools-carol");
        assertTrue(Screens.runUntil(() -> shows(main, "绑定手机") && shows(main, "绑定邮箱"), 10000));
        Activity web = open(main, "绑定手机", BaseWebviewActivity.class);
        assertTrue(shows(web, "绑定手机"));
        // Fills the page's mobile field and submits. The returned text must contain the success
        // path, which shows the server accepted the number.
        assertTrue(AppFlows.submitWebPage(web, "mobile", "13800138000").contains("/v3/appviewsuccess"));
        // Hands the web page's result back to main so the tab refreshes its items.
        AppFlows.returnResult(main, web);
        // The item relabels to 更换手机 only once the refreshed info shows a mobile, while the email
        // item keeps its 绑定邮箱 label.
        assertTrue(Screens.runUntil(() -> shows(main, "更换手机"), 10000));
        assertTrue(shows(main, "绑定邮箱"));
        Activity rebind = open(main, "更换手机", BaseWebviewActivity.class);
        assertTrue(AppFlows.submitWebPage(rebind, "mobile", "").contains("请填写所有项"));
        // The server still holds the first number, so the rejected empty submission changed
        // nothing.
        assertEquals("13800138000", AppEndpoints.account(bduss(main)).profile.get("mobile"));
    }

    @Test
    public void passwordItemChangesThePassword() throws Exception {
        MainActivity main = signedInTools("tools-ivan");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        String uid = prefs.getCurLoginAccount().getUid();
        // Waits until the fetched extra info for this uid exists and has havePwd set, so the tab
        // has loaded before the password item is tapped.
        assertTrue(Screens.runUntil(() -> prefs.getExtraUserInfo(uid) != null && prefs.getExtraUserInfo(uid).havePwd, 10000));
        Activity web = open(main, "修改密码", BaseWebviewActivity.class);
        assertTrue(shows(web, "修改密码"));
        AppFlows.submitWebPage(web, "password", "n3w-secret");
        // Gives the page up to 10 s to finish itself after submitting; a timeout here is not an
        // error.
        Screens.runUntil(web::isFinishing, 10000);
        AppFlows.returnResult(main, web);
        // The bduss is read again from prefs rather than reused from before the change.
        assertTrue(AppEndpoints.account(prefs.getCurLoginAccount().getBduss()).profile.containsKey("password_time"));
    }

    @Test
    public void withNoBoundAccountAnItemStartsTheLoginAndTheTabRechecks() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        main.findViewById(R.id.container_mask).performClick();
        AppFlows.selectTab(main, R.id.tab_second);
        // With no bound account, tapping a tools item starts the login instead of opening its
        // page.
        Screens.tap(main.getWindow().getDecorView(), "修改密码");
        AppFlows.signIn(main, "tools-dave", "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        assertTrue(Screens.runUntil(() -> prefs.getBindAccountList().size() == 1, 20000));
        // Binding from the tools tab sets the recheck flag in prefs.
        assertTrue(prefs.isToolFgRecheck());
        AppFlows.selectTab(main, R.id.tab_first);
        // Leaving and re-entering the tab makes it act on the flag and load the account, which is
        // when the bind items appear.
        AppFlows.selectTab(main, R.id.tab_second);
        assertTrue(Screens.runUntil(() -> shows(main, "绑定手机"), 10000));
    }

    @Test
    public void webItemsOpenTheirPages() throws Exception {
        MainActivity main = signedInTools("tools-erin");
        String[][] items = {{"帐号足迹", PassportUrls.recordLoginUrl}, {"帐号申诉", PassportUrls.appealUrl},
            {"帐号注销", PassportUrls.accountCancelUrl}};
        for (String[] item : items) {
            Activity web = open(main, item[0], BaseWebviewActivity.class);
            assertTrue(shows(web, item[0]));
            // The page's title is checked above; here the URL the WebView last loaded must start
            // with the PassportUrls entry for that item.
            String url = shadowOf((WebView) web.findViewById(R.id.sapi_webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(item[1]));
            // Fetches the same URL directly over HTTP and checks that the page body also contains
            // the item's label.
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains(item[0]));
            // Closes each page before the next item is opened.
            web.finish();
        }
    }

    @Test
    public void faceLoginSwitchedOnStaysOnWhenReopenedAndOffAfterConfirming() throws Exception {
        MainActivity main = signedInTools("tools-frank");
        // The same User object is read again after each toggle, so these checks depend on the
        // server updating it in place.
        SapiEndpoints.User user = SapiEndpoints.userByBduss(bduss(main));
        Activity face = open(main, "刷脸登录", FaceLoginActivity.class);
        assertTrue(loaded());
        ToggleButton toggle = face.findViewById(R.id.toggle_btn);
        assertFalse(toggle.isChecked());
        // The toggle is driven by a touch-up rather than a click.
        AppFlows.touchUp(toggle);
        assertTrue(Screens.runUntil(toggle::isChecked, 10000));
        // Switching on from the unregistered state both registers the face and enables the switch.
        assertTrue(user.faceRegistered && user.faceLoginSwitch);
        face.finish();

        Activity again = open(main, "刷脸登录", FaceLoginActivity.class);
        assertTrue(loaded());
        ToggleButton reopened = again.findViewById(R.id.toggle_btn);
        assertTrue(reopened.isChecked());
        AppFlows.touchUp(reopened);
        // Turning off asks for confirmation; only confirming clears the switch, while the face
        // stays registered.
        AppFlows.clickInDialog(again.getString(R.string.sc_face_login_confirm_close));
        assertTrue(Screens.runUntil(() -> !reopened.isChecked(), 10000));
        assertFalse(user.faceLoginSwitch);
        AppFlows.touchUp(reopened); // registered now: verifying the face switches it on
        assertTrue(Screens.runUntil(reopened::isChecked, 10000));
        assertTrue(user.faceLoginSwitch);
    }

    @Test
    public void fingerprintLoginEnabledThenDisabled() throws Exception {
        // The sensor has to report hardware and one enrolled fingerprint before the app signs in
        // and the screen opens.
        ShadowFingerprintManager sensor = Shadow.extract(
            RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        MainActivity main = signedInTools("tools-hank");
        Activity finger = open(main, "指纹登录", FingerLoginActivity.class);
        assertTrue(loaded());
        ToggleButton toggle = finger.findViewById(R.id.toggle_btn);
        assertFalse(toggle.isChecked());
        AppFlows.touchUp(toggle);
        // The success callback is delivered synchronously, so the toggle is checked straight away
        // without polling.
        sensor.authenticationSucceeds();
        assertTrue(toggle.isChecked());
        SapiAccount current = SapiContext.getInstance().getCurrentAccount();
        List<SapiAccount> touchid = SapiContext.getInstance().getTouchidAccounts();
        // indexOf relies on SapiAccount equality to find the current account among the touch-id
        // accounts. Its email being non-empty marks fingerprint login as on, and disabling empties
        // it again.
        assertFalse(touchid.get(touchid.indexOf(current)).email.isEmpty());

        AppFlows.touchUp(toggle);
        AppFlows.clickInDialog(finger.getString(R.string.sc_finger_login_confirm_close));
        assertFalse(toggle.isChecked());
        touchid = SapiContext.getInstance().getTouchidAccounts();
        assertTrue(touchid.get(touchid.indexOf(current)).email.isEmpty());
    }

    @Test
    public void lockShowsTheUnlockDateAndUnlockClearsIt() throws Exception {
        MainActivity main = signedInTools("tools-gina");
        Activity lock = open(main, "紧急锁号", QuickLockAccountActivity.class);
        ToggleButton toggle = lock.findViewById(R.id.toggle_btn);
        TextView date = lock.findViewById(R.id.unlocked_time);
        AppEndpoints.Account server = AppEndpoints.account(bduss(main));
        AppFlows.touchUp(toggle);
        // Locking needs the 开启 confirmation in the dialog, and unlocking needs 解除.
        AppFlows.clickInDialog("开启");
        assertTrue(Screens.runUntil(toggle::isChecked, 10000));
        assertTrue(server.locked);
        // lockUntil is in seconds, so it is multiplied by 1000L, in long arithmetic, to get the
        // milliseconds SimpleDateFormat takes. It is then formatted as month and day, the way the
        // description string shows it.
        String day = new SimpleDateFormat("MM月dd日", Locale.CHINESE).format(server.lockUntil * 1000L);
        assertEquals(lock.getString(R.string.sc_security_unlock_description, day), date.getText().toString());

        AppFlows.touchUp(toggle);
        AppFlows.clickInDialog("解除");
        assertTrue(Screens.runUntil(() -> !toggle.isChecked(), 10000));
        assertFalse(server.locked);
        assertEquals(lock.getString(R.string.sc_security_lock_description), date.getText().toString());
    }

    @Test
    public void aLockOutlivesARestartInWhichAnotherUsersInfoIsSavedFirst() throws Exception {
        SecureInfo locked = new SecureInfo();
        locked.userId = "1001";
        locked.locked = true;
        SecurityPrefs.getInstance(RuntimeEnvironment.getApplication()).saveExtraUserInfo(locked);
        dropSingletons();
        SecureInfo other = new SecureInfo();
        other.userId = "1002";
        SecurityPrefs.getInstance(RuntimeEnvironment.getApplication()).saveExtraUserInfo(other);
        dropSingletons();
        assertTrue(SecurityPrefs.getInstance(RuntimeEnvironment.getApplication()).getExtraUserInfo("1001").locked);
    }

    /** First run: the first tab's guide leads to the tools tab, where step 2 shows. */
    static MainActivity faceGuideStep2() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        View step1 = main.findViewById(R.id.user_guide_layout);
        // On a first run the first tab's guide is showing.
        assertEquals(View.VISIBLE, step1.getVisibility());
        step1.findViewById(R.id.face_login_guide_btn).performClick();
        // The condition is never true, so this simply runs the app for 500 ms while the guide
        // switches to step 2.
        Screens.runUntil(() -> false, 500);
        assertEquals(View.GONE, step1.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_guide_step2_layout).getVisibility());
        // Step 2 sits on the tools tab, with a mask shown behind it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_guide_layout_mask).getVisibility());
        return main;
    }

    @Test
    public void faceGuideStep2FollowsTheFirstTabsGuideAndHidesOnTheMask() throws Exception {
        MainActivity main = faceGuideStep2();
        // Tapping the mask hides step 2 and the mask together and clears main's overlay flag.
        main.findViewById(R.id.user_guide_layout_mask).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.user_guide_step2_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.user_guide_layout_mask).getVisibility());
        assertFalse(main.overlayVisible);
    }

    @Test
    public void faceGuideKnowHidesItAndWithNoAccountStartsTheLogin() throws Exception {
        MainActivity main = faceGuideStep2();
        // The step 2 layout's own button is found inside that layout, because step 1 has a button
        // with the same id.
        main.findViewById(R.id.user_guide_step2_layout).findViewById(R.id.face_login_guide_btn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.user_guide_step2_layout).getVisibility());
        assertFalse(main.overlayVisible);
        // No account is signed in, so the button must have started LoginActivity.
        AppFlows.nextOf(main, LoginActivity.class);
    }
}
