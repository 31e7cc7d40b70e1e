package com.baidu.passport.securitycenter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.passport.sapi.activity.LoginActivity;
import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;
import com.baidu.passport.securitycenter.activity.FaceLoginActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.QuickLockAccountActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import standin.server.AppEndpoints;
import standin.server.SapiEndpoints;

/** The tools tab: its grids' items, face login and the emergency lock. */
public class ToolsTest extends AppTestCase {

    /** A first run, the guide dismissed, signed in from the "me" tab (bound), then the tools tab. */
    static MainActivity signedInTools(String name) throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        main.findViewById(R.id.container_mask).performClick();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, name, "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        assertTrue(Screens.runUntil(() -> prefs.getBindAccountList().size() == 1, 20000));
        AppFlows.selectTab(main, R.id.tab_second);
        return main;
    }

    static boolean shows(Activity activity, String text) {
        return AppFlows.showsText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void mobileItemReadsBindThenRebindAfterItsFlow() throws Exception {
        MainActivity main = signedInTools("carol");
        View root = main.getWindow().getDecorView();
        assertTrue(Screens.runUntil(() -> shows(main, "绑定手机") && shows(main, "绑定邮箱"), 10000));
        AppFlows.tapItem(root, "绑定手机");
        Screens.runUntil(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 10000);
        Activity web = AppFlows.nextOf(main, BaseWebviewActivity.class);
        assertTrue(shows(web, "绑定手机"));
        assertTrue(AppFlows.submitWebPage(web, "mobile", "13800138000").contains("/v3/appviewsuccess"));
        assertTrue(web.isFinishing());
        AppFlows.returnResult(main, web);
        assertTrue(Screens.runUntil(() -> shows(main, "更换手机"), 10000));
        assertTrue(shows(main, "绑定邮箱"));
        Account account = SecurityPrefs.getInstance(main).getCurLoginAccount();
        assertEquals("13800138000", AppEndpoints.account(account.getBduss()).profile.get("mobile"));
    }
}
