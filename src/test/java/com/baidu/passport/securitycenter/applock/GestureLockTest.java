/*
 * Tests of the gesture app lock: setting a pattern, verifying after the app returns from the
 * background, the five-try limit with a five-minute lockout that survives reopening, changing and
 * turning off a gesture, and the forgotten-gesture path that signs in again. Patterns are cell
 * numbers 0 to 8, row by row, drawn through LockScreens.draw. The cells 0, 1, 2, 5 read back from
 * SecurityPrefs.getAppLock as "0125". After a draw that leaves the screen open, the tests idle the
 * looper for a second so timed UI work runs before the next draw.
 */
package com.baidu.passport.securitycenter.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.activity.lock.LockStateActivity;
import com.baidu.passport.securitycenter.activity.lock.SetUpGestureLockActivity;
import com.baidu.passport.securitycenter.activity.lock.VerifyGestureLockActivity;

import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GestureLockTest extends AppTestCase {

    /**
     * One minute in milliseconds, used both for background time and for idling the looper.
     */
    private static final long MINUTE = 60 * 1000;

    static void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs everything due in that span.
        // The lockout countdown depends on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String prompt(Activity activity) {
        return ((TextView) activity.findViewById(R.id.prompt)).getText().toString();
    }

    @Test
    public void gestureSetFromMeTabIsAskedOnReturn() throws Exception {
        LockScreens app = LockScreens.track();
        MainActivity main = LockScreens.signedIn("lock-gesture");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        Screens.tap(main.getWindow().getDecorView(), "手势解锁");
        Activity state = Screens.next(main);
        LockScreens.tap(state.findViewById(R.id.toggle_btn));
        Activity setup = Screens.next(state);
        assertTrue(setup instanceof SetUpGestureLockActivity);

        // Three cells are below the minimum of four, so the draw is rejected with a prompt to
        // connect at least 4 points.
        LockScreens.draw(setup, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", prompt(setup));
        idle(1000);
        // A valid first pattern asks for a second drawing. A different second pattern is refused
        // as a mismatch, and a matching one saves the pattern and finishes the setup screen.
        LockScreens.draw(setup, 0, 1, 2, 5);
        assertEquals("再次绘制手势密码", prompt(setup));
        idle(1000);
        LockScreens.draw(setup, 0, 3, 6, 7);
        assertEquals("与上次绘制不一致，请重新绘制", prompt(setup));
        idle(1000);
        LockScreens.draw(setup, 0, 1, 2, 5);
        assertTrue(setup.isFinishing());
        assertEquals("0125", prefs.getAppLock());
        // getAppLock returns "0125", but the raw value stored under KEY_APP_LOCK is something
        // else, so the stored form is not the plain pattern.
        assertNotEquals("0125", prefs.getString(SecurityPrefs.KEY_APP_LOCK));

        app.background(MINUTE, main);
        Activity verify = LockScreens.lockScreen();
        assertTrue(verify instanceof VerifyGestureLockActivity);
        assertEquals("请绘制手势密码", prompt(verify));
        LockScreens.draw(verify, 0, 1, 2, 4);
        // One wrong pattern out of five allowed leaves 4 tries.
        assertEquals("手势密码错误，还可以尝试4次", prompt(verify));
        assertFalse(verify.isFinishing());
        idle(1000);
        LockScreens.draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        // After the correct pattern, the retry count is back at its full 5.
        assertEquals(5, prefs.getAppLockRemainingRetryCount());
    }

    @Test
    public void returnIsVerifiedAfterThreeMinutesInBackgroundNotBefore() throws Exception {
        LockScreens app = LockScreens.track();
        SecurityPrefs prefs = SecurityPrefs.getInstance(RuntimeEnvironment.getApplication());
        // The account and the lock are written straight into prefs. Starting MainActivity then
        // must queue the verify screen at once, without any time in the background.
        prefs.setCurLoginAccount(new Account("bduss", "ptoken", "stoken", "", "1000000001", "alice", "alice"));
        prefs.setAppLock("0125");
        Activity main = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity verify = LockScreens.lockScreen();
        assertTrue(verify instanceof VerifyGestureLockActivity);
        LockScreens.draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());

        app.background(2 * MINUTE, main);
        assertNull(LockScreens.lockScreen());
        // Two minutes in the background queue no lock screen, while three minutes do. The
        // threshold therefore lies above two minutes and at most three.
        app.background(3 * MINUTE, main);
        assertTrue(LockScreens.lockScreen() instanceof VerifyGestureLockActivity);
    }

    @Test
    public void fiveWrongTriesLockForFiveMinutesAlsoAfterReopening() throws Exception {
        SecurityPrefs prefs = SecurityPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setAppLock("0125");
        // The verify screen is started directly, so the retry logic is tested without the main
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyGestureLockActivity.class);
        Activity verify = Screens.start(intent);
        // Four wrong draws count left down as 4, 3, 2, 1, and each prompt names the tries that
        // remain. The fifth wrong draw below starts the lockout.
        for (int left = 4; left > 0; left--) {
            LockScreens.draw(verify, 3, 4, 5, 8);
            assertEquals("手势密码错误，还可以尝试" + left + "次", prompt(verify));
            idle(1000);
        }
        LockScreens.draw(verify, 3, 4, 5, 8);
        assertEquals("错误次数过多，请5分钟后再试（剩余05:00）", prompt(verify));
        idle(11000);
        // After 11 seconds of idling, the remaining time reads 04:50, even though 5:00 − 0:11 is
        // 4:49.
        assertEquals("错误次数过多，请5分钟后再试（剩余04:50）", prompt(verify));
        LockScreens.draw(verify, 0, 1, 2, 5);
        // During the lockout, even the correct pattern does not open the screen.
        assertFalse(verify.isFinishing());

        // The screen goes away with its pending work (as when the app is quit), then opens again.
        verify.findViewById(R.id.lock_view).getHandler().removeCallbacksAndMessages(null);
        verify.finish();
        Activity again = Screens.start(intent);
        // The reopened screen shows the same 04:50 instead of starting again at 05:00, so the
        // lockout's end outlives the screen.
        assertEquals("错误次数过多，请5分钟后再试（剩余04:50）", prompt(again));
        LockScreens.draw(again, 0, 1, 2, 5);
        assertFalse(again.isFinishing());
        // Five more minutes end the lockout: the first prompt returns and the correct pattern
        // finishes the screen.
        idle(5 * MINUTE);
        assertEquals("请绘制手势密码", prompt(again));
        LockScreens.draw(again, 0, 1, 2, 5);
        assertTrue(again.isFinishing());
    }

    @Test
    public void gestureIsChangedAfterTheOldOneThenTurnedOff() throws Exception {
        SecurityPrefs prefs = SecurityPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setAppLock("0125");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockStateActivity.class);
        // The test uses lock_type 1 for the gesture lock's state screen. putExtra changes this
        // same Intent, so the restart below still carries the extra.
        Activity state = Screens.start(intent.putExtra("lock_type", 1));
        state.findViewById(R.id.modify_gesture_lock).performClick();
        Activity verify = Screens.next(state);
        // Changing the gesture first asks for the old one.
        assertEquals("请绘制原手势密码", prompt(verify));
        LockScreens.draw(verify, 0, 1, 2, 5);
        Activity setup = Screens.next(verify);
        assertTrue(setup instanceof SetUpGestureLockActivity);
        LockScreens.draw(setup, 3, 4, 5, 8);
        idle(1000);
        LockScreens.draw(setup, 3, 4, 5, 8);
        assertEquals("3458", prefs.getAppLock());

        state = Screens.start(intent);
        assertTrue(((ToggleButton) state.findViewById(R.id.toggle_btn)).isChecked());
        LockScreens.tap(state.findViewById(R.id.toggle_btn));
        verify = Screens.next(state);
        LockScreens.draw(verify, 0, 1, 2, 5);
        // Turning the lock off also needs verification. The old pattern 0125 now counts as wrong,
        // while the new 3458 clears the lock and shows the turned-off toast.
        assertEquals("手势密码错误，还可以尝试4次", prompt(verify));
        idle(1000);
        LockScreens.draw(verify, 3, 4, 5, 8);
        assertTrue(verify.isFinishing());
        assertNull(prefs.getAppLock());
        assertEquals("手势密码关闭成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenGestureLoginOfTheBoundAccountClearsTheLock() throws Exception {
        Activity verify = lockScreenOf("lock-forget");
        SecurityPrefs prefs = SecurityPrefs.getInstance(verify);
        // The forgot-gesture link opens a sign-in screen.
        Screens.click(verify.getWindow().getDecorView(), "忘记手势密码？");

        // another account is refused and its session ends; the lock stays
        Activity forget = Screens.next(verify);
        // Signing in with an account other than the one that set the lock is refused. The sign-in
        // screen closes, the toast asks for the lock's account, and both the bound session and the
        // lock stay as they were.
        AppFlows.signIn(forget, "lock-other", "secret2");
        assertTrue(Screens.runUntil(forget::isFinishing, 20000));
        assertEquals("请使用设置应用锁的帐号登录", ShadowToast.getTextOfLatestToast());
        assertEquals("lock-forget", SapiAccountManager.getInstance().getSession().username);
        assertEquals("0125", prefs.getAppLock());

        Screens.click(verify.getWindow().getDecorView(), "忘记手势密码？");
        forget = Screens.next(verify);
        // Signing in with the bound account clears the gesture lock, and fingerprint lock stays
        // off.
        AppFlows.signIn(forget, "lock-forget", "secret1");
        assertTrue(Screens.runUntil(() -> prefs.getAppLock() == null, 20000));
        assertFalse(prefs.isFingerprintLock());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing "以后再说" declines to set a new gesture now, and the sign-in screen finishes.
        Screens.click(dialog.getWindow().getDecorView(), "以后再说");
        assertTrue(forget.isFinishing());
        // The sign-in screen's result is handed to the verify screen by hand, and that result
        // makes the verify screen finish as well.
        shadowOf(verify).receiveResult(forget.getIntent(), shadowOf(forget).getResultCode(), null);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void forgottenGestureSetUpAgainOpensMainAndReportsOk() throws Exception {
        Activity verify = lockScreenOf("lock-reset");
        SecurityPrefs prefs = SecurityPrefs.getInstance(verify);
        Screens.click(verify.getWindow().getDecorView(), "忘记手势密码？");
        Activity forget = Screens.next(verify);
        AppFlows.signIn(forget, "lock-reset", "secret1");
        assertTrue(Screens.runUntil(() -> prefs.getAppLock() == null, 20000));
        // Choosing "立即设置" goes straight to setting a new gesture.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即设置");
        Activity setup = Screens.next(forget);
        LockScreens.draw(setup, 3, 4, 5, 8);
        idle(1000);
        LockScreens.draw(setup, 3, 4, 5, 8);
        assertEquals("3458", prefs.getAppLock());
        // Once the setup result is forwarded, the sign-in screen shows the success toast, starts
        // MainActivity and finishes with RESULT_OK.
        shadowOf(forget).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), null);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        assertTrue(forget.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
    }

    /** The lock screen that a new user signed in with gesture 0125 meets on coming back. */
    private static Activity lockScreenOf(String name) throws Exception {
        LockScreens app = LockScreens.track();
        MainActivity main = LockScreens.signedIn(name);
        SecurityPrefs.getInstance(main).setAppLock("0125");
        // The tracker registered above records the sign-in's activities, so sending the app to the
        // background stops them all before the lock screen is looked for.
        app.background(MINUTE, main);
        return LockScreens.lockScreen();
    }
}
