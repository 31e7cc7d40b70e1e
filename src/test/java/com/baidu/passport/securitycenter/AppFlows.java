/*
 * Static helpers that drive the app's common user paths under Robolectric, building on Screens for
 * launching, waiting and clicking. They share Robolectric's per-activity queue of started intents:
 * signIn, nextOf, answer and Screens.next each consume the next one, so unrelated intents must be
 * drained first or the wrong screen starts. Web screens are handled by fetching the loaded URL
 * over HTTP and replaying what the page would do. Screens.runUntil with an always-false condition
 * is a plain pause that idles the main looper for a fixed time.
 */
package com.baidu.passport.securitycenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.baidu.passport.securitycenter.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the app's common paths driven as a user would (first run, tabs, the login screen). */
public final class AppFlows {

    private AppFlows() {
    }

    /** A first run from the launcher through the intro to the main screen. */
    public static MainActivity firstRunToMain() throws Exception {
        Activity splash = Screens.launch();
        SecurityPrefs prefs = SecurityPrefs.getInstance(splash);
        // Fails the flow unless an OTP serial is stored in SecurityPrefs within 20 s; the intro
        // wait below only pauses, its result ignored.
        assertTrue(Screens.runUntil(() -> prefs.getOtpSn() != null, 20000));
        Screens.runUntil(() -> splash.findViewById(R.id.intro_page).getVisibility() == View.VISIBLE, 5000);
        ((android.support.v4.view.ViewPager) splash.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Short pause so the pager settles on page index 3 before its button is clicked.
        Screens.runUntil(() -> false, 100);
        splash.findViewById(R.id.sc_intro_page_btn).performClick();
        // Clicking the intro button must finish the splash; Screens.next then starts whatever the
        // splash asked for, and the cast fails if that is not MainActivity.
        assertTrue(Screens.runUntil(splash::isFinishing, 5000));
        MainActivity main = (MainActivity) Screens.next(splash);
        Screens.runUntil(() -> false, 300);
        return main;
    }

    /** Selects a tab of the main screen: R.id.tab_first, tab_second or tab_third. */
    public static void selectTab(MainActivity main, int tabId) {
        ((RadioButton) main.findViewById(tabId)).setChecked(true);
        Screens.runUntil(() -> false, 300);
    }

    /** Fills the sign-in stand-in's login screen, started by from, and presses its button. */
    public static Activity signIn(Activity from, String name, String password) throws Exception {
        // Starts the next intent queued on from, so the login screen's intent must be first in
        // that queue.
        Activity login = Screens.next(from);
        List<EditText> fields = new ArrayList<EditText>();
        collectEditTexts(login.getWindow().getDecorView(), fields);
        // Assumes the name field comes before the password field in depth-first view order; fewer
        // than two fields throws IndexOutOfBoundsException.
        fields.get(0).setText(name);
        fields.get(1).setText(password);
        Screens.click(login.getWindow().getDecorView(), "登录");
        return login;
    }

    /**
     * Depth-first with children in index order; visibility is not checked, so hidden fields are
     * collected too.
     */
    private static void collectEditTexts(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Unlike Screens.find, ignores visibility and position, so text in gone views or scrolled out
     * of sight still matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Does what the page a web screen loaded would do (WebView loads nothing under Robolectric):
     * fetches the page, posts its form with the given fields to the stand-in server, and hands the
     * page it leads to (the redirect target, e.g. /v3/appviewsuccess) to the web view's client;
     * without a redirect, answers the page the server showed instead.
     */
    public static String submitWebPage(Activity web, String... fieldValues) throws Exception {
        // Throws a NullPointerException further on when the screen holds no WebView.
        android.webkit.WebView webView = findWebView(web.getWindow().getDecorView());
        String url = org.robolectric.Shadows.shadowOf(webView).getLastLoadedUrl();
        String page = read((java.net.HttpURLConnection) new java.net.URL(url).openConnection());
        // Only the first form's action is used, and only when the attribute is double-quoted.
        java.util.regex.Matcher form = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(page);
        if (!form.find()) {
            throw new AssertionError("the page has no form: " + page);
        }
        StringBuilder body = new StringBuilder();
        // Matches only hidden inputs written as type, name, value in that order with double
        // quotes; their values are URL-encoded, their names are not.
        java.util.regex.Matcher hidden = java.util.regex.Pattern
                .compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            body.append(hidden.group(1)).append('=').append(java.net.URLEncoder.encode(hidden.group(2), "UTF-8")).append('&');
        }
        // Arguments are name, value pairs; an odd trailing name is dropped, so ("user", "a",
        // "pwd") posts only user=a, and the body keeps a trailing '&'.
        for (int i = 0; i + 1 < fieldValues.length; i += 2) {
            body.append(fieldValues[i]).append('=').append(java.net.URLEncoder.encode(fieldValues[i + 1], "UTF-8")).append('&');
        }
        java.net.URL base = new java.net.URL(url);
        // The action is resolved against the page URL, so a relative action like /login posts to
        // the same host and port.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(base, form.group(1)).openConnection();
        // Redirects are not followed, so the Location header stays readable below.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // HttpURLConnection throws an IOException here for an error status such as 500, so a
        // failing post ends the test.
        String shown = read(post);
        String next = post.getHeaderField("Location");
        if (next == null) {
            return shown;
        }
        // Tells the web view's client that a navigation to the redirect target started, as a real
        // WebView would, with no favicon.
        org.robolectric.Shadows.shadowOf(webView).getWebViewClient().onPageStarted(webView, next, null);
        return next;
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String read(java.net.HttpURLConnection connection) throws Exception {
        java.io.InputStream in = connection.getInputStream();
        String text = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return text;
    }

    /** Starts the next screen of the given type that was asked for, skipping other intents (permission requests). */
    public static Activity nextOf(Activity from, Class<? extends Activity> type) throws Exception {
        android.content.Intent intent;
        // Every intent that does not name type is consumed and lost, including ones with no
        // component, such as permission requests.
        while ((intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return Screens.start(intent);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /** Lifts a finger off the view (what toggles that act on ACTION_UP listen for). */
    public static void touchUp(View view) {
        // Sends only ACTION_UP at (0, 0) with zero times and no ACTION_DOWN before it, which suits
        // views that act on the up event alone.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Clicks the button with the text in the dialog shown last. */
    public static void clickInDialog(String text) {
        // Uses the latest dialog even if it was dismissed; with no dialog at all this throws
        // NullPointerException.
        Screens.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Whether a view under root shows the text (on screen or scrolled away). */
    public static boolean showsText(View root, String text) {
        return findText(root, text) != null;
    }

    /**
     * Lets the given time pass for the app lock gate (AppLockLifecycleCallbacks): it measures with
     * System.currentTimeMillis(), which Robolectric leaves alone, from its last check
     * (SCApplication.startTime), so that check moves back by the given time.
     */
    public static void letLockTimePass(long millis) {
        // Moving startTime back makes the elapsed time look longer: letLockTimePass(60000) makes
        // the last check appear a minute older.
        SCApplication.getInstance().startTime -= millis;
    }

    /** Hands the result of screen, which from started for a result, back to from. */
    public static void returnResult(Activity from, Activity screen) {
        org.robolectric.shadows.ShadowActivity shown = org.robolectric.Shadows.shadowOf(screen);
        // The screen's own intent tells Robolectric which startActivityForResult call of from is
        // being answered, with the result code and data screen set.
        org.robolectric.Shadows.shadowOf(from).receiveResult(screen.getIntent(), shown.getResultCode(),
                shown.getResultIntent());
        Screens.runUntil(() -> false, 300);
    }

    /** Answers the outside screen (a picker, the camera) that from started last with OK and data. */
    public static void answer(Activity from, Intent data) {
        Intent started = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        // Always answers RESULT_OK with the given data; the answered intent is whatever
        // getNextStartedActivity hands back.
        org.robolectric.Shadows.shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
        Screens.runUntil(() -> false, 300);
    }

    /** Back on the given screen after another closed over it: it pauses and resumes. */
    public static void backTo(Activity activity) {
        // A bare Instrumentation is enough to call the lifecycle methods directly; pause then
        // resume runs the screen's onResume work again.
        android.app.Instrumentation instrumentation = new android.app.Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        Screens.runUntil(() -> false, 300);
    }

    /** The page a web screen loaded, fetched from the stand-in server. */
    public static String webPage(Activity web) throws Exception {
        android.webkit.WebView webView = findWebView(web.getWindow().getDecorView());
        String url = org.robolectric.Shadows.shadowOf(webView).getLastLoadedUrl();
        return read((java.net.HttpURLConnection) new java.net.URL(url).openConnection());
    }

    /** Sends the page's JS bridge command (its data-bridge) through window.prompt, as the page does. */
    public static void promptWebBridge(Activity web, String page) {
        // Takes the first data-bridge attribute in single quotes; the assertion fails when the
        // page has none.
        java.util.regex.Matcher command = java.util.regex.Pattern.compile("data-bridge='([^']+)'").matcher(page);
        assertTrue("no bridge command in " + page, command.find());
        android.webkit.WebView webView = findWebView(web.getWindow().getDecorView());
        android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(r -> { });
        // onJsPrompt returns false when the client did not handle the prompt, which is then
        // cancelled as WebView does for an unanswered prompt.
        if (!org.robolectric.Shadows.shadowOf(webView).getWebChromeClient()
                .onJsPrompt(webView, webView.getUrl(), command.group(1), "", result)) {
            result.cancel();
        }
        Screens.runUntil(() -> false, 300);
    }
}
