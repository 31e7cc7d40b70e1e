/*
 * Helpers for the authorization tests. signedIn takes a fresh install to a bound, signed-in
 * account and returns to the first tab. pcAuthRequest plays the computer side by posting a form to
 * PassportServer over HTTP. scan completes a scanner round trip by hand. Tests call signedIn
 * first, then use the account uid from SecurityPrefs for pcAuthRequest, and then drive the phone
 * screens.
 */
package com.baidu.passport.securitycenter.auth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.PassportServer;

/** Test helper: a signed-in user, the scanner, and the "PC side" asking the stand-in server. */
final class AuthFlows {

    private AuthFlows() {
    }

    /** A first run, then the user signs in from the me tab and the account is bound. */
    static MainActivity signedIn(String name) throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, name, "secret1");
        assertTrue(Screens.runUntil(() -> SecurityPrefs.getInstance(main).getCurLoginAccount() != null, 20000));
        // Returning to the first tab means callers always start from the same screen.
        AppFlows.selectTab(main, R.id.tab_first);
        return main;
    }

    /** The PC side asks for an authorization of the account uid; answers its code and QR text. */
    static String[] pcAuthRequest(String uid, String islocal) throws Exception {
        // Values go into the form without URL encoding, so uid and islocal must not contain '&' or
        // '='. The client, province and city here are what QuickAuthTest expects at the end of the
        // shown info.
        String answer = post("/sc/pc/authrequest", "uid=" + uid + "&client=Chrome&province=Hubei&city=Wuhan&islocal=" + islocal);
        org.json.JSONObject json = new org.json.JSONObject(answer);
        // The result holds the code first and the qrtext second, and a JSONException is thrown if
        // either is missing.
        return new String[] {json.getString("code"), json.getString("qrtext")};
    }

    /** Starts the scanner the screen asked for with the extra ("text" or "image_path") and returns its result. */
    static void scan(Activity from, String extra, String value) throws Exception {
        // This takes the next intent that from started for a result. The added extra is what the
        // capture screen reads.
        Intent scan = shadowOf(from).getNextStartedActivityForResult().intent;
        scan.putExtra(extra, value);
        Activity capture = Screens.start(scan);
        // The capture screen's code and intent are handed back to from by hand, as if the scanner
        // had returned.
        shadowOf(from).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static String post(String path, String form) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send the form as a POST body.
        HttpURLConnection connection = (HttpURLConnection) new URL(PassportServer.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so a refused request fails
        // the calling test instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
