/*
 * Plays the calling app's part in Robolectric tests of the signature library. The constructor
 * configures the SapiSignatureManager singleton against PassportServer.start() and builds a blank
 * host activity, so a driver must exist before any operation runs. run hands an operation, the
 * shared params and a Recorder to the manager. open and started then inspect the intents each
 * screen starts, and sign synthesises the pen strokes. register chains these through the
 * registration screens until the server stops asking for samples. Server replies come back on
 * other threads, so every wait goes through await, which idles the main looper between checks.
 */
package com.baidu.sapi2.biometrics.signature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.biometrics.base.SapiBiometricConfiguration;
import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;
import com.baidu.sapi2.biometrics.signature.view.SignatureView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.PassportServer;

/** Does the calling app's part for the signature tests and example: config, screens, strokes. */
final class SignatureDriver {

    /** Records each callback call as a line. */
    static final class Recorder implements SapiBiometricCallback<SapiBiometricResult> {
        final String name;
        /**
         * calls keeps every callback in the order it arrived, and last keeps the result of the
         * latest success or failure.
         */
        final List<String> calls = new ArrayList<String>();
        SapiBiometricResult last;

        Recorder(String name) {
            this.name = name;
        }

        private void add(String call) {
            calls.add(call);
            // Each call is also printed, so a run's output shows the callback order.
            System.out.println(name + ": " + call);
        }

        @Override
        public void onSuccess(SapiBiometricResult result) {
            last = result;
            add("onSuccess(" + describe(result) + ")");
        }

        @Override
        public void onFailure(SapiBiometricResult result) {
            last = result;
            add("onFailure(" + describe(result) + ")");
        }

        @Override
        public void onStart() {
            add("onStart");
        }

        @Override
        public void onFinish() {
            add("onFinish");
        }

        private static String describe(SapiBiometricResult result) {
            return "resultCode=" + result.getResultCode() + ", resultMsg=" + result.getResultMsg();
        }

        boolean finished() {
            // True once onFinish has come; runToFinish and the example's authentication wait on
            // this.
            return calls.contains("onFinish");
        }
    }

    final Activity host;
    /**
     * The same params, with the bduss and stoken set by the constructor, go to every operation
     * this driver runs.
     */
    final SapiSignatureParams params = new SapiSignatureParams();

