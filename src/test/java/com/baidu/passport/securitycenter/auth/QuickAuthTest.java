/*
 * Tests of quick authorization from the second tab. A pending computer-side request is shown with
 * its account, location and client, and it can be permitted. With no live request, or one that
 * expires, the screen says why. Each test signs in its own account, creates requests with
 * AuthFlows.pcAuthRequest, and reads or ages the server record through AppEndpoints.authRequest by
 * code. A request is expired by moving its time back by more than AUTH_LIFETIME.
 */
package com.baidu.passport.securitycenter.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.AuthExpressActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppEndpoints;

public class QuickAuthTest extends AppTestCase {

    @Test
    public void quickAuthorizationPermitsPendingRequest() throws Exception {
        MainActivity main = AuthFlows.signedIn("quick1");
        String[] pc = AuthFlows.pcAuthRequest(SecurityPrefs.getInstance(main).getCurLoginAccount().getUid(), "0");
        AppFlows.selectTab(main, R.id.tab_second);
        main.findViewById(R.id.quick_certification).performClick();
        Activity express = Screens.next(main);
        // btn_permit exists only once the query has loaded a request, so finding it means the
        // request arrived.
        assertTrue(Screens.runUntil(() -> express.findViewById(R.id.btn_permit) != null, 10000));
        assertEquals("quick1", ((TextView) express.findViewById(R.id.user_name)).getText().toString());
        CharSequence info = ((TextView) express.findViewById(R.id.auth_info)).getText();
        // The info text must end with province, city and client, separated by spaces, as sent in
        // the request.
        assertTrue(info.toString(), info.toString().endsWith("Hubei Wuhan Chrome"));
        // the location is unusual (islocal 0): marked red
        Spanned spanned = (Spanned) info;
        // Element [0] is taken, so the red mark must be the first ForegroundColorSpan in the text
        // and must cover exactly the location.
        ForegroundColorSpan red = spanned.getSpans(0, info.length(), ForegroundColorSpan.class)[0];
        assertEquals("Hubei Wuhan", info.subSequence(spanned.getSpanStart(red), spanned.getSpanEnd(red)).toString());
        express.findViewById(R.id.btn_permit).performClick();
        // Status 2 on the server record shows the permit reached the server, and only then does
        // the screen finish.
        assertTrue(Screens.runUntil(() -> AppEndpoints.authRequest(pc[0]).status == 2, 10000));
        assertTrue(Screens.runUntil(express::isFinishing, 5000));
        assertEquals(1, ShadowToast.shownToastCount());
        // Exactly one toast is shown, with a custom view whose state_msg reads "授权成功".
        assertEquals("授权成功", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.state_msg)).getText().toString());
    }

    @Test
    public void quickAuthorizationWithoutLiveRequestSaysWhy() throws Exception {
        MainActivity main = AuthFlows.signedIn("quick2");
        AppFlows.selectTab(main, R.id.tab_second);
        main.findViewById(R.id.quick_certification).performClick();
        Activity idle = Screens.next(main);
        String none = main.getString(R.string.sc_auth_no_auth_request);
        assertTrue(Screens.runUntil(() -> Screens.texts(idle).contains(none), 10000));
        // a request that expires before the user permits it: the error shows inline, the buttons are disabled
        String[] pc = AuthFlows.pcAuthRequest(SecurityPrefs.getInstance(main).getCurLoginAccount().getUid(), "1");
        main.findViewById(R.id.quick_certification).performClick();
        Activity express = Screens.next(main);
        assertTrue(Screens.runUntil(() -> express.findViewById(R.id.btn_permit) != null, 10000));
        // Moving the request time back by AUTH_LIFETIME + 1 puts it one unit past its lifetime.
        // The screen still holds the request it loaded before.
        AppEndpoints.authRequest(pc[0]).time -= AppEndpoints.AUTH_LIFETIME + 1;
        express.findViewById(R.id.btn_permit).performClick();
        String expired = main.getString(R.string.sc_auth_error_expired);
        assertTrue(Screens.runUntil(() -> Screens.texts(express).contains(expired), 10000));
        assertFalse(express.findViewById(R.id.btn_delay).isEnabled());
        // The delay button is disabled after the error, and the server status stays 0, so the
        // permit was not applied.
        assertEquals(0, AppEndpoints.authRequest(pc[0]).status);
    }

    @Test
    public void requestThatLapsesBeforeItsQuerySaysThereIsNoneAndTheNextQueryRuns() throws Exception {
        MainActivity main = AuthFlows.signedIn("quick3");
        String[] pc = AuthFlows.pcAuthRequest(SecurityPrefs.getInstance(main).getCurLoginAccount().getUid(), "1");
        // the request lapses after the screen fetched its token, as the query starts
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            AppEndpoints.authRequest(pc[0]).time -= AppEndpoints.AUTH_LIFETIME + 1;
            new Thread(task).start();
        });
        AppFlows.selectTab(main, R.id.tab_second);
        main.findViewById(R.id.quick_certification).performClick();
        AuthExpressActivity express = (AuthExpressActivity) Screens.next(main);
        String none = main.getString(R.string.sc_auth_no_auth_request);
        assertTrue(Screens.runUntil(() -> Screens.texts(express).contains(none), 10000));
        // Resetting restores the normal executor, so the next query is not aged.
        ShadowPausedAsyncTask.reset();
        AuthFlows.pcAuthRequest(SecurityPrefs.getInstance(main).getCurLoginAccount().getUid(), "1");
        // The same screen queries again on a fresh request. Loading its permit button shows that
        // the earlier empty result does not block later queries.
        express.queryAuth(false);
        assertTrue(Screens.runUntil(() -> express.findViewById(R.id.btn_permit) != null, 10000));
    }
}
