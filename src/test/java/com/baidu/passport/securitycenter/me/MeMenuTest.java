/*
 * Drives the me tab's menu in Robolectric by tapping labels with Screens and checking what each
 * tap produces: the activity started, the toast shown, dialog content, or the notification and
 * file an update leaves behind. The share and About tests start from the first-run main screen
 * built by AppFlows, and eachMenuItemOpensItsScreen starts from a signed-in tab built by
 * MeTabTest. UpdateEndpoints holds the update the server offers and is shared by all tests. Any
 * test that publishes an update relies on the @After method to withdraw it, so later start-up
 * checks see no offer.
 */
package com.baidu.passport.securitycenter.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.clientupdate.download.Download;
import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.AboutActivity;
import com.baidu.passport.securitycenter.activity.AccountMgrActivity;
import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.TimeCalibrationActivity;
import com.baidu.passport.securitycenter.activity.lock.LockStateActivity;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.UpdateEndpoints;

/** The me tab's menu: each item's screen, share targets, About and the update check. */
public class MeMenuTest extends AppTestCase {

    /**
     * Runs after every test, including those that never publish, so each test begins with no
     * update on offer.
     */
    @After
    public void noUpdateOffered() {
        // Passing null for the version, the notes and the package withdraws the offer, so a
        // published version cannot leak into the next test's start-up check.
        UpdateEndpoints.publish(null, null, null);
    }

    /**
     * ShadowDialog only exposes the most recent dialog, so callers must open the dialog they want
     * just before calling this.
     */
    private static View shownDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void eachMenuItemOpensItsScreen() throws Exception {
        // The shared helper signs the user in through the tab's login button, so menu items that
        // need an account open their real screens.
        MainActivity main = MeTabTest.signedInMeTab("nora");
        View tab = main.getWindow().getDecorView();
        // Each row holds {label, expected activity class, expected extra_url}. A null third column
        // asserts that the screen received no URL extra, so a screen that starts passing one will
        // fail here.
        Object[][] items = {{"帐号管理", AccountMgrActivity.class, null}, {"手势解锁", LockStateActivity.class, null},
                {"校准时间", TimeCalibrationActivity.class, null}, {"帮助中心", BaseWebviewActivity.class, PassportUrls.feedbackUrl},
                {"意见反馈", BaseWebviewActivity.class, PassportUrls.feedbackV6Url}, {"关于安全中心", AboutActivity.class, null}};
        for (Object[] item : items) {
            Screens.tap(tab, (String) item[0]);
            // Waits up to 10000 ms because some items start their screen only after asynchronous
            // work; Screens.next then consumes that start.
            Screens.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
            Activity screen = Screens.next(main);
            // The label is the assertion message, so a failure names the menu row that went to the
            // wrong screen.
            assertEquals((String) item[0], item[1], screen.getClass());
            assertEquals(item[2], screen.getIntent().getStringExtra("extra_url"));
            // Finishing each screen keeps the main activity in front, so the next row's tap lands
            // on the tab again.
            screen.finish();
        }
        Screens.tap(tab, "推荐给好友");
        // A predicate that is never true just lets the looper run for 300 ms, giving the share
        // dialog time to appear.
        Screens.runUntil(() -> false, 300);
        assertTrue(Screens.texts(main).contains(main.getString(R.string.sc_share_wechat)));
    }

    /** WeChat and moments without WeChat installed; Weibo through its share screen; the QR code. */
    @Test
    public void shareTargets() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        View tab = main.getWindow().getDecorView();
        // The messaging app is not installed in Robolectric's package manager, so both targets end
        // with the not-installed toast. The dialog is reopened for each target.
        for (int target : new int[]{R.string.sc_share_wechat, R.string.sc_share_moments}) {
            Screens.tap(tab, "推荐给好友");
            Screens.tap(shownDialog(), main.getString(target));
            assertEquals(main.getString(R.string.sc_share_not_install_weixin), ShadowToast.getTextOfLatestToast());
        }

        Screens.tap(tab, "推荐给好友");
        Screens.tap(shownDialog(), main.getString(R.string.sc_share_sina));
        // The share target opens a screen of its own; Screens.next takes it from main's started
        // intents.
        Activity weibo = Screens.next(main);
        assertTrue(Screens.texts(weibo).toString().contains(main.getString(R.string.sc_share_text)));
        Screens.click(weibo.getWindow().getDecorView(), "Share");
        // Returning the share screen's result to main is what makes main show the success toast.
        AppFlows.returnResult(main, weibo);
        assertEquals(main.getString(R.string.sc_share_success), ShadowToast.getTextOfLatestToast());

