/*
 * Click handler for the express-authorization tool entry. With no account currently logged in, it
 * starts the fragment's verification flow instead. Otherwise it records a "oneshot" click
 * statistic and opens AuthExpressActivity.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

import com.baidu.passport.securitycenter.activity.AuthExpressActivity;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;

class AuthExpressClickListener implements View.OnClickListener
{
  final ToolsFragment fragment;

  AuthExpressClickListener(ToolsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (fragment.prefs.getCurLoginAccount() == null) {
      fragment.startVerification();
    }
    else {
      StatHelper.onEvent("oneshot", "click_in");
      UiUtils.startActivity(fragment.activity, AuthExpressActivity.class);
    }
  }
}
