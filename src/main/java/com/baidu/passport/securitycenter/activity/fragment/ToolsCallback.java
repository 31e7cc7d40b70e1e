package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;

import app.login.listener.LoginCallback;

class ToolsCallback extends LoginCallback
{
  final ToolsFragment fragment;

  ToolsCallback(ToolsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onError(String errCode, String errMsg)
  {
    fragment.pageHelper.release();
  }

  @Override
  public void onReady(Activity activity)
  {
    // Both outcomes release the page helper. Only a successful login marks the security-check and
    // tools pages for a recheck.
    fragment.pageHelper.release();
    fragment.userStore.setSecCheckFgRecheck(true);
    fragment.userStore.setToolFgRecheck(true);
  }
}
