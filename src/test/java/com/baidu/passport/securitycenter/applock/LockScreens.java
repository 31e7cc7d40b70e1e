/*
 * Shared helpers for the app-lock tests that act as the user and the system. Lifecycle callbacks
 * keep the activities that are started and not yet stopped. background stops every one of them,
 * lets lock time pass through AppFlows.letLockTimePass, and then starts the chosen activity, like
 * pressing home and coming back. lockScreen drains the application's queue of started intents
 * until it finds a verify screen. draw and tap build raw MotionEvents, so views that read touches
 * react as they would to a finger. track must run before the activities to send to the background
 * start.
 */
package com.baidu.passport.securitycenter.applock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.view.LockPatternView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the app lock: drawing on a pattern view, lock screens, the app going to the background. */
final class LockScreens implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds activities in start order. An activity is added when it starts and removed when it
     * stops.
     */
    private final List<Activity> started = new ArrayList<Activity>();

    /** Keeps the started activities, so that the app can be sent to the background. */
    static LockScreens track() {
        LockScreens tracker = new LockScreens();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        return tracker;
    }

    /** A new user signed in from the me tab (the account bound), on the me tab. */
    static MainActivity signedIn(String name) throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, name, "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // The wait allows up to 60 seconds for sign-in to store the account.
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() != null, 60000));
        return main;
    }

    /** Opens the lock screen started since the last look (passing over other started intents), or null. */
    static Activity lockScreen() throws Exception {
        // Each getNextStartedActivity call removes one intent from the queue. Intents before the
        // lock screen are dropped, later ones stay queued, and null means the queue ran out.
        // Matching ".lock.Verify" covers both the gesture and fingerprint verify screens.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().contains(".lock.Verify")) {
                return Screens.start(intent);
            }
        }
        return null;
    }

    /** Draws through the cells (0..8, row by row) with one finger, as a user would. */
    static void draw(Activity activity, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_view);
        // A cell is a third of the shorter side, and the 3×3 grid is centred. In a 900×1200 view,
        // size is 300 and the y offset is (1200 − 900) / 2 = 150, so cell 5 (row 1, column 2) is
        // hit at x = 750, y = 600.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs cells.length + 1 times, and the index is clamped, so the last step lifts
        // the finger on the last cell. For 0, 1, 2, 5 that gives DOWN 0, MOVE 1, MOVE 2, MOVE 5,
        // UP 5, 50 ms apart. At least one cell is needed.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            float x = (view.getWidth() - 3 * size) / 2 + size * (cell % 3) + size / 2;
            float y = (view.getHeight() - 3 * size) / 2 + size * (cell / 3) + size / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
        }
    }

    /** Taps a view as a finger would (down and up), for views that watch touches. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // The point (5, 5) lies inside the view near its top-left corner, and a down with an up 50
        // ms later counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * The app goes to the background (every started activity stops, as on pressing home), stays
     * there for the given time, and the user comes back to the given activity.
     */
    void background(long millis, Activity back) {
        Instrumentation instrumentation = new Instrumentation();
        // The loop works on a copy because each stop calls onActivityStopped, which removes from
        // started. Iterating the list itself would fail with ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(started)) {
            instrumentation.callActivityOnStop(activity);
        }
        AppFlows.letLockTimePass(millis);
        // Only back is started again, and onActivityStarted puts it back into started.
        instrumentation.callActivityOnStart(back);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
