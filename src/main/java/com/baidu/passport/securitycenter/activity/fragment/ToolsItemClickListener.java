package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;
import android.view.View;

import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.model.NavigationRequest;

class ToolsItemClickListener implements View.OnClickListener {
   final ToolsFragment fragment;
   final NavigationRequest item;

   ToolsItemClickListener(ToolsFragment fragment, NavigationRequest item) {
      this.fragment = fragment;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      // The item is handled before the guide is hidden. The guide is left alone unless the host is
      // MainActivity.
      this.fragment.onMenuItemSelected(this.item);
      Activity activity = this.fragment.activity;
      if(activity instanceof MainActivity) {
         ((MainActivity)activity).hideFaceLoginGuide();
      }

   }
}
