package com.baidu.passport.securitycenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;

import org.junit.Test;

import standin.server.AppEndpoints;

public class LoginTest extends AppTestCase {

    @Test
    public void loginFromMeTabBindsAccount() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        AppFlows.selectTab(main, R.id.tab_third);
        main.findViewById(R.id.login).performClick();
        AppFlows.signIn(main, "alice", "secret1");
        SecurityPrefs prefs = SecurityPrefs.getInstance(main);
        assertTrue(Screens.runUntil(() -> prefs.getCurLoginAccount() != null, 20000));
        Account account = prefs.getCurLoginAccount();
        assertEquals("alice", account.getUsername());
        assertEquals(prefs.getOtpSn(), AppEndpoints.account(account.getBduss()).boundOtpSn);
        System.out.println(Screens.texts(main));
    }
}
