package com.baidu.sapi2.biometrics.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.sapi2.biometrics.signature.activity.SapiAuthWidgetActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureAuthenActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureRegActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

// The library needs no app: a plain Application hosts it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureFlowTest {

    @Test
    public void registerReachesSuccessAfterEnoughSamples() throws Exception {
        SignatureDriver driver = new SignatureDriver("reg-user");
        assertEquals(8, driver.runToFinish(SapiSignatureOperation.STATUS, "status").last.getResultCode());

        SignatureDriver.Recorder reg = driver.register();

        assertEquals("[onStart, onSuccess(resultCode=0, resultMsg=), onFinish]", reg.calls.toString());
        SignatureDriver.Recorder status = driver.runToFinish(SapiSignatureOperation.STATUS, "status");
        assertEquals("onSuccess(resultCode=0, resultMsg=null)", status.calls.get(1));
    }

    @Test
    public void signatureFailingTheLocalCheckIsRefusedWithItsReason() throws Exception {
        SignatureDriver driver = new SignatureDriver("hasty-user");
        SignatureDriver.Recorder reg = driver.run(SapiSignatureOperation.REG, "register");
        SignatureRegActivity screen = SignatureDriver.open(driver.host, SignatureRegActivity.class);
        SignatureDriver.await("guide page", () -> screen.findViewById(R.id.sig_set_button) != null);
        SignatureDriver.click(screen, R.id.sig_set_button);

        // three quick strokes of 10 moves: too few points, signed in well under 2 s
        SignatureDriver.sign(screen, 0, 1, 10, 2);
        SignatureDriver.click(screen, R.id.sig_title_right_button);

        assertEquals(screen.getString(R.string.sapi_sig_verify_fail_easy), SignatureDriver.lastToast());
        assertTrue(screen.findViewById(R.id.sig_title_right_button).isEnabled());
        assertEquals(null, screen.findViewById(R.id.sapi_signature_reg_result));
        assertEquals("[onStart]", reg.calls.toString());
        assertEquals(8, driver.runToFinish(SapiSignatureOperation.STATUS, "status").last.getResultCode());
    }

    @Test
    public void authenticatePassesForTheOwnSignatureAndNotForAnother() throws Exception {
        SignatureDriver driver = new SignatureDriver("auth-user");
        driver.register();

        SignatureDriver.Recorder own = driver.run(SapiSignatureOperation.AUTHEN, "authen own");
        Activity pad = SignatureDriver.open(driver.host, SignatureAuthenActivity.class);
        SignatureDriver.signFully(pad, 0, 9);
        SignatureDriver.click(pad, R.id.sig_title_right_button);
        SignatureDriver.await("result page", () -> SignatureDriver.started(pad, SignatureResultActivity.class));
        Activity result = SignatureDriver.open(pad, SignatureResultActivity.class);
        SignatureDriver.click(result, R.id.sapi_sigature_reg_result_button);
        assertEquals("onSuccess(resultCode=0, resultMsg=)", own.calls.get(1));

        // someone else's signature: the predict error sends the user to the auth widget; backing
        // out of it fails the authentication, signing in there passes it through signatureauth
        assertEquals("[onStart, onFailure(resultCode=-204, resultMsg=null), onFinish]",
                authenOther(driver, false).calls.toString());
        SignatureDriver.Recorder signedIn = authenOther(driver, true);
        assertEquals("onSuccess(resultCode=0, resultMsg=)", signedIn.calls.get(1));
    }

    private static SignatureDriver.Recorder authenOther(SignatureDriver driver, boolean signIn) throws Exception {
        SignatureDriver.Recorder other = driver.run(SapiSignatureOperation.AUTHEN, "authen other");
        Activity pad = SignatureDriver.open(driver.host, SignatureAuthenActivity.class);
        SignatureDriver.signFully(pad, 1, 0);
        SignatureDriver.click(pad, R.id.sig_title_right_button);
        SignatureDriver.await("auth widget", () -> SignatureDriver.started(pad, SapiAuthWidgetActivity.class));
        ShadowActivity.IntentForResult request = shadowOf(pad).peekNextStartedActivityForResult();
        SapiAuthWidgetActivity widget = SignatureDriver.open(pad, SapiAuthWidgetActivity.class);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("the auth widget waits for the user", widget.isFinishing());
        if (signIn) {
            AppFlows.submitWebPage(widget, "password", "auth-secret");
        } else {
            widget.onBackPressed();
        }
        shadowOf(pad).receiveResult(request.intent, shadowOf(widget).getResultCode(),
                shadowOf(widget).getResultIntent());
        if (signIn) {
            SignatureDriver.await("result page", () -> SignatureDriver.started(pad, SignatureResultActivity.class));
            Activity result = SignatureDriver.open(pad, SignatureResultActivity.class);
            SignatureDriver.click(result, R.id.sapi_sigature_reg_result_button);
        }
        return other;
    }

    @Test
    public void resetMakesStatusSayNotRegistered() throws Exception {
        SignatureDriver driver = new SignatureDriver("reset-user");
        driver.register();
        assertEquals(0, driver.runToFinish(SapiSignatureOperation.STATUS, "status").last.getResultCode());
        // replacing a registered signature: the environment check asks for a sign-in (12) first
        SignatureDriver.Recorder again = driver.run(SapiSignatureOperation.REG, "register again");
        SignatureRegActivity screen = SignatureDriver.open(driver.host, SignatureRegActivity.class);
        SignatureDriver.await("auth widget", () -> SignatureDriver.started(screen, SapiAuthWidgetActivity.class));
        ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        SapiAuthWidgetActivity widget = SignatureDriver.open(screen, SapiAuthWidgetActivity.class);
        AppFlows.submitWebPage(widget, "password", "reset-secret");
        shadowOf(screen).receiveResult(request.intent, shadowOf(widget).getResultCode(), shadowOf(widget).getResultIntent());
        SignatureDriver.await("guide page", () -> screen.findViewById(R.id.sig_set_button) != null);
        screen.onBackPressed();
        assertEquals("[onStart, onFailure(resultCode=-204, resultMsg=null), onFinish]", again.calls.toString());

        SignatureDriver.Recorder reset = driver.runToFinish(SapiSignatureOperation.CLEAR, "reset");

        assertEquals("[onStart, onSuccess(resultCode=0, resultMsg=null), onFinish]", reset.calls.toString());
        SignatureDriver.Recorder status = driver.runToFinish(SapiSignatureOperation.STATUS, "status");
        assertEquals(8, status.last.getResultCode());
    }
}
