package com.baidu.passport.securitycenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
        assertTrue(Screens.runUntil(() -> prefs.getOtpSn() != null, 20000));
        Screens.runUntil(() -> splash.findViewById(R.id.intro_page).getVisibility() == View.VISIBLE, 5000);
        ((android.support.v4.view.ViewPager) splash.findViewById(R.id.view_pager)).setCurrentItem(3);
        Screens.runUntil(() -> false, 100);
        splash.findViewById(R.id.sc_intro_page_btn).performClick();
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
        Activity login = Screens.next(from);
        List<EditText> fields = new ArrayList<EditText>();
        collectEditTexts(login.getWindow().getDecorView(), fields);
        fields.get(0).setText(name);
        fields.get(1).setText(password);
        Screens.click(login.getWindow().getDecorView(), "登录");
        return login;
    }

    private static void collectEditTexts(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The web page a sign-in SDK web screen (SapiWebView) loaded, fetched from its server. */
    public static String webPage(Activity web) throws Exception {
        return http(org.robolectric.Shadows.shadowOf(((com.baidu.sapi2.activity.BaseActivity) web).sapiWebView).getLastLoadedUrl(), null);
    }

    /**
     * Submits the first form of the page the web screen loaded (its inputs' values, "1" for the
     * empty ones) and, when the server answers with a redirect, navigates the screen's WebView to
     * it as the page would. Returns the server's answer page.
     */
    public static String submitWebPage(Activity web) throws Exception {
        String page = webPage(web);
        java.util.regex.Matcher form = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(page);
        assertTrue("no form in " + page, form.find());
        StringBuilder fields = new StringBuilder();
        java.util.regex.Matcher input = java.util.regex.Pattern
                .compile("<input[^>]*?name=\"([^\"]+)\"(?:[^>]*?value=\"([^\"]*)\")?").matcher(page);
        while (input.find()) {
            String value = input.group(2) == null || input.group(2).isEmpty() ? "1" : input.group(2);
            fields.append(fields.length() == 0 ? "" : "&").append(input.group(1)).append('=')
                    .append(java.net.URLEncoder.encode(value, "UTF-8"));
        }
        String[] location = new String[1];
        String answer = http(standin.server.PassportServer.baseUrl() + form.group(1), fields.toString(), location);
        if (location[0] != null) {
            navigateWebView(web, location[0]);
        }
        return answer;
    }

    /** Drives the web screen's WebViewClient through a navigation to url, as the WebView would. */
    public static void navigateWebView(Activity web, String url) {
        android.webkit.WebView view = ((com.baidu.sapi2.activity.BaseActivity) web).sapiWebView;
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(view).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(view, url)) {
            client.onPageStarted(view, url, null);
            client.onPageFinished(view, url);
        }
        Screens.runUntil(() -> false, 300);
    }

    /** The page's JS bridge command (its data-bridge), sent through window.prompt as the page does. */
    public static String promptWebBridge(Activity web, String page) {
        java.util.regex.Matcher command = java.util.regex.Pattern.compile("data-bridge='([^']+)'").matcher(page);
        assertTrue("no bridge command in " + page, command.find());
        android.webkit.WebView view = ((com.baidu.sapi2.activity.BaseActivity) web).sapiWebView;
        final String[] answer = new String[1];
        android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(r -> answer[0] =
                ((android.webkit.JsPromptResult) r).getStringResult());
        if (!org.robolectric.Shadows.shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), command.group(1), "", result)) {
            result.cancel();
        }
        Screens.runUntil(() -> false, 300);
        return answer[0];
    }

    private static String http(String url, String form, String... location) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        conn.setInstanceFollowRedirects(false);
        if (form != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.getBytes("UTF-8"));
        }
        if (location.length > 0) {
            location[0] = conn.getHeaderField("Location");
        }
        java.io.InputStream in = conn.getInputStream();
        String body = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return body;
    }

    /**
     * Lets the given time pass for the app lock gate (AppLockLifecycleCallbacks): it measures with
     * System.currentTimeMillis(), which Robolectric leaves alone, from its last check
     * (SCApplication.startTime), so that check moves back by the given time.
     */
    public static void letLockTimePass(long millis) {
        SCApplication.getInstance().startTime -= millis;
    }
}
