/*
 * Drives the signature library end to end under Robolectric, one scenario per test. Each test
 * builds a SignatureDriver for its own user name and starts an operation through it. It then plays
 * the user's part on the screens the library starts: signing, tapping, backing out or submitting
 * the auth widget's page. Finally it checks the ordered callback log in the returned Recorder,
 * often followed by a STATUS run to see what the server kept. Tests that reroute a server path
 * with PassportServer.route restore the normal handlers with SignatureEndpoints.register in
 * finally, so the change never reaches the next test.
 */
package com.baidu.sapi2.biometrics.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.sapi2.biometrics.signature.activity.SapiAuthWidgetActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureAuthenActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureRegActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureResultActivity;
import com.baidu.sapi2.biometrics.signature.dto.SignatureResultDTO;
import com.baidu.sapi2.biometrics.signature.dto.SignatureStatItem;
import com.baidu.sapi2.biometrics.signature.dto.TimedPoint;
import com.baidu.sapi2.biometrics.signature.result.SignatureAuthenResult;
import com.baidu.sapi2.biometrics.signature.util.TimedPointsVerify;
import com.baidu.sapi2.biometrics.signature.view.SignatureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import standin.server.PassportServer;
import standin.server.SignatureEndpoints;

// The library needs no app: a plain Application hosts it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureFlowTest {

    @Test
    public void registerReachesSuccessAfterEnoughSamples() throws Exception {
        SignatureDriver driver = new SignatureDriver("reg-user");
        // Before any registration the status query answers result code 8, the same code the reset
        // test expects after CLEAR, so 8 is the not-registered answer these tests rely on.
        assertEquals(8, driver.runToFinish(SapiSignatureOperation.STATUS, "status").last.getResultCode());

        SignatureDriver.Recorder reg = driver.register();

        // Registration reports resultMsg as an empty string while STATUS reports null, which is
        // why the expected strings here and below differ in resultMsg.
        assertEquals("[onStart, onSuccess(resultCode=0, resultMsg=), onFinish]", reg.calls.toString());
        SignatureDriver.Recorder status = driver.runToFinish(SapiSignatureOperation.STATUS, "status");
        // Index 1 is the callback between onStart and onFinish.
        assertEquals("onSuccess(resultCode=0, resultMsg=null)", status.calls.get(1));
    }

    @Test
    public void signatureFailingTheLocalCheckIsRefusedWithItsReason() throws Exception {
        SignatureDriver driver = new SignatureDriver("hasty-user");
        // The run only records onStart at this point, as the end of this test shows; the
        // registration screen is then taken from the host's started-activity queue.
        SignatureDriver.Recorder reg = driver.run(SapiSignatureOperation.REG, "register");
        SignatureRegActivity screen = SignatureDriver.open(driver.host, SignatureRegActivity.class);
        // The set button exists only once the guide page is shown, so the click below would find
        // no view without this wait.
        SignatureDriver.await("guide page", () -> screen.findViewById(R.id.sig_set_button) != null);
        SignatureDriver.click(screen, R.id.sig_set_button);

        // three quick strokes of 10 moves: too few points, signed in well under 2 s
        SignatureDriver.sign(screen, 0, 1, 10, 2);
        // The right title button submits the drawn signature, which first goes through the local
        // check.
        SignatureDriver.click(screen, R.id.sig_title_right_button);

        // The local check refuses with the sapi_sig_verify_fail_easy toast and keeps submit
        // enabled for a redraw. It never shows the result view, the log stays at onStart and
        // status still answers 8, so nothing was registered.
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

        // signFully with 0, 9 is expected to pass for this user, while authenOther signs with 1, 0
        // and is expected to fail prediction; the two argument pairs are what separate the owner's
        // signature from another's.
        SignatureDriver.Recorder own = driver.run(SapiSignatureOperation.AUTHEN, "authen own");
        Activity pad = SignatureDriver.open(driver.host, SignatureAuthenActivity.class);
        SignatureDriver.signFully(pad, 0, 9);
        SignatureDriver.click(pad, R.id.sig_title_right_button);
        // The result page is started by the pad, not by the host, so it is awaited and opened from
        // pad; its button closes the flow and delivers the callback asserted below.
        SignatureDriver.await("result page", () -> SignatureDriver.started(pad, SignatureResultActivity.class));
        Activity result = SignatureDriver.open(pad, SignatureResultActivity.class);
        SignatureDriver.click(result, R.id.sapi_sigature_reg_result_button);
        assertEquals("onSuccess(resultCode=0, resultMsg=)", own.calls.get(1));

        // someone else's signature: the predict error sends the user to the auth widget; backing
        // out of it fails the authentication, signing in there passes it through signatureauth
        assertEquals("[onStart, onFailure(resultCode=-204, resultMsg=null), onFinish]",
                authenOther(driver, false).calls.toString());
        // A second authenOther on the same driver starts a fresh AUTHEN run, so the failure just
        // asserted does not carry into it.
        SignatureDriver.Recorder signedIn = authenOther(driver, true);
        assertEquals("onSuccess(resultCode=0, resultMsg=)", signedIn.calls.get(1));
    }

    /**
     * Runs AUTHEN with a signature that fails prediction, so the pad starts SapiAuthWidgetActivity
     * for a result. The helper plays the widget and then hands its result back to the pad by hand
     * with receiveResult, because separately built Robolectric activities do not pass results to
     * each other.
     */
    private static SignatureDriver.Recorder authenOther(SignatureDriver driver, boolean signIn) throws Exception {
        SignatureDriver.Recorder other = driver.run(SapiSignatureOperation.AUTHEN, "authen other");
        Activity pad = SignatureDriver.open(driver.host, SignatureAuthenActivity.class);
        SignatureDriver.signFully(pad, 1, 0);
        SignatureDriver.click(pad, R.id.sig_title_right_button);
        SignatureDriver.await("auth widget", () -> SignatureDriver.started(pad, SapiAuthWidgetActivity.class));
        // Peeked, not taken, so open can still take the intent off the queue; receiveResult later
        // matches this intent to find the request code.
        ShadowActivity.IntentForResult request = shadowOf(pad).peekNextStartedActivityForResult();
        SapiAuthWidgetActivity widget = SignatureDriver.open(pad, SapiAuthWidgetActivity.class);
        // The real-time sleep and the idle give the widget time to load and run anything it does
        // at once, so the assertFalse below would catch a widget that closed by itself.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("the auth widget waits for the user", widget.isFinishing());
        if (signIn) {
            AppFlows.submitWebPage(widget, "password", "auth-secret");
        } else {
            widget.onBackPressed();
        }
        // The widget's result code and data are replayed into the pad exactly as the widget set
        // them; after onBackPressed this is what produces the -204 failure the caller asserts.
        shadowOf(pad).receiveResult(request.intent, shadowOf(widget).getResultCode(),
                shadowOf(widget).getResultIntent());
        // Only the signed-in path reaches a result page; the back path is expected to end the run
        // without one.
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
        // A registered user's status answers 0.
        assertEquals(0, driver.runToFinish(SapiSignatureOperation.STATUS, "status").last.getResultCode());
        // replacing a registered signature: the environment check asks for a sign-in (12) first
        SignatureDriver.Recorder again = driver.run(SapiSignatureOperation.REG, "register again");
        SignatureRegActivity screen = SignatureDriver.open(driver.host, SignatureRegActivity.class);
        SignatureDriver.await("auth widget", () -> SignatureDriver.started(screen, SapiAuthWidgetActivity.class));
        // Peeked before open for the same reason as in authenOther: receiveResult needs the
        // original request intent.
        ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        SapiAuthWidgetActivity widget = SignatureDriver.open(screen, SapiAuthWidgetActivity.class);
        AppFlows.submitWebPage(widget, "password", "reset-secret");
        shadowOf(screen).receiveResult(request.intent, shadowOf(widget).getResultCode(), shadowOf(widget).getResultIntent());
        // After the sign-in the registration goes on to the guide page, and backing out there ends
        // the REG run with -204.
        SignatureDriver.await("guide page", () -> screen.findViewById(R.id.sig_set_button) != null);
        screen.onBackPressed();
        assertEquals("[onStart, onFailure(resultCode=-204, resultMsg=null), onFinish]", again.calls.toString());

        // CLEAR succeeds with a null message, and the status afterwards is back to 8.
        SignatureDriver.Recorder reset = driver.runToFinish(SapiSignatureOperation.CLEAR, "reset");

        assertEquals("[onStart, onSuccess(resultCode=0, resultMsg=null), onFinish]", reset.calls.toString());
        SignatureDriver.Recorder status = driver.runToFinish(SapiSignatureOperation.STATUS, "status");
        assertEquals(8, status.last.getResultCode());
    }

    @Test
    public void executeBeforeConfigDoesNothing() throws Exception {
        SignatureDriver driver = new SignatureDriver("early-user");
        // config(null) replaces the configuration the driver set, so the REG execute below records
        // no callback at all, not even onStart, and starts no screen.
        SapiSignatureManager.getInstance().config(null);

        SignatureDriver.Recorder reg = driver.run(SapiSignatureOperation.REG, "register");

        assertEquals("[]", reg.calls.toString());
        assertFalse(SignatureDriver.started(driver.host, SignatureRegActivity.class));
    }

    @Test
    public void replyWithoutErrnoIsAFailure() throws Exception {
        SignatureDriver driver = new SignatureDriver("no-errno-user");
        // The signaturequery handler is replaced with a reply that has no errno; STATUS then fails
        // with -202.
        PassportServer.route("/v3/finance/sapi/signaturequery", request -> PassportServer.Response.json("{\"errmsg\":\"busy\"}"));
        try {
            SignatureDriver.Recorder status = driver.runToFinish(SapiSignatureOperation.STATUS, "status");
            assertEquals("[onStart, onFailure(resultCode=-202, resultMsg=null), onFinish]", status.calls.toString());
        } finally {
            // Restores the normal handlers even when an assertion fails, so later tests see the
            // usual server replies.
            SignatureEndpoints.register();
        }
    }

    @Test
    public void sevenSamplesWithoutEnoughFeaturesFailTheRegistration() throws Exception {
        SignatureDriver driver = new SignatureDriver("few-features-user");
        // A one-element array so the lambda below can count requests.
        int[] samples = {0};
        // Requests without points get errno 40. Each request with points is counted and answered
        // with errno 0, the running signCount and enoughFeature 0, so the server never reports
        // enough features.
        PassportServer.route("/v3/finance/sapi/signaturereg", request -> PassportServer.Response.json(
                request.get("points") == null ? "{\"errno\":40}"
                        : "{\"errno\":0,\"signCount\":" + (++samples[0]) + ",\"enoughFeature\":0}"));
        try {
            SignatureDriver.Recorder reg = driver.register();

            // Seven uploads are made before the library gives up, failing with -202 and the
            // sapi_sig_verify_fail_much message.
            assertEquals(7, samples[0]);
            assertEquals("[onStart, onFailure(resultCode=-202, resultMsg="
                    + driver.host.getString(R.string.sapi_sig_verify_fail_much) + "), onFinish]", reg.calls.toString());
        } finally {
            SignatureEndpoints.register();
        }
    }

    @Test
    public void emptySignatureFailsTheLocalCheck() throws Exception {
        SignatureDriver driver = new SignatureDriver("empty-user");

        // An empty point list fails the local check and shows the same toast as the hasty
        // signature in the earlier test.
        assertFalse(TimedPointsVerify.verify(new ArrayList<TimedPoint>(), driver.host));
        assertEquals(driver.host.getString(R.string.sapi_sig_verify_fail_easy), SignatureDriver.lastToast());
    }

    @Test
    public void resultPageWithoutResultReportsAFailureOnBack() throws Exception {
        SignatureDriver driver = new SignatureDriver("no-result-user");
        SignatureDriver.Recorder reg = driver.run(SapiSignatureOperation.REG, "register");
        // Built directly with no extras, so the page has no result to show.
        SignatureResultActivity result = Robolectric.buildActivity(SignatureResultActivity.class).setup().get();

        result.onBackPressed();

        // The failure with -1 and the sapi_sig_reg_next_failure_title text lands in the REG
        // recorder started above, although that run did not start this page.
        assertEquals("[onFailure(resultCode=-1, resultMsg=" + result.getString(R.string.sapi_sig_reg_next_failure_title)
                + "), onFinish]", reg.calls.toString());
    }

    @Test
    public void authenticationResultLeftWithBackCarriesItsItem() throws Exception {
        SignatureDriver driver = new SignatureDriver("back-user");
        SignatureDriver.Recorder authen = driver.run(SapiSignatureOperation.AUTHEN, "authen");
        // The DTO carries what an authentication result would: from AUTHEN, a stat item holding
        // the bduss, and result code 3.
        SignatureResultDTO dto = new SignatureResultDTO();
        dto.from = "AUTHEN";
        dto.item = new SignatureStatItem();
        dto.item.bduss = "back-user";
        dto.resultCode = 3;
        Intent intent = new Intent(driver.host, SignatureResultActivity.class).putExtra("result", dto);
        SignatureResultActivity result = Robolectric.buildActivity(SignatureResultActivity.class, intent).setup().get();

        result.onBackPressed();

        // Leaving an AUTHEN result page with back must still hand the item to the AUTHEN callback;
        // the null check turns a missing item into a failed equality instead of a
        // NullPointerException.
        SignatureStatItem item = ((SignatureAuthenResult) authen.last).item;
        assertEquals("back-user", item == null ? null : item.bduss);
    }

    @Test
    public void padAttachedAgainStillDraws() throws Exception {
        SignatureDriver driver = new SignatureDriver("reattach-user");
        driver.run(SapiSignatureOperation.AUTHEN, "authen");
        Activity screen = SignatureDriver.open(driver.host, SignatureAuthenActivity.class);
        SignatureView pad = (SignatureView) screen.findViewById(R.id.signature_view);
        // Waits until the pad is laid out, so it has a size before it is detached.
        SignatureDriver.await("signature pad laid out", () -> pad.getWidth() > 0);
        ViewGroup parent = (ViewGroup) pad.getParent();
        int index = parent.indexOfChild(pad);
        // Removing and re-adding at the same index detaches and reattaches the view without
        // changing the layout order.
        parent.removeView(pad);
        parent.addView(pad, index);

        // Three strokes, as the size check below shows.
        SignatureDriver.sign(screen, 0, 0, 10, 0);

        // After reattaching, the pad's bitmap must still be usable and all three strokes recorded.
        assertFalse(pad.getBitmap().isRecycled());
        assertEquals(3, pad.getSignatureSize());
    }
}
