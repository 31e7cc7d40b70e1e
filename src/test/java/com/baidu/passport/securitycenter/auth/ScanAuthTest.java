/*
 * Drives the check tab's QR scanner from start to finish against PassportServer. Each test signs a
 * user in, has the PC side create an authorization request, and feeds the scanner that request's
 * text or a picture of it. It then answers the dialog and checks both the request's status on the
 * server and the toast or dialog the app shows. AuthFlows.pcAuthRequest returns a pair: the first
 * entry is the key AppEndpoints.authRequest looks up, and the second is the text put in the code.
 * The helpers at the end grant the camera, tap the scan button before each scan and let pending
 * work run so the dialog is up before it is read.
 */
package com.baidu.passport.securitycenter.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import standin.server.AppEndpoints;
import standin.server.PassportServer;
import standin.server.SapiEndpoints;

public class ScanAuthTest extends AppTestCase {

    @Test
    public void scannedAuthorizationPermittedIsRecordedAsPermitted() throws Exception {
        MainActivity main = AuthFlows.signedIn("scanner1");
        String[] pc = AuthFlows.pcAuthRequest(uid(main), "1");
        // The rationale flag makes the first tap show the rationale dialog asserted below instead
        // of asking for the camera at once; this is the only test that starts with the camera not
        // granted.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        main.findViewById(R.id.checking_scan_qrcode).performClick();
        // The condition never holds, so this call only lets pending work run for the whole 200 ms
        // before the screen is read.
        Screens.runUntil(() -> false, 200);
        assertTrue(Screens.texts(main).contains(main.getString(R.string.sc_app_permission_module_rationale)));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Tapping 确定 on the rationale dialog must lead to a permission request whose first entry
        // is the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted on the application first and the result is then delivered by
        // calling the activity's callback directly, since no system dialog answers the request
        // here.
        main.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Unlike scanText, this hands over a PNG path under the image_path kind, so the code's
        // text has to be read back from the picture qrPicture drew.
        AuthFlows.scan(main, "image_path", qrPicture(pc[1]));
        assertTrue(Screens.runUntil(() -> Screens.texts(main).contains("允许"), 10000));
        // The confirmation dialog must name the scanning account.
        assertTrue(Screens.texts(main).toString().contains("scanner1"));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许");
        // Status 2 is what this test expects once 允许 is tapped; the rejection test expects 3, and
        // requests nobody answered stay at 0.
        assertTrue(Screens.runUntil(() -> AppEndpoints.authRequest(pc[0]).status == 2, 10000));
        assertTrue(Screens.runUntil(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void scannedAuthorizationRejectedIsRecordedAsRejected() throws Exception {
        MainActivity main = scanning("scanner2");
        String[] pc = AuthFlows.pcAuthRequest(uid(main), "1");
        scanText(main, pc[1]);
        assertTrue(Screens.runUntil(() -> Screens.texts(main).contains("拒绝"), 10000));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拒绝");
        assertTrue(Screens.runUntil(() -> AppEndpoints.authRequest(pc[0]).status == 3, 10000));
        assertTrue(Screens.runUntil(() -> "已拒绝授权".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void expiredOrUsedCodeShowsRescanDialog() throws Exception {
        MainActivity main = scanning("scanner3");
        String[] pc = AuthFlows.pcAuthRequest(uid(main), "1");
        // Moving the creation time back by the lifetime plus one makes the request one unit older
        // than AUTH_LIFETIME allows: a request made at time t now reads t − AUTH_LIFETIME − 1.
        AppEndpoints.authRequest(pc[0]).time -= AppEndpoints.AUTH_LIFETIME + 1;
        scanText(main, pc[1]);
        String expired = main.getString(R.string.sc_qrcode_auth_expired);
        assertTrue(Screens.runUntil(() -> Screens.texts(main).contains(expired), 10000));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新扫描");
        // the rescan opens the scanner; a code the PC side already had answered shows the same dialog
        String[] used = AuthFlows.pcAuthRequest(uid(main), "1");
        AppEndpoints.authRequest(used[0]).status = 2;
        // There is no tap on the scan button here, because the 重新扫描 click above already opened the
        // scanner.
        AuthFlows.scan(main, "text", used[1]);
        assertTrue(Screens.runUntil(() -> Screens.texts(main).contains(expired), 10000));
        // The expired request still has status 0, so showing the dialog answered nothing on the
        // server.
        assertEquals(0, AppEndpoints.authRequest(pc[0]).status);
    }

    @Test
    public void codeForAccountNotBoundHereShowsNotBoundDialog() throws Exception {
        MainActivity main = scanning("scanner4");
        // This uid is not the signed-in account's, so the request names an account this device has
        // not bound.
        String[] pc = AuthFlows.pcAuthRequest("1234567890", "1");
        scanText(main, pc[1]);
        // No wait is needed, because scanText already let the app run for 300 ms after the scan.
        assertTrue(Screens.texts(main).contains(main.getString(R.string.sc_qrcode_auth_account_not_bind_text)));
        assertEquals(0, AppEndpoints.authRequest(pc[0]).status);
    }

    @Test
    public void qrLoginCodeSignsScanningAccountInElsewhere() throws Exception {
        MainActivity main = scanning("scanner5");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        Account before = prefs.getCurLoginAccount();
        // A sign-in code for another device: the sign value is what the server records the login
        // under, and lp=pc is accepted here while lp=app in the next test is rejected.
        scanText(main, PassportServer.baseUrl() + "/sapi/qr?sign=pc5sign&lp=pc");
        assertTrue(Screens.runUntil(() -> SapiEndpoints.QR_LOGINS.containsKey("pc5sign"), 10000));
        // The server recorded the scanner's uid against the sign, while the phone's own bduss is
        // unchanged, so the scanning account stays signed in here.
        assertEquals(before.getUid(), SapiEndpoints.QR_LOGINS.get("pc5sign"));
        assertEquals(before.getBduss(), prefs.getCurLoginAccount().getBduss());
    }

    @Test
    public void otherCodesShowInvalidDialogWithRescan() throws Exception {
        MainActivity main = scanning("scanner6");
        String invalid = main.getString(R.string.sc_qrcode_invalid_qrcode_tip_text);
        // Plain text, a sign-in URL with lp=app and a string ending in a comma all count as
        // invalid; the loop reuses one activity, so each pass must leave the scanner ready to
        // start again.
        for (String text : new String[] {"hello", PassportServer.baseUrl() + "/sapi/qr?sign=x6&lp=app", "12345,"}) {
            scanText(main, text);
            assertTrue(text, Screens.texts(main).contains(invalid));
            Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新扫描");
            // 重新扫描 starts an activity for a result, which is how the rescan reopens the scanner.
            assertNotNull(shadowOf(main).peekNextStartedActivityForResult());
        }
        // The lp=app code must not have signed anything in.
        assertFalse(SapiEndpoints.QR_LOGINS.containsKey("x6"));
    }

    /** The dynamic token of a clock ten minutes off is refused; after Sync on the calibration screen it passes. */
    @Test
    public void permitWithAWrongClockIsRefusedUntilTheTimeIsSynced() throws Exception {
        MainActivity main = scanning("scanner7");
        SecurityPrefs.getInstance(main).setRsync(600);
        String[] pc = AuthFlows.pcAuthRequest(uid(main), "1");
        permit(main, pc[1]);
        // A refused token shows the app's too-frequent message, and the request is left at status
        // 0.
        String refused = main.getString(R.string.sc_common_op_too_frequent);
        assertTrue(Screens.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, AppEndpoints.authRequest(pc[0]).status);

        AppFlows.selectTab(main, R.id.tab_third);
        // Calibration is reached from the third tab; Screens.next returns the activity main
        // started.
        Screens.tap(main.getWindow().getDecorView(), "校准时间");
        Activity calibration = Screens.next(main);
        Screens.click(calibration.getWindow().getDecorView(), main.getString(R.string.sc_time_calibration_btn));
        // Calibration waits on a server reply, hence the longer 15 s limit.
        assertTrue(Screens.runUntil(() -> Screens.texts(calibration).contains("时间校准成功"), 15000));
        calibration.finish();
        AppFlows.selectTab(main, R.id.tab_first);
        String[] again = AuthFlows.pcAuthRequest(uid(main), "1");
        permit(main, again[1]);
        assertTrue(Screens.runUntil(() -> AppEndpoints.authRequest(again[0]).status == 2, 10000));
    }

    /**
     * Scans the text, waits up to 10 s for the confirmation dialog and taps 允许; callers check what
     * the server recorded.
     */
    private static void permit(MainActivity main, String qrText) throws Exception {
        scanText(main, qrText);
        assertTrue(Screens.runUntil(() -> Screens.texts(main).contains("允许"), 10000));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许");
    }

    /** A signed-in user on the check tab whose camera permission is granted. */
    private static MainActivity scanning(String name) throws Exception {
        MainActivity main = AuthFlows.signedIn(name);
        // Granting the camera up front means the scan button opens the scanner without the
        // rationale dialog the first test walks through.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return main;
    }

    /**
     * The uid of the account now signed in on this device; passing it to pcAuthRequest makes the
     * request match the scanner's account.
     */
    private static String uid(MainActivity main) {
        return SecurityPrefs.getInstance(main).getCurLoginAccount().getUid();
    }

    private static void scanText(MainActivity main, String text) throws Exception {
        // Every scan begins with a tap on the scan button; the 300 ms wait afterwards lets the app
        // handle the code before callers read the screen.
        main.findViewById(R.id.checking_scan_qrcode).performClick();
        AuthFlows.scan(main, "text", text);
        Screens.runUntil(() -> false, 300);
    }

    /** The text drawn as a QR code into a PNG file, as the camera would see it. */
    private static String qrPicture(String text) throws Exception {
        // zxing turns the text into a 300 by 300 matrix; each set bit becomes a black pixel and
        // each clear bit a white one, so the PNG matches the matrix pixel for pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The picture is written to a temp file because the image scan takes a path, and that path
        // is returned.
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
