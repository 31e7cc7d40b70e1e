/*
 * A single scenario for the fingerprint app lock. Enabling it from the lock settings screen
 * replaces a gesture lock already set. After a stay in the background the verify screen asks for a
 * finger, a failed scan leaves it open, and turning the toggle off again needs a finger.
 * ShadowFingerprintManager plays the sensor: authenticationSucceeds and authenticationFails drive
 * whichever screen is listening. grant answers the permission request each screen makes, and
 * dialog settles the looper before reading the newest dialog.
 */
package com.baidu.passport.securitycenter.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.lock.VerifyFingerLockActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

public class FingerprintLockTest extends AppTestCase {

    /** The app asked for the fingerprint permission; the host grants it (Robolectric does not answer). */
    static void grant(Activity activity) {
        // The activity must have asked with request code 0. The same code is sent back to
        // onRequestPermissionsResult, so the activity matches its own request.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.USE_FINGERPRINT},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    static View dialog() {
        // Idling first lets a dialog posted by the previous step show. Without it, getLatestDialog
        // could still return an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void fingerprintLockReplacesGestureIsAskedOnReturnAndTurnedOff() throws Exception {
        ShadowFingerprintManager sensor = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // The sensor reports hardware and one enrolled finger, so the fingerprint path under test
        // is available.
        sensor.setDefaultFingerprints(1);
        LockScreens app = LockScreens.track();
        MainActivity main = LockScreens.signedIn("lock-finger");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // A gesture lock is set first, so the test can check below that turning on fingerprint
        // lock clears it.
        prefs.setAppLock("0125");

        Screens.tap(main.getWindow().getDecorView(), "指纹解锁");
        Activity state = Screens.next(main);
        ToggleButton toggle = (ToggleButton) state.findViewById(R.id.toggle_btn);
        // LockScreens.tap sends real down and up touches, because this toggle reacts to touches.
        LockScreens.tap(toggle);
        grant(state);
        Screens.click(dialog(), "开启");
        // The second settle shows the verification dialog that confirming the first dialog opened;
        // its prompt is checked next.
        dialog();
        assertTrue(Screens.texts(state).contains("请验证指纹"));
        // One successful scan turns fingerprint lock on, clears the gesture lock and leaves the
        // toggle checked.
        sensor.authenticationSucceeds();
        assertTrue(prefs.isFingerprintLock());
        assertNull(prefs.getAppLock());
        assertTrue(toggle.isChecked());

        app.background(60 * 1000, main);
        Activity verify = LockScreens.lockScreen();
        // On return, the lock screen must be the fingerprint variant, not the gesture one.
        assertTrue(verify instanceof VerifyFingerLockActivity);
        // The verify screen makes its own permission request, so it is granted again.
        grant(verify);
        sensor.authenticationFails();
        dialog();
        assertTrue(Screens.texts(verify).contains("指纹验证失败，请再试一次"));
        // A failed scan shows the try-again message and keeps the screen open; only the later
        // success finishes it.
        assertFalse(verify.isFinishing());
        sensor.authenticationSucceeds();
        assertTrue(verify.isFinishing());

        // The state screen from earlier is reused. Turning the lock off also needs a successful
        // scan before the pref and the toggle change.
        LockScreens.tap(toggle);
        grant(state);
        sensor.authenticationSucceeds();
        assertFalse(prefs.isFingerprintLock());
        assertFalse(toggle.isChecked());
    }
}
