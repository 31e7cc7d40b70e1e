/*
 * Covers the me tab's header, portrait change and time calibration, each test starting from the
 * first-run main screen that AppFlows builds. signedInMeTab is shared with MeMenuTest: it signs a
 * user in through the tab's login button and waits until SecurityPrefs holds the account. The
 * portrait tests write a solid-coloured PNG as the picked or captured picture and pass it through
 * the clip screen and the upload. They then read one pixel of the portrait view to confirm that
 * colour came back. SapiEndpoints is used to end the user's session on the server, so the upload
 * fails with a known error number.
 */
package com.baidu.passport.securitycenter.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.TimeCalibrationActivity;
import com.baidu.sapi2.activity.ImageClipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.server.SapiEndpoints;

/** The me tab: header, portrait change and time calibration. */
public class MeTabTest extends AppTestCase {

    /** The main screen on the me tab, with name signed in (its header refreshed). */
    static MainActivity signedInMeTab(String name) throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, name, "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // Sign-in completes asynchronously, so the test waits up to 20000 ms for the current login
        // account to be stored.
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() != null, 20000));
        // Returns to the main screen, so callers can tap on the tab straight away.
        AppFlows.backTo(main);
        return main;
    }

    /**
     * Every picture written here is a single colour, so any inner pixel identifies which picture
     * is shown; for example, Color.RED means the picked picture is displayed.
     */
    private static int portraitPixel(Activity main) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.portrait)).getDrawable()).getBitmap().getPixel(2, 2);
    }

    /**
     * Writes a 32×32 bitmap filled with one colour as a PNG. The stream is closed here, so callers
     * must not use it afterwards.
     */
    private static void writePicture(OutputStream out, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** After a Weibo share, album pick, clip, upload (no share toast): the picture shows at once and again on a reopened tab. */
    @Test
    public void pickedPictureBecomesPortraitAfterReopening() throws Exception {
        MainActivity main = signedInMeTab("mia");
        assertTrue(Screens.texts(main).contains("mia"));
        // Completing a share first checks that its result and the later portrait upload stay
        // apart; the assertFalse below requires that no share error toast was shown.
        Screens.tap(main.getWindow().getDecorView(), "推荐给好友");
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.sc_share_sina));
        Activity weibo = Screens.next(main);
        Screens.click(weibo.getWindow().getDecorView(), "Share");
        AppFlows.returnResult(main, weibo);
        main.findViewById(R.id.portrait).performClick();
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.sc_select_pic_from_album));
        File picked = new File(main.getCacheDir(), "picked.png");
        writePicture(new FileOutputStream(picked), Color.RED);
        // Answers the album request with a file URI to the written PNG. The clip screen started
        // next then has its result returned to main.
        AppFlows.answer(main, new Intent().setData(Uri.fromFile(picked)));
        AppFlows.returnResult(main, Screens.next(main));
        // The upload runs asynchronously, so the test polls up to 10000 ms for the success toast.
        assertTrue(Screens.runUntil(() -> main.getString(R.string.sc_select_pic_upload_success)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(Color.RED, portraitPixel(main));
        assertFalse(ShadowToast.showedToast(main.getString(R.string.sc_share_error)));

        // A new MainActivity must load the portrait again on its own. The test polls because the
        // picture arrives asynchronously.
        main.finish();
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFlows.selectTab(reopened, R.id.tab_third);
        assertTrue(Screens.runUntil(() -> portraitPixel(reopened) == Color.RED, 10000));
    }

    /** Camera (permission 100, picture through the file provider); an ended session: message(code). */
    @Test
    public void cameraPortraitWithEndedSessionShowsMessageAndCode() throws Exception {
        MainActivity main = signedInMeTab("max");
        // Reports external storage as mounted before the camera option is chosen.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.portrait).performClick();
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.sc_select_pic_take_photo));
        // The activity asks for the camera permission with request code 100. The test grants it
        // and replays the result with that code and 0, which is PackageManager.PERMISSION_GRANTED.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.CAMERA}, new int[]{0});
        Intent camera = shadowOf(main).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent's EXTRA_OUTPUT URI is where a camera app would save the photo, so the
        // test writes the blue picture there through the content resolver.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(main.getContentResolver().openOutputStream(output), Color.BLUE);
        // The capture result carries no data, because the picture already sits at the output URI.
        AppFlows.answer(main, null);
        Activity clip = Screens.next(main);
        assertTrue(clip instanceof ImageClipActivity);
        // Ends the session on the server before the clip result returns, so the upload is refused
        // with ERRNO_BDUSS_EXPIRED.
        SapiEndpoints.userByBduss(SecurityPrefs.getInstance(main).getCurLoginAccount().getBduss()).sessionEnded = true;
        AppFlows.returnResult(main, clip);
        // String.valueOf keeps polling working while no toast has been shown yet. The text must
        // end with the error number in parentheses.
        assertTrue(Screens.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .endsWith("(" + SapiEndpoints.ERRNO_BDUSS_EXPIRED + ")"), 10000));
    }

    /** A camera permission request that was cancelled (no results) asks for the permission. */
    @Test
    public void cancelledCameraPermissionRequestAsksForThePermission() throws Exception {
        MainActivity main = signedInMeTab("moe");
        main.findViewById(R.id.portrait).performClick();
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.sc_select_pic_take_photo));
        // Empty arrays are what a cancelled request delivers. The activity must treat this as not
        // granted and show the toast asking for the permission.
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals("请开启相机权限", ShadowToast.getTextOfLatestToast());
    }

    /** A stale offset shows a wrong time; Sync stores the offset the server's Date gives. */
    @Test
    public void syncStoresServerOffset() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // An offset of 3600 seconds makes the screen show the current time minus one hour; for
        // example, 14:30 on the clock shows as 13:30.
        prefs.setRsync(3600);
        AppFlows.selectTab(main, R.id.tab_third);
        Screens.tap(main.getWindow().getDecorView(), "校准时间");
        TimeCalibrationActivity screen = (TimeCalibrationActivity) Screens.next(main);
        java.text.SimpleDateFormat hhmm = new java.text.SimpleDateFormat("HH:mm");
        // The third text on the screen (index 2) is the displayed time, formatted as HH:mm.
        assertEquals(hhmm.format(System.currentTimeMillis() - 3600 * 1000L), Screens.texts(screen).get(2));
        Screens.click(screen.getWindow().getDecorView(), main.getString(R.string.sc_time_calibration_btn));
        // Sync replaces the stored offset. Because the server clock matches the test clock, the
        // new offset lands between 0 and 2 seconds.
        assertTrue(Screens.runUntil(() -> prefs.getRsync() < 3600, 15000));
        assertTrue(prefs.getRsync() >= 0 && prefs.getRsync() <= 2);
        assertTrue(Screens.texts(screen).contains("时间校准成功"));
        // The displayed time is recomputed with the new offset.
        assertEquals(hhmm.format(System.currentTimeMillis() - prefs.getRsync() * 1000L), Screens.texts(screen).get(2));
    }
}
