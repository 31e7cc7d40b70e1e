/*
 * Follows a partner app's request along its whole path. An ACTION_VIEW intent with a baiduppscapp
 * URI reaches SplashActivity, which starts MainActivity, which starts AuthActivty. Each result is
 * then handed back by hand up that chain, and the splash screen's result intent carries the JSON
 * answer under "achieve_sc_app_data". bindAccountAndInstallPartner prepares both sides: the
 * partner package and its signature in Robolectric's package manager, the matching entry in
 * SapiEndpoints.AUTHORIZED_PACKAGES, and a signed-in account. A separate test checks that
 * bdscenter links select a tab or start a screen.
 */
package com.baidu.passport.securitycenter.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.AuthActivty;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.SplashActivity;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.MessageDigest;
import java.util.zip.CRC32;

import standin.server.SapiEndpoints;

/** A partner app asks through baiduppscapp://…/otp?uid=… for the token result of a bound account. */
public class CallerAuthorizationTest extends AppTestCase {

    /**
     * The installed partner package; it matches the authorized pattern com\.partner\..* registered
     * below.
     */
    private static final String PARTNER = "com.partner.app";

    @Test
    public void authorizedCallerGetsOtpResult() throws Exception {
        String uid = bindAccountAndInstallPartner("carol");
        // The request names the account by the decimal CRC32 of its uid, not the uid itself. The
        // step taps OK, so the answer carries result_code "0" and the client id from
        // ClientInfoUtils.
        JSONObject result = call(PARTNER, "otp?uid=" + crc32(uid), auth -> auth.findViewById(R.id.sc_ok_btn).performClick());
        assertEquals("0", result.getString("result_code"));
        assertEquals(ClientInfoUtils.getClientId(RuntimeEnvironment.getApplication()), result.getString("client_id"));
    }

    @Test
    public void refusalsCarryTheirCodes() throws Exception {
        String uid = bindAccountAndInstallPartner("dave");
        // An unknown caller gets -601. An unbound uid or a target other than otp gets -602.
        // Backing out of the auth screen gets -10001. A null step means the screen must finish on
        // its own.
        assertEquals("-601", call("com.unknown.app", "otp?uid=" + crc32(uid), null).getString("result_code"));
        assertEquals("-602", call(PARTNER, "otp?uid=" + crc32("no-such-uid"), null).getString("result_code"));
        assertEquals("-602", call(PARTNER, "token?uid=" + crc32(uid), null).getString("result_code"));
        assertEquals("-10001", call(PARTNER, "otp?uid=" + crc32(uid), Activity::onBackPressed).getString("result_code"));
    }

    @Test
    public void linksSelectTheirPlace() throws Exception {
        AppFlows.firstRunToMain();
        // Only the checked state of the tab's radio button is inspected.
        assertTrue(((android.widget.RadioButton) openLink("bdscenter://auth/express").findViewById(R.id.tab_second)).isChecked());
        assertTrue(((android.widget.RadioButton) openLink("bdscenter://token/view").findViewById(R.id.tab_first)).isChecked());
        MainActivity main = openLink("bdscenter://push/msg");
        // Consumes main's next started activity, which must be the message list.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.baidu.passport.securitycenter.activity.PushMsgListActivity", next.getComponent().getClassName());
    }

    /** Opens the link as a browser would: the splash screen, then the main screen it starts. */
    private static MainActivity openLink(String link) throws Exception {
        Activity splash = Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        // The splash screen finishes once it has started the main screen, so the test waits up to
        // 5000 ms for that.
        Screens.runUntil(splash::isFinishing, 5000);
        MainActivity main = (MainActivity) Screens.next(splash);
        // Gives main 300 ms to act on the forwarded link before the caller inspects it.
        Screens.runUntil(() -> false, 300);
        return main;
    }

    /**
     * The user's action on the auth screen. call skips it when it is null or when the screen has
     * already finished.
     */
    interface Step {
        void on(Activity auth) throws Exception;
    }

    /** The partner's call (target "otp?uid=…"), passed on from the splash screen through the main screen to AuthActivty. */
    private static JSONObject call(String caller, String target, Step step) throws Exception {
        // "&minver=1" is appended straight after the target, so the target must already contain
        // "?"; otherwise minver would not be a query parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baiduppscapp://sc/" + target + "&minver=1"))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent);
        // controller.get() returns the activity before onCreate runs, so the calling package is in
        // place when the splash screen reads it.
        shadowOf(controller.get()).setCallingPackage(caller);
        SplashActivity splash = controller.setup().get();
        assertTrue(Screens.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000));
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        MainActivity main = (MainActivity) Screens.start(toMain);
        Intent toAuth = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthActivty.class.getName(), toAuth.getComponent().getClassName());
        // The auth screen is built from the exact intent main started, so its extras arrive
        // unchanged.
        Activity auth = Robolectric.buildActivity(AuthActivty.class, toAuth).setup().get();
        Screens.runUntil(() -> false, 300);
        // Refused callers make the screen finish during setup; the step only runs while the screen
        // is still waiting.
        if (step != null && !auth.isFinishing()) {
            step.on(auth);
        }
        // Every path must finish the auth screen, or there is no result to forward.
        assertTrue(auth.isFinishing());
        // Results are delivered by hand, matching each one to the intent that started that screen:
        // auth to main with toAuth, then main to splash with toMain.
        shadowOf(main).receiveResult(toAuth, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        shadowOf(splash).receiveResult(toMain, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        // The splash screen answers RESULT_OK even for refusals; the outcome travels as
        // result_code inside the JSON.
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        return new JSONObject(shadowOf(splash).getResultIntent().getStringExtra("achieve_sc_app_data"));
    }

    private static String bindAccountAndInstallPartner(String name) throws Exception {
        // The authorized entry holds the MD5 hex of these bytes, so the partner is accepted only
        // if its installed signature digests to the same value.
        Signature signature = new Signature(new byte[]{1, 2, 3, 4});
        PackageInfo partner = new PackageInfo();
        partner.packageName = PARTNER;
        partner.signatures = new Signature[]{signature};
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = PARTNER;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        // The key is a regular expression over package names, so any com.partner.* package
        // qualifies.
        SapiEndpoints.AUTHORIZED_PACKAGES.put("com\\.partner\\..*", md5Hex(signature.toByteArray()));

        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, name, "pw-" + name);
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() != null, 20000));
        // Finishing main lets each call start fresh activities. The raw uid is returned so callers
        // can compute its CRC32.
        main.finish();
        return prefs.getCurLoginAccount().getUid();
    }

    /**
     * Hashes the bytes in the platform default charset. getValue returns an unsigned 32-bit value
     * as a long, so the string is a decimal from 0 to 4294967295.
     */
    private static String crc32(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes());
        return String.valueOf(crc.getValue());
    }

    private static String md5Hex(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // Masking with 0xff makes each byte non-negative before formatting; for example, byte
            // -1 becomes 255 and prints as "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