    SignatureDriver(String bduss) throws Exception {
        SapiBiometricConfiguration cfg = new SapiBiometricConfiguration();
        cfg.passDomain = PassportServer.start();
        cfg.tpl = "pp";
        cfg.appId = "1";
        cfg.appSignKey = "sign-key";
        SapiSignatureManager.getInstance().config(cfg);
        // The library starts its screens from this plain activity, and open(host, ...) reads the
        // intents it started.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The stats host (stat.example) is outside: report no network, so no stats event is sent.
        shadowOf((android.net.ConnectivityManager) host.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        params.setBduss(bduss);
        // The stoken is built from the bduss, so "example-user" gives "stoken-example-user".
        params.setStoken("stoken-" + bduss);
    }

    /**
     * Polls for up to 15 s of wall-clock time. A condition that is already true returns at once.
     * Otherwise each pass idles the main looper, so posted callbacks run before the next check.
     * After the deadline it throws an AssertionError naming what.
     */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            SystemClock.sleep(0);
            try {
                // A real 20 ms pause gives background threads, such as network replies, time to
                // deliver.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    Recorder run(SapiSignatureOperation operation, String name) {
        Recorder recorder = new Recorder(name);
        // Idles once after execute so that work the library posted to the main thread has run
        // before the caller looks at the recorder or started screens.
        SapiSignatureManager.getInstance().execute(operation, recorder, params, host);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    /** Opens the screen the activity started (plainly or for a result). */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // Peeks first, so a wrong or missing screen fails without consuming the intent.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // Consumes the intent so the next peek sees the screen started after it.
        shadowOf(from).getNextStartedActivity();
        // Builds the screen from the very intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static boolean started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // The same check as open, but it neither consumes nor throws, so await conditions can call
        // it repeatedly.
        return intent != null && type.getName().equals(intent.getComponent().getClassName());
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no listener; the error then names the
        // view's resource entry.
        if (!view.performClick()) {
            throw new AssertionError("no click listener on " + activity.getResources().getResourceEntryName(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // A toast with a custom view is read from its first TextView child; otherwise the shadow's
        // recorded text is used.
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildAt(0) instanceof TextView) {
            return String.valueOf(((TextView) ((android.view.ViewGroup) view).getChildAt(0)).getText());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Signs on the pad: three strokes of movesPerStroke moves, in real time (the pad stamps points
     * with the wall clock). shape 0 is the user's own signature (a wave, a bar, a loop), with a
     * little jitter by variant; shape 1 is someone else's (three zigzags).
     */
    static void sign(Activity activity, int shape, int variant, int movesPerStroke, long msPerMove) {
        SignatureView pad = (SignatureView) activity.findViewById(R.id.signature_view);
        // Points are fractions of the pad's size, so drawing waits until layout gives it a nonzero
        // width.
        await("signature pad laid out", () -> pad.getWidth() > 0);
        float w = pad.getWidth();
        float h = pad.getHeight();
        for (int stroke = 0; stroke < 3; stroke++) {
            // All events of one stroke share this down time.
            long down = SystemClock.uptimeMillis();
            // i runs from 0 to movesPerStroke+1 inclusive: one DOWN, movesPerStroke MOVEs and one
            // UP. With 40 moves that is 42 points, and t steps by 1/41 from 0 to 1.
            for (int i = 0; i <= movesPerStroke + 1; i++) {
                double t = i / (double) (movesPerStroke + 1);
                // The jitter is at most 1% of the pad's size and is added to both x and y. It
                // depends on the variant and the point, so samples with different variants differ
                // slightly.
                double jitter = 0.01 * Math.sin(variant * 1.7 + i * 0.9);
                double x;
                double y;
                if (shape == 0) {
                    // Stroke 0 is a wave across x 0.1–0.35 with y 0.5±0.2. Stroke 1 is a vertical
                    // bar at x 0.45 from y 0.2 to 0.8. Stroke 2 is a closed loop around (0.7,
                    // 0.5).
                    double[][] own = {
                            {0.1 + 0.25 * t, 0.5 + 0.2 * Math.sin(t * 2 * Math.PI)},
                            {0.45, 0.2 + 0.6 * t},
                            {0.7 + 0.12 * Math.cos(t * 2 * Math.PI), 0.5 + 0.2 * Math.sin(t * 2 * Math.PI)}};
                    x = own[stroke][0];
                    y = own[stroke][1];
                } else {
                    // Each zigzag starts 0.28 further right. y is a triangle wave between 0.2 and
                    // 0.8: t=0 gives |0-1|=1 and y=0.2, t=0.25 gives 0 and y=0.8, and t=0.5 gives
                    // 0.2 again, so there are two teeth per stroke.
                    x = 0.1 + 0.28 * stroke + 0.25 * t;
                    y = 0.8 - 0.6 * Math.abs(((t * 4) % 2) - 1);
                }
                int action = i == 0 ? MotionEvent.ACTION_DOWN
                        : i == movesPerStroke + 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                        (float) ((x + jitter) * w), (float) ((y + jitter) * h), 0);
                pad.dispatchTouchEvent(event);
                // Returns the event to MotionEvent's pool once the pad has handled it.
                event.recycle();
                try {
                    Thread.sleep(msPerMove);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // Lets the pad's posted work run once all strokes are drawn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signature the local check accepts: 3 strokes, 3 x 42 points, about 2.5 s. */
    static void signFully(Activity activity, int shape, int variant) {
        sign(activity, shape, variant, 40, 20);
    }

    /**
     * Registers the user's own signature: environment check, guide, then samples until the server
     * has enough, then the result page's button. Returns the registration callback's record.
     */
    Recorder register() {
        Recorder reg = run(SapiSignatureOperation.REG, "register");
        com.baidu.sapi2.biometrics.signature.activity.SignatureRegActivity screen =
                open(host, com.baidu.sapi2.biometrics.signature.activity.SignatureRegActivity.class);
        // The guide's button shows up only after the screen's environment check, so this waits for
        // it before clicking.
        await("guide page", () -> screen.findViewById(R.id.sig_set_button) != null);
        click(screen, R.id.sig_set_button);
        // No sample limit: it keeps signing until the server answers with the result page. The
        // sample number is the variant, so each sample's jitter differs.
        for (int sample = 1; ; sample++) {
            signFully(screen, 0, sample);
            click(screen, R.id.sig_title_right_button);
            final int n = sample;
            // An answer is either the result page being started or the in-screen result panel
            // being shown.
            await("answer to sample " + n, () -> started(screen,
                    com.baidu.sapi2.biometrics.signature.activity.SignatureResultActivity.class)
                    || (screen.findViewById(R.id.sapi_signature_reg_result) != null
                    && screen.findViewById(R.id.sapi_signature_reg_result).getVisibility() == View.VISIBLE));
            if (started(screen, com.baidu.sapi2.biometrics.signature.activity.SignatureResultActivity.class)) {
                break;
            }
            System.out.println("register: sample " + n + ": " + text(screen, R.id.sapi_signature_reg_next_result_text));
            // The panel asks for another sample; its button clears the pad for the next pass.
            click(screen, R.id.sapi_signature_reg_next_result_button);
        }
        Activity result = open(screen, com.baidu.sapi2.biometrics.signature.activity.SignatureResultActivity.class);
        System.out.println("register: result page: " + text(result, R.id.sapi_signature_reg_result_text));
        // Tapping the result page's button ends registration. The recorder is returned without
        // waiting for onFinish.
        click(result, R.id.sapi_sigature_reg_result_button);
        return reg;
    }

    /** Runs a plain (screenless) operation to its onFinish. */
    Recorder runToFinish(SapiSignatureOperation operation, String name) {
        Recorder recorder = run(operation, name);
        // Only for operations that start no screen, since nothing here works any screen while it
        // waits.
        await(name + " finished", recorder::finished);
        return recorder;
    }
}