        Screens.tap(tab, "推荐给好友");
        Screens.tap(shownDialog(), main.getString(R.string.sc_share_qr_code));
        Dialog qr = ShadowDialog.getLatestDialog();
        // Reads the QR image back out of the dialog's ImageView so that its content, not just its
        // presence, can be checked.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies the ARGB pixels row by row with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance values into black and white, and QRCodeReader
        // decodes the result. The decoded text must equal sc_share_url.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(main.getString(R.string.sc_share_url), text);
    }

    /** About: year, SN (copied), version, its pages; "no update"; a published update's prompt, download notification and file. */
    @Test
    public void aboutChecksForUpdates() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).lastUpdateTime =
                java.sql.Timestamp.valueOf("2024-06-01 12:00:00").getTime();
        Screens.tap(main.getWindow().getDecorView(), "关于安全中心");
        AboutActivity about = (AboutActivity) Screens.next(main);
        // The SN is read from SecurityPrefs. It must both appear on the About screen and be
        // exactly what the copy button puts on the clipboard.
        String sn = SecurityPrefs.getInstance(main).getAppSn();
        assertTrue(Screens.texts(about).containsAll(java.util.Arrays.asList(sn, "版本号 v1.0")));
        assertEquals(main.getString(R.string.sc_common_copyright_text, "2024"),
                ((android.widget.TextView) about.findViewById(R.id.about_copyright_declaration)).getText().toString());
        about.findViewById(R.id.about_copyright_app_sn_copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sn, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Each row is {label, expected extra_url}; both pages must open in BaseWebviewActivity.
        for (String[] page : new String[][]{{"用户服务协议", PassportUrls.agreementUrl}, {"隐私政策", PassportUrls.personalAgreementUrl}}) {
            Screens.tap(about.getWindow().getDecorView(), page[0]);
            Activity web = Screens.next(about);
            assertTrue(web instanceof BaseWebviewActivity);
            assertEquals(page[1], web.getIntent().getStringExtra("extra_url"));
        }

        // Nothing is published at this point, so the check ends in the no-update toast. The test
        // polls for up to 5000 ms because the check runs asynchronously.
        Screens.tap(about.getWindow().getDecorView(), "检查更新");
        assertTrue(Screens.runUntil(() -> main.getString(R.string.sc_settings_no_update_available)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Seed 7 makes the 20000 random bytes the same on every run. The final assertion compares
        // the downloaded file byte for byte with this array.
        byte[] apk = new byte[20000];
        new java.util.Random(7).nextBytes(apk);
        UpdateEndpoints.publish("2.0", "修复问题", apk);
        Screens.tap(about.getWindow().getDecorView(), "检查更新");
        // The prompt title is the default title text followed by the version, for example the
        // default title plus "2.0".
        String title = main.getString(R.string.baidu_upgrade_dialog_default_title) + "2.0";
        assertTrue(Screens.runUntil(() -> Screens.texts(about).containsAll(java.util.Arrays.asList(title, "修复问题")), 5000));
        Screens.tap(shownDialog(), main.getString(R.string.baidu_upgrade_dialog_btn_sure));
        NotificationManager notifications = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
        // One task at a time: the progress dialog's long animation lets an idle looper run the whole download.
        long end = System.currentTimeMillis() + 5000;
        // Runs one main-looper task per turn until a notification appears or 5000 ms pass, so the
        // in-progress notification is seen before the download can finish.
        while (notifications.getActiveNotifications().length == 0 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        // The first active notification must be the download in progress, identified by its title
        // prefix.
        assertTrue(notifications.getActiveNotifications()[0].getNotification().extras
                .getString(android.app.Notification.EXTRA_TITLE).startsWith("正在下载："));
        // The download notification must disappear once the download finishes.
        assertTrue(Screens.runUntil(() -> notifications.getActiveNotifications().length == 0, 5000));
        // The last broadcast the application sent carries the finished Download under "download";
        // its mSavedPath is the file that was written.
        java.util.List<android.content.Intent> sent = shadowOf(about.getApplication()).getBroadcastIntents();
        Download done = (Download) sent.get(sent.size() - 1).getSerializableExtra("download");
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(done.mSavedPath)));
    }

    /** The main screen checks quietly at start: the prompt when offered, no toast when not. */
    @Test
    public void mainScreenChecksQuietlyAtStart() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        // On first run nothing is offered, and the quiet start-up check shows no toast, so the
        // latest toast is still null.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Version 3.1 with empty notes and no package is enough to raise the prompt, since only
        // the title is checked.
        UpdateEndpoints.publish("3.1", "", null);
        // A freshly built MainActivity runs its start-up check again; this time the prompt must
        // appear, titled with the default title plus "3.1".
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        String title = again.getString(R.string.baidu_upgrade_dialog_default_title) + "3.1";
        assertTrue(Screens.runUntil(() -> Screens.texts(again).contains(title), 5000));
    }
}
