/*
 * Checks the voice library through VoiceDriver under Robolectric: same-voice identify after
 * registration, repeated failures up to freezing, a too-short hold, a refused microphone, and
 * status replies missing fields. Each test uses its own bduss, and assertions read the driver's
 * ordered calls lines as formatted by describe.
 */
package com.baidu.sapi2.biometrics.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.baidu.sapi2.biometrics.voice.activity.VoiceFreezeActivty;
import com.baidu.sapi2.biometrics.voice.activity.VoiceVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PassportServer;
import standin.server.VoiceEndpoints;

// The library needs no app: a plain Application hosts it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceFlowTest {

    @Test
    public void registerThenIdentifyWithTheSameVoicePasses() throws Exception {
        VoiceDriver driver = new VoiceDriver("same-voice", true);
        driver.register();
        assertTrue(driver.last(), driver.last().startsWith("register: onSuccess(code=0"));

        Activity screen = driver.startIdentify();
        assertTrue(VoiceDriver.readOnce(screen));
        screen.findViewById(R.id.voice_set_done).performClick();
        VoiceDriver.idle();
        // The token must be 32 lowercase hex characters.
        assertTrue(driver.last(), driver.last().matches("identify: onSuccess\\(code=0 msg= token=[0-9a-f]{32} .*"));
    }

    @Test
    public void anotherVoiceFailsThenFreezesAndStatusSaysSo() throws Exception {
        VoiceDriver driver = new VoiceDriver("other-voice", true);
        driver.status();
        // Index 1 is the first status's result line, after its onStart.
        assertTrue(driver.calls.get(1).contains("voiceStatus=0 available=0"));
        driver.register();
        driver.status();
        // Status adds three lines and register one, so the second status's result sits at index 5.
        assertTrue(driver.calls.get(5), driver.calls.get(5).contains("voiceStatus=1 available=1 freezeTime=0"));

        VoiceDriver.speakAs("impostor");
        Activity screen = driver.startIdentify();
        // The first MAX_FAILURES - 1 readings each fail with a new code and this error text; the
        // next failure finishes the screen instead.
        for (int attempt = 1; attempt < VoiceEndpoints.MAX_FAILURES; attempt++) {
            assertFalse(VoiceDriver.readOnce(screen));
            assertEquals("声纹不匹配，请再试一次", VoiceDriver.text(screen, R.id.voice_verify_error_msg));
        }
        assertFalse(VoiceDriver.readOnce(screen));
        assertTrue(screen.isFinishing());
        VoiceFreezeActivty freeze = VoiceDriver.open(screen, VoiceFreezeActivty.class);
        // The freeze page shows sapi_voice_freeze_left formatted with 10.
        assertEquals(freeze.getString(R.string.sapi_voice_freeze_left, 10),
                VoiceDriver.text(freeze, R.id.voice_freeze_time_left));
        freeze.findViewById(R.id.sapi_voice_cancel).performClick();
        // Cancelling the freeze page delivers the identify failure with code 4.
        assertEquals("identify: onFailure(code=4 msg=null token=null freezeSecondsLeft=0)", driver.last());

        driver.status();
        // The result is second to last, before onFinish; 600 or 599 allows a second to pass
        // between freezing and the query.
        assertTrue(driver.last(), driver.calls.get(driver.calls.size() - 2).matches(".*voiceStatus=2 available=0 freezeTime=(600|599).*"));
        // even the owner's voice is refused while frozen: the code request answers errno 4
        VoiceDriver.speakAs("owner");
        Activity again = driver.startIdentify();
        // No code is read: the screen finishes by itself, and the next started activity must be
        // the freeze page.
        VoiceDriver.await("freeze page", again::isFinishing);
        assertEquals(VoiceFreezeActivty.class.getName(),
                shadowOf(again).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void holdShorterThanASecondIsRefused() throws Exception {
        VoiceDriver driver = new VoiceDriver("short-hold", true);
        Activity screen = driver.startRegister(false);
        VoiceDriver.awaitRecordingPage(screen);
        String code = VoiceDriver.shownCode(screen);

        // A 300 ms hold is refused: the error shows, the code stays the same and status still
        // reports voiceStatus=0.
        VoiceDriver.hold(screen, 300);
        VoiceDriver.await("retry", () -> VoiceDriver.visible(screen, R.id.voice_verify_error_msg)
                && screen.findViewById(R.id.btn_start_verify).isEnabled());

        assertEquals(screen.getString(R.string.sapi_voice_error_time_short),
                VoiceDriver.text(screen, R.id.voice_verify_error_msg));
        assertEquals(code, VoiceDriver.shownCode(screen));
        driver.status();
        assertTrue(driver.calls.get(1), driver.calls.get(1).contains("voiceStatus=0"));
    }

    @Test
    public void refusedMicrophoneSaysSo() throws Exception {
        VoiceDriver driver = new VoiceDriver("no-mic", false);
        VoiceVerifyActivity screen = (VoiceVerifyActivity) driver.startRegister(false);
        // Without the grant the recording screen asks for RECORD_AUDIO as soon as it starts.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is delivered by hand with request code 2001, and the dialog's negative button
        // is pressed.
        screen.onRequestPermissionsResult(2001, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
        VoiceDriver.idle();

        assertEquals(screen.getString(R.string.sapi_permission_record_audio_refuse),
                VoiceDriver.text(screen, R.id.envir_voice_check_msg));
        assertTrue(VoiceDriver.visible(screen, R.id.btn_check_envir_submit));
    }

    @Test
    public void statusReplyWithoutItsNumbersIsAFailure() throws Exception {
        VoiceDriver driver = new VoiceDriver("no-numbers", true);
        try {
            // An empty object and an object with only errno 0 both fail with -202; msg is null for
            // the first and empty for the second.
            PassportServer.route("/v3/security/sapi/voiceauthgetstatus", request -> PassportServer.Response.json("{}"));
            driver.status();
            PassportServer.route("/v3/security/sapi/voiceauthgetstatus",
                    request -> PassportServer.Response.json("{\"errno\":0}"));
            driver.status();
        } finally {
            // Restores the normal voice handlers even when the test fails.
            VoiceEndpoints.register();
        }
        assertEquals("[status: onStart, status: onFailure(code=-202 msg=null voiceStatus=0 available=0 freezeTime=0), "
                + "status: onFinish, status: onStart, "
                + "status: onFailure(code=-202 msg= voiceStatus=0 available=0 freezeTime=0), status: onFinish]",
                driver.calls.toString());
    }

}
