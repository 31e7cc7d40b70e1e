/*
 * Plays the calling app's part for the voice tests. The constructor starts PassportServer, points
 * every domain of the configuration at it and configures SapiVoiceManager. It optionally grants
 * RECORD_AUDIO, builds a host Activity and sets the speaker to owner. Each start method builds a
 * DTO and runs one operation whose callback appends readable lines to calls, then opens the
 * activity the library started from host. Static helpers press the record button in real time,
 * read the six shown digits and poll until the next page appears. Every new driver reconfigures
 * the shared manager instance; calls collects all operations of one driver, so tests read it by
 * index or through last.
 */
package com.baidu.sapi2.biometrics.voice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.sapi2.biometrics.base.SapiBiometricConfiguration;
import com.baidu.sapi2.biometrics.base.dto.SapiBiometricDto;
import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;
import com.baidu.sapi2.biometrics.voice.callback.VoiceFreezeCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceIdentifyCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceRegCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceStatusCheckCallback;
import com.baidu.sapi2.biometrics.voice.dto.VoiceFreezeDTO;
import com.baidu.sapi2.biometrics.voice.dto.VoiceIdentifyDTO;
import com.baidu.sapi2.biometrics.voice.dto.VoiceRegDTO;
import com.baidu.sapi2.biometrics.voice.dto.VoiceStatusCheckDTO;
import com.baidu.sapi2.biometrics.voice.result.VoiceFreezeResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceIdentifyResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceRegResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceStatusCheckResult;
import com.baidu.speech.speakerrecognition.SpeakerRecognizer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.PassportServer;

/** Does the calling app's part for the voice tests and example: config, callbacks, screens, voice. */
final class VoiceDriver {

    /**
     * Every callback line in arrival order, across all operations of this driver; tests assert on
     * positions in it.
     */
    final List<String> calls = new ArrayList<String>();
    final Activity host;
    final String bduss;

