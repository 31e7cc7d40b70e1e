/*
 * Walks one user through every voice operation in order, printing the callbacks instead of
 * asserting. It checks status, registers through the guide page and runs a passing identify. It
 * then identifies as another speaker until the screen finishes into the freeze page, checks status
 * again and opens the freeze page directly.
 */
package com.baidu.sapi2.biometrics.voice;

import android.app.Activity;
import android.app.Application;

import com.baidu.sapi2.biometrics.voice.activity.VoiceFreezeActivty;
import com.baidu.sapi2.biometrics.voice.activity.VoiceVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The voice library driven as a calling app would: configure the manager against the stand-in
 * passport server, then status, register (guide page first), identify with the same voice,
 * identify as someone else until the voiceprint freezes, the freeze page, and status again,
 * printing every callback call.
 * Run: mvn -q test -Dtest=VoiceExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceExample {

    @Test
    public void run() throws Exception {
        VoiceDriver driver = new VoiceDriver("voice-example-user", true);
        System.out.println("passport server: " + SapiVoiceManager.getInstance().getConfiguration().passDomain);
        driver.status();

        Activity guide = driver.startRegister(true);
        // The guide page's btn_encrypt starts the recording screen, so it is opened from guide
        // rather than from host.
        guide.findViewById(R.id.btn_encrypt).performClick();
        VoiceVerifyActivity recording = VoiceDriver.open(guide, VoiceVerifyActivity.class);
        VoiceDriver.readCodes(recording);
        recording.findViewById(R.id.voice_set_done).performClick();
        VoiceDriver.idle();
        driver.status();

        Activity identify = driver.startIdentify();
        VoiceDriver.readOnce(identify);
        identify.findViewById(R.id.voice_set_done).performClick();
        VoiceDriver.idle();

        System.out.println("-- now someone else speaks");
        VoiceDriver.speakAs("someone-else");
        Activity other = driver.startIdentify();
        // readOnce is true only on the done page; the loop stops either then or when the screen
        // finishes, here by starting the freeze page.
        while (!VoiceDriver.readOnce(other) && !other.isFinishing()) {
            // a wrong voice gets a new code until the server freezes the voiceprint
        }
        VoiceFreezeActivty frozen = VoiceDriver.open(other, VoiceFreezeActivty.class);
        System.out.println("freeze page: " + VoiceDriver.text(frozen, R.id.voice_freeze_time_left));
        frozen.findViewById(R.id.sapi_voice_cancel).performClick();
        driver.status();

        Activity freezePage = driver.startFreezePage(10);
        System.out.println("freeze page: " + VoiceDriver.text(freezePage, R.id.voice_freeze_time_left));
        freezePage.findViewById(R.id.sapi_voice_cancel).performClick();
    }
}
