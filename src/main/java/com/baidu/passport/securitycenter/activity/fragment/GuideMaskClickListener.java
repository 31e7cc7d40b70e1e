/*
 * Click handler for the guide mask in ToolsFragment. It reads the fragment's activity field when
 * clicked, not at construction, and hides the face login guide through that activity.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;
import android.view.View;

import com.baidu.passport.securitycenter.activity.MainActivity;

class GuideMaskClickListener implements View.OnClickListener {
   final ToolsFragment fragment;

   GuideMaskClickListener(ToolsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      Activity activity = this.fragment.activity;
      // The guide is hidden only when the host is MainActivity; under any other host the
      // click does nothing.
      if(activity instanceof MainActivity) {
         ((MainActivity)activity).hideFaceLoginGuide();
      }

   }
}
