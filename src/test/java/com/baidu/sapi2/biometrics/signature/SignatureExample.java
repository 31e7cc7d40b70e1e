/*
 * Runs one driver session end to end for the user "example-user". Status is queried before
 * registering, after registering and after the reset, so the printed callback lines show how
 * status changes. Nothing is asserted beyond the driver's own waits and screen checks.
 */
package com.baidu.sapi2.biometrics.signature;

import android.app.Activity;
import android.app.Application;

import com.baidu.sapi2.biometrics.signature.activity.SignatureAuthenActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The signature library driven as a calling app would: configure the manager against the stand-in
 * passport server, then register, query, authenticate and reset, printing every callback call.
 * Run: mvn -q test -Dtest=SignatureExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureExample {

    @Test
    public void run() throws Exception {
        SignatureDriver driver = new SignatureDriver("example-user");
        System.out.println("passport server: " + SapiSignatureManager.getInstance().getConfiguration().passDomain);

        driver.runToFinish(SapiSignatureOperation.STATUS, "status");
        driver.register();
        driver.runToFinish(SapiSignatureOperation.STATUS, "status");

        // Authentication opens a screen, so run is used instead of runToFinish. The pad is signed
        // with the user's own shape and a fifth variant, then submitted, and the result page's
        // button is tapped before waiting for onFinish.
        SignatureDriver.Recorder authen = driver.run(SapiSignatureOperation.AUTHEN, "authenticate");
        Activity pad = SignatureDriver.open(driver.host, SignatureAuthenActivity.class);
        SignatureDriver.signFully(pad, 0, 5);
        SignatureDriver.click(pad, R.id.sig_title_right_button);
        SignatureDriver.await("result page", () -> SignatureDriver.started(pad, SignatureResultActivity.class));
        Activity result = SignatureDriver.open(pad, SignatureResultActivity.class);
        System.out.println("authenticate: result page: " + SignatureDriver.text(result, R.id.sapi_signature_reg_result_text));
        SignatureDriver.click(result, R.id.sapi_sigature_reg_result_button);
        SignatureDriver.await("authenticate finished", authen::finished);

        driver.runToFinish(SapiSignatureOperation.CLEAR, "reset");
        driver.runToFinish(SapiSignatureOperation.STATUS, "status");
    }
}
