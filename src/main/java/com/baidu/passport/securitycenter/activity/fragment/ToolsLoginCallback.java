/*
 * Login callback tied to a ToolsFragment; it reaches the fragment's loginManager and prefs fields
 * directly and does no UI work.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;

import app.login.listener.LoginCallback;

class ToolsLoginCallback extends LoginCallback
{
  /**
   * Fixed at construction; both callbacks dereference it without a null check.
   */
  final ToolsFragment fragment;

  ToolsLoginCallback(ToolsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onError(String errCode, String errMsg)
  {
    fragment.loginManager.release();
  }

  @Override
  public void onReady(Activity activity)
  {
    // Both outcomes release the login manager. Only a successful login marks the security-check and
    // tools pages for a recheck.
    fragment.loginManager.release();
    fragment.prefs.setSecCheckFgRecheck(true);
    fragment.prefs.setToolFgRecheck(true);
  }
}
