/*
 * Runs the first tab's security check against accounts whose score PassportServer computes. A new
 * user scores 40, and each fix made through an operate page raises the score by the server's
 * amount; the fix starts either from a row or from the 安全设置 screen. Other tests cover a server
 * that has dropped the device binding, a recycled mobile number, the guard drawn before sign-in,
 * and receiver registration across pause and resume. Server-side account state read through
 * AppEndpoints can be changed in the middle of a test to steer the next check.
 */
package com.baidu.passport.securitycenter.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.AccountEnvActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.server.AppEndpoints;

public class SecurityCheckTest extends AppTestCase {

    @Test
    public void newAccountShowsTheScoreAndRowsTheServerComputed() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        CheckFlows.signInFromCheckTab(main, "check-carol");
        assertEquals(40, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "check-carol", "开启", "开启登录保护，防止他人登录您的帐号",
                "绑定", "绑定手机，保护帐号安全", "修改",
                "定期修改密码，保护帐号安全", "登录环境正常"));
    }

    @Test
    public void fixingEachRowThroughItsScreenRaisesTheScore() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        CheckFlows.signInFromCheckTab(main, "check-dave");
        assertEquals(40, CheckFlows.awaitScore(main));

        // Each fix raises the score in turn: 40 becomes 55 after login protection (+15), 60 after
        // the password (+5), 80 after the mobile (+20) and 100 after real-name (+20). Each
        // awaitScore waits for the recheck that the returned result starts.
        CheckFlows.tapRow(main, "登录保护");
        CheckFlows.completeOperatePage(main);
        assertEquals(55, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "登录保护已开启"));

        CheckFlows.tapRow(main, "密码");
        // The operate page's form takes the new password under the password field.
        CheckFlows.completeOperatePage(main, "password", "n3w-secret");
        assertEquals(60, CheckFlows.awaitScore(main));

        fixSecurity(main, "去绑定", "mobile", "13800001234");
        assertEquals(80, CheckFlows.awaitScore(main));
        fixSecurity(main, "去设置", "realname", "Dave", "idnum", "110101199001011234");
        assertEquals(100, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "已绑定手机并完成实名认证", "密码安全"));
        // The phone fix must also be reported to StatService as an account_detection event.
        assertTrue(ShadowLog.getLogsForTag("StatService").stream()
                .anyMatch(log -> log.msg.equals("event account_detection fix_bind_phone")));

        CheckFlows.tapRow(main, "登录环境正常");
        // The environment row opens AccountEnvActivity rather than an operate page.
        assertTrue(CheckFlows.open(main) instanceof AccountEnvActivity);
    }

    @Test
    public void anErrnoShowsThePendingStateAndStartsTheBindCheck() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        CheckFlows.signInFromCheckTab(main, "check-erin");
        CheckFlows.awaitScore(main);
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        AppEndpoints.Account server = AppEndpoints.account(prefs.getCurLoginAccount().getBduss());
        // Dropping the device binding on the server changes the next check's reply; the last
        // assertion shows the app binds this device's serial again afterwards.
        server.boundOtpSn = null;

        // The button's label is matched with its surrounding spaces.
        Screens.click(main.getWindow().getDecorView(), "  重新检测  ");
        // The recheck scores 28 and shows the set-password row in place of the change-password
        // row.
        assertEquals(28, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "开启", "绑定手机，保护帐号安全",
                "为帐号设置密码，保护帐号安全"));
        assertEquals(prefs.getOtpSn(), server.boundOtpSn);
    }

    @Test
    public void aRecycledMobileHidesThePasswordRowUntilTheSecondCardIsFixed() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        CheckFlows.signInFromCheckTab(main, "check-gina");
        CheckFlows.awaitScore(main);
        // The number is marked recycled before it is bound, so the bind that follows takes the
        // recycled path.
        AppEndpoints.recycledMobile("13900000000");
        fixSecurity(main, "去绑定", "mobile", "13900000000");
        // Binding the recycled number scores 55 and hides the password row; fixing the masked
        // 139****0000 row, which takes no form fields, brings 60 and the row back.
        assertEquals(55, CheckFlows.awaitScore(main));
        assertFalse(CheckFlows.shows(main, "密码"));
        fixSecurity(main, "139****0000");
        assertEquals(60, CheckFlows.awaitScore(main));
        assertTrue(CheckFlows.shows(main, "密码", "定期修改密码，保护帐号安全"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void beforeSignInTheWholeGuardIsDrawnAtTheCentre() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        Screens.png(main, "check-idle"); // lays the screen out
        View scan = main.findViewById(R.id.check_scan_view);
        // The guard bitmap is decoded from the same resource the view draws, giving the expected
        // pixels.
        Bitmap guard = BitmapFactory.decodeResource(main.getResources(), R.drawable.sc_security_checking_guard);
        int w = guard.getWidth(), h = guard.getHeight();
        Bitmap drawn = Bitmap.createBitmap(scan.getWidth(), scan.getHeight(), Bitmap.Config.ARGB_8888);
        scan.draw(new Canvas(drawn));
        int[] want = new int[w * h], got = new int[w * h];
        guard.getPixels(want, 0, w, 0, 0, w, h);
        // The window read is the guard's size centred in the view: a 400 by 400 view and a 100 by
        // 100 guard are read from (150, 150). A row stride of w keeps each row lined up with want,
        // and NATIVE graphics mode is what gives real pixels to compare.
        drawn.getPixels(got, 0, w, scan.getWidth() / 2 - w / 2, scan.getHeight() / 2 - h / 2, w, h);
        assertArrayEquals(want, got);
    }

    @Test
    public void leavingAndReturningToTheMainScreenAddsNoPushListReceiver() throws Exception {
        AppFlows.firstRunToMain();
        // A second MainActivity is built here so that its lifecycle can be driven through the
        // controller.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        long receivers = pushListReceivers(main.get());
        // If a resume registered a receiver that the pause did not remove, each of the two rounds
        // would add one to the count.
        main.pause().resume().pause().resume();
        assertEquals(receivers, pushListReceivers(main.get()));
    }

    private static long pushListReceivers(Activity activity) throws Exception {
        // LocalBroadcastManager keeps its registrations in the private mReceivers map, keyed by
        // receiver, so they are read by reflection. The count covers every SecurityReceiver,
        // whichever activity registered it.
        java.lang.reflect.Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        Map<?, ?> receivers = (Map<?, ?>) field.get(LocalBroadcastManager.getInstance(activity));
        return receivers.keySet().stream()
                .filter(receiver -> receiver.getClass().getSimpleName().equals("SecurityReceiver")).count();
    }

    /** Security row, then one row of its screen through its operate page, then back. */
    private static void fixSecurity(MainActivity main, String row, String... fields) throws Exception {
        CheckFlows.tapRow(main, "安全设置");
        Activity protect = CheckFlows.open(main);
        CheckFlows.tapRow(protect, row);
        CheckFlows.completeOperatePage(protect, fields);
        // Pressing back finishes the security screen, and its result is then handed to main, which
        // the caller's next awaitScore depends on.
        protect.onBackPressed();
        CheckFlows.returnFrom(main, protect);
    }
}