    VoiceDriver(String bduss, boolean grantMicrophone) throws Exception {
        this.bduss = bduss;
        // The same address serves as pass, voice and voice server domain, so every request the
        // library makes goes to this one server.
        String server = PassportServer.start();
        SapiBiometricConfiguration cfg = new SapiBiometricConfiguration();
        cfg.passDomain = server;
        cfg.voiceDomain = server;
        cfg.voiceServerAddress = server;
        cfg.tpl = "pp";
        cfg.appId = "1";
        cfg.appSignKey = "sign-key";
        cfg.passProductId = "pp";
        cfg.voiceProductId = "1";
        SapiVoiceManager.getInstance().config(cfg);
        // Without this grant the recording screen asks for the permission instead, which
        // refusedMicrophoneSaysSo relies on.
        if (grantMicrophone) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The stats host (stat.example) is outside: report no network, so no stats event is sent.
        shadowOf((android.net.ConnectivityManager) host.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The speaker is a JVM-wide system property, so each driver resets it to owner rather than
        // inheriting a previous test's speakAs.
        speakAs("owner");
    }

    /**
     * Tests switch this property to make the following readings come from another speaker.
     */
    static void speakAs(String speaker) {
        System.setProperty(SpeakerRecognizer.SPEAKER_PROPERTY, speaker);
    }

    /**
     * Also printed, so the example's output shows each callback as it happens.
     */
    void record(String call) {
        calls.add(call);
        System.out.println(call);
    }

    /**
     * Formats a result as code and msg plus the extra fields of identify and status results. For
     * example, a failed status reads "code=-202 msg=null voiceStatus=0 available=0 freezeTime=0",
     * the exact text VoiceFlowTest compares.
     */
    static String describe(SapiBiometricResult result) {
        String text = "code=" + result.getResultCode() + " msg=" + result.getResultMsg();
        if (result instanceof VoiceIdentifyResult) {
            VoiceIdentifyResult r = (VoiceIdentifyResult) result;
            text += " token=" + r.voiceIdentifyToken + " freezeSecondsLeft=" + r.freezeSecondsLeft;
        } else if (result instanceof VoiceStatusCheckResult) {
            VoiceStatusCheckResult r = (VoiceStatusCheckResult) result;
            text += " voiceStatus=" + r.voiceStatus + " available=" + r.availableSecurityLevel + " freezeTime="
                    + r.freezeTime;
        }
        return text;
    }

    private static SapiVoiceOperation op(SapiVoiceOperation.OperationType type) {
        SapiVoiceOperation operation = new SapiVoiceOperation();
        operation.operationType = type;
        return operation;
    }

    /**
     * The callback arrives as Object and is cast to the base callback type, so one method serves
     * all four callback interfaces; idle then runs what execute posted to the main looper.
     */
    private void execute(SapiVoiceOperation.OperationType type, Object callback, SapiBiometricDto dto) {
        SapiVoiceManager.getInstance().execute(op(type),
                (com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback) callback, dto, host);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits in real time while letting the main looper's clock run. */
    static void await(String what, BooleanSupplier condition) {
        // Deadline of 20 s of wall time. Each round advances the looper clock by 100 ms and sleeps
        // 20 ms of real time, so both delayed main-thread tasks and work on other threads get to
        // finish.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Takes the next started activity off from's queue, so each started screen can be opened once
     * and in order. An empty queue or a different class fails with what was found. The intent is
     * reused, so the built screen gets the library's extras.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The six digits the recording page asks the user to read. */
    static String shownCode(Activity activity) {
        // Read in the order of the six views; for example digits 4, 0, 7, 1, 2, 9 give "407129".
        int[] ids = {R.id.voice_num1, R.id.voice_num2, R.id.voice_num3, R.id.voice_num4, R.id.voice_num5,
                R.id.voice_num6};
        StringBuilder code = new StringBuilder();
        for (int id : ids) {
            code.append(text(activity, id));
        }
        return code.toString();
    }

    static void awaitRecordingPage(Activity screen) {
        // The recording page is child 1 of the switcher; the wait also requires the record button
        // to be enabled before any hold begins.
        await("recording page", () -> ((ViewSwitcher) screen.findViewById(R.id.view_switcher)).getDisplayedChild() == 1
                && screen.findViewById(R.id.btn_start_verify).isEnabled());
    }

    /** Holds the record button for ms (real time), reading the code shown. */
    static void hold(Activity screen, long ms) {
        View button = screen.findViewById(R.id.btn_start_verify);
        // Both events share this down time so they form one gesture, while the up event carries
        // the real uptime after the hold.
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
        try {
            // Sleeping in real time rather than idling keeps the button held for the full
            // duration.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Register without the guide page: noise check, three codes read, done page. */
    void register() {
        Activity screen = startRegister(false);
        readCodes(screen);
        // The done page's button ends the run and fires the register callback.
        screen.findViewById(R.id.voice_set_done).performClick();
        idle();
    }

    /**
     * showGuidePage true starts VoiceRecordActivity, false goes straight to VoiceVerifyActivity;
     * the caller gets whichever screen the library started.
     */
    Activity startRegister(boolean showGuidePage) {
        VoiceRegDTO dto = new VoiceRegDTO();
        dto.bduss = bduss;
        dto.stoken = "stoken";
        dto.uid = "uid-" + bduss;
        dto.voiceCredential = "credential";
        dto.showGuidePage = showGuidePage;
        execute(SapiVoiceOperation.OperationType.REG, new VoiceRegCallback() {
            @Override public void onSuccess(VoiceRegResult result) { record("register: onSuccess(" + describe(result) + ")"); }
            @Override public void onFailure(VoiceRegResult result) { record("register: onFailure(" + describe(result) + ")"); }
        }, dto);
        if (showGuidePage) {
            return open(host, com.baidu.sapi2.biometrics.voice.activity.VoiceRecordActivity.class);
        }
        return open(host, com.baidu.sapi2.biometrics.voice.activity.VoiceVerifyActivity.class);
    }

    /** Reads the three registration codes, then waits for the done page. */
    static void readCodes(Activity screen) {
        // Three readings, each on a fresh recording page with a 1200 ms hold, longer than the 300
        // ms hold that holdShorterThanASecondIsRefused sees refused.
        for (int i = 0; i < 3; i++) {
            awaitRecordingPage(screen);
            System.out.println("register: reading " + shownCode(screen));
            hold(screen, 1200);
        }
        await("done page", () -> visible(screen, R.id.voice_setting_layout));
        System.out.println("register: done page: " + text(screen, R.id.voice_set_msg));
    }

    Activity startIdentify() {
        VoiceIdentifyDTO dto = new VoiceIdentifyDTO();
        dto.bduss = bduss;
        dto.stoken = "stoken";
        dto.uid = "uid-" + bduss;
        execute(SapiVoiceOperation.OperationType.VERIFY, new VoiceIdentifyCallback() {
            @Override public void onStart() { record("identify: onStart"); }
            @Override public void onSuccess(VoiceIdentifyResult result) { record("identify: onSuccess(" + describe(result) + ")"); }
            @Override public void onFailure(VoiceIdentifyResult result) { record("identify: onFailure(" + describe(result) + ")"); }
            @Override public void onFinish() { record("identify: onFinish"); }
        }, dto);
        return open(host, com.baidu.sapi2.biometrics.voice.activity.VoiceVerifyActivity.class);
    }

    /** Reads the shown code once; true if it passed (done page), false if a new code came. */
    static boolean readOnce(Activity screen) {
        awaitRecordingPage(screen);
        String code = shownCode(screen);
        System.out.println("identify: reading " + code);
        hold(screen, 1200);
        // Three outcomes end the wait: the screen finishing, the done page, or the button enabled
        // again with a different code. Comparing against the code read before the hold keeps the
        // old page from counting as an answer.
        await("identify answer", () -> screen.isFinishing() || visible(screen, R.id.voice_setting_layout)
                || (screen.findViewById(R.id.btn_start_verify).isEnabled() && !code.equals(shownCode(screen))));
        if (visible(screen, R.id.voice_setting_layout)) {
            return true;
        }
        // A finishing screen has moved on, in the tests to the freeze page, so its error text is
        // not printed.
        if (!screen.isFinishing()) {
            System.out.println("identify: " + text(screen, R.id.voice_verify_error_msg));
        }
        return false;
    }

    void status() {
        VoiceStatusCheckDTO dto = new VoiceStatusCheckDTO();
        dto.bduss = bduss;
        dto.stoken = "stoken";
        // Only lines added after this point count, so an onFinish from an earlier status run
        // cannot end the wait.
        final int before = calls.size();
        execute(SapiVoiceOperation.OperationType.STATUSCHECK, new VoiceStatusCheckCallback() {
            @Override public void onStart() { record("status: onStart"); }
            @Override public void onSuccess(VoiceStatusCheckResult result) { record("status: onSuccess(" + describe(result) + ")"); }
            @Override public void onFailure(VoiceStatusCheckResult result) { record("status: onFailure(" + describe(result) + ")"); }
            @Override public void onFinish() { record("status: onFinish"); }
        }, dto);
        await("status", () -> calls.subList(before, calls.size()).contains("status: onFinish"));
    }

    Activity startFreezePage(int minutesLeft) {
        VoiceFreezeDTO dto = new VoiceFreezeDTO();
        dto.freezeTimeLeft = minutesLeft;
        execute(SapiVoiceOperation.OperationType.VOICEFREEZE, new VoiceFreezeCallback() {
            @Override public void onCancel() { record("freeze: onCancel"); }
            @Override public void onSuccess(VoiceFreezeResult result) { record("freeze: onSuccess(" + describe(result) + ")"); }
            @Override public void onFailure(VoiceFreezeResult result) { record("freeze: onFailure(" + describe(result) + ")"); }
            @Override public void onStart() { record("freeze: onStart"); }
            @Override public void onFinish() { record("freeze: onFinish"); }
        }, dto);
        return open(host, com.baidu.sapi2.biometrics.voice.activity.VoiceFreezeActivty.class);
    }

    String last() {
        // Throws IndexOutOfBoundsException when nothing has been recorded yet.
        return calls.get(calls.size() - 1);
    }
}
