/*
 * Robolectric tests of the main screen after a first run. Switching tabs must replace each tab's
 * content rather than stack it, and the first back press must only show an exit tip. Both tests
 * begin at AppFlows.firstRunToMain, so they depend on the whole first-run flow finishing.
 */
package com.baidu.passport.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.passport.securitycenter.AppFlows;
import com.baidu.passport.securitycenter.AppTestCase;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.Screens;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    @Test
    public void eachTabShowsItsScreen() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();

        // The sign-in checking message marks the first tab. Its absence later proves that the
        // second tab replaced the first tab's content.
        String signInToCheck = main.getString(R.string.sc_security_checking_msg_login);
        assertTrue(Screens.texts(main).toString().contains(signInToCheck));

        AppFlows.selectTab(main, R.id.tab_second);
        // Each of the three grids must hold at least one child. A grid that is laid out but empty
        // would still pass a visibility check, but it fails here.
        for (int grid : new int[]{R.id.account_protection, R.id.account_operation, R.id.account_first_aid}) {
            assertTrue(((ViewGroup) main.findViewById(grid)).getChildCount() > 0);
        }
        assertTrue(!Screens.texts(main).toString().contains(signInToCheck));

        AppFlows.selectTab(main, R.id.tab_third);
        assertTrue(shown(main.findViewById(R.id.login)));
        assertTrue(Screens.texts(main).contains("帐号管理"));
    }

    @Test
    public void firstBackShowsExitTip() throws Exception {
        MainActivity main = AppFlows.firstRunToMain();
        main.onBackPressed();
        assertEquals(main.getString(R.string.sc_common_exit_tip_text),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After one back press the activity keeps running; the tip is the only effect.
        assertTrue(!main.isFinishing());
    }

    /**
     * isShown is false when any ancestor is hidden, so a view inside an inactive tab counts as not
     * shown. The null check covers ids that the current layout lacks.
     */
    private static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
