/*
 * Steps through the check tab the way a user does. It finds and taps rows by their exact text,
 * signs in from a row, and waits for the score. It also completes an operate page by posting the
 * page's form to PassportServer and replaying the redirect in the web view. The result of any
 * screen these helpers open is handed back with returnFrom, because the test has to pass it to the
 * caller by hand. SecurityCheckTest chains these helpers in this order: tap, open or complete,
 * then awaitScore.
 */
package com.baidu.passport.securitycenter.check;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import standin.server.PassportServer;

/** The check tab's paths as a user takes them: sign in from a row, wait for the score, fix a row. */
final class CheckFlows {

    private CheckFlows() {
    }

    /** Taps the row (or other view) that shows this text. */
    static void tapRow(Activity activity, String text) {
        Screens.tap(activity.getWindow().getDecorView(), text);
    }

    /** True when every text is shown on the screen (scrolled into view or not). */
    static boolean shows(Activity activity, String... texts) {
        for (String text : texts) {
            ArrayList<View> found = new ArrayList<View>();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText matches any view whose text contains the string, ignoring case, so
            // the exact contentEquals check stops "密码" from matching "密码安全". isShown also drops
            // views that are hidden themselves or sit under a hidden parent. With no texts given,
            // the method returns true.
            if (found.stream().noneMatch(view -> view.isShown() && text.contentEquals(((TextView) view).getText()))) {
                return false;
            }
        }
        return true;
    }

    /** Signs a new user (a name no other test uses) in from the first tab's row; the lock guide the login opens returns 1004. */
    static void signInFromCheckTab(Activity main, String name) throws Exception {
        tapRow(main, "登录保护");
        AppFlows.signIn(main, name, "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        // Both conditions are needed: the account is saved before the lock guide starts, and
        // Screens.next needs the started activity to exist.
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() != null
                && shadowOf(main).peekNextStartedActivity() != null, 20000));
        returnFrom(main, Screens.next(main));
    }

    /** Hands the result of started (which from started last) back to from. */
    static void returnFrom(Activity from, Activity started) {
        // The started activity's intent carries the request code that matches this result to the
        // caller's request.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    /** Waits until the check shows its score and every row (the check button is live again). */
    static int awaitScore(Activity main) {
        View recheck = main.findViewById(R.id.checking_score_text);
        TextView score = (TextView) main.findViewById(R.id.checking_score_tv);
        assertTrue(Screens.runUntil(() -> recheck.isClickable() && score.isShown(), 20000));
        // The score text must be a whole number at this point, or parseInt throws.
        return Integer.parseInt(score.getText().toString());
    }

    /**
     * The operate page from started last: opens it, submits its form to the server as the page
     * would, then the web view starts loading the page the server sends it to; its result goes
     * back to from.
     */
    static void completeOperatePage(Activity from, String... fields) throws Exception {
        assertTrue(Screens.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        BaseWebviewActivity web = (BaseWebviewActivity) Screens.next(from);
        // The token is read from the query of the web view's extra_url and heads the form: a URL
        // ending in ?token=abc gives "token=abc".
        String token = Uri.parse(web.getIntent().getStringExtra("extra_url")).getQueryParameter("token");
        StringBuilder form = new StringBuilder("token=" + token);
        // The fields are name and value pairs, so ("password", "n3w-secret") appends
        // "&password=n3w-secret". Only values are URL-encoded, and the i + 1 bound skips a
        // trailing name that has no value.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(PassportServer.baseUrl()
                + "/sc/page/operate/submit").openConnection();
        // The redirect is not followed so that its Location header can be read; getHeaderField is
        // what sends the request.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String next = post.getHeaderField("Location");
        post.disconnect();
        // Reporting the redirect target as a started page does what the web view would do on
        // navigation; the page then has to finish itself, which the next line waits for.
        shadowOf(web.sapiWebView).getWebViewClient().onPageStarted(web.sapiWebView, next, null);
        assertTrue(Screens.runUntil(web::isFinishing, 10000));
        returnFrom(from, web);
    }

    /** Starts what from started last, as a user would see it. */
    static Activity open(Activity from) throws Exception {
        assertTrue(Screens.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        // Uses the same wait as completeOperatePage, but returns the started screen without acting
        // on it.
        return Screens.next(from);
    }
}
