/*
 * Places the face-login guide's two overlay images over the selected tool once the grid has been
 * laid out. It shows the guide layout and hides the host MainActivity's mask and user-guide views.
 * It then finds the selected item's grid cell, centres the hint image on that cell, and puts the
 * bubble image directly above the hint, kept inside the screen margins. All positions come from
 * measured view sizes, which getWidth and getHeight report as zero before layout.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.model.NavigationRequest;

import java.util.List;

class FaceLoginGuideRunnable implements Runnable
{
  final ToolsFragment fragment;
  final LinearLayout layout;
  final LinearLayout parentLayout;
  final List items;
  final NavigationRequest selectedItem;
  final ImageView hintView;
  final ImageView bubbleView;

  FaceLoginGuideRunnable(ToolsFragment fragment, LinearLayout layout, LinearLayout parentLayout, List items, NavigationRequest selectedItem, ImageView hintView, ImageView bubbleView) {
    this.fragment = fragment;
    this.layout = layout;
    this.parentLayout = parentLayout;
    this.items = items;
    this.selectedItem = selectedItem;
    this.hintView = hintView;
    this.bubbleView = bubbleView;
  }

  @Override
  public void run()
  {
    // The host activity is cast to MainActivity in the next steps, so this runnable works only in
    // that host.
    layout.setVisibility(View.VISIBLE);
    ((MainActivity) fragment.activity).setContainerMaskVisibility(View.GONE);
    ((MainActivity) fragment.activity).setUserGuideVisibility(View.GONE);

    int[] loc = new int[2];
    fragment.rootView.getLocationInWindow(loc);
    final WindowManager wm = fragment.activity.getWindowManager();
    final int width = wm.getDefaultDisplay().getWidth();
    final int height = wm.getDefaultDisplay().getHeight();
    final GridView gridView = (GridView) parentLayout.findViewById(R.id.grid_view);
    // getChildAt takes a position among the grid's current child views, so the item's list index
    // has to match its child position; for example, index 2 picks the third cell.
    int index = items.indexOf(selectedItem);
    View view = gridView.getChildAt(index);

    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);
    //  状态栏高度
    int statusH = UiUtils.getStatusBarHeight(fragment.activity);
    int hintWidth = hintView.getWidth();
    int hintHeight = hintView.getHeight();
    // Worked example: a cell centred at (300, 500), a 100×80 hint and a 60-pixel status bar give x
    // = 300 − 50 = 250 and y = 500 − 40 − 60 = 400. The status bar height is subtracted because
    // getGlobalVisibleRect reports screen coordinates.
    int x = rect.centerX() - hintWidth / 2;
    int y = rect.centerY() - hintHeight / 2 - statusH;
    hintView.setLayoutParams(new AbsoluteLayout.LayoutParams(hintView.getWidth(), hintView.getHeight(), x, y));

    int margin = (int) fragment.getResources().getDimension(R.dimen.sc_face_login_guide_step2_margin_step1);
    // The bubble's right edge lines up with the hint's right edge plus the step margin, then x is
    // raised to at least leftMargin.
    x = x + hintView.getWidth() + margin - bubbleView.getWidth();
    int leftMargin = (int) fragment.getResources().getDimension(R.dimen.sc_face_login_guide_step2_margin_left);
    int rightMargin = (int) fragment.getResources().getDimension(R.dimen.sc_face_login_guide_step2_margin_right);
    x = x >= leftMargin ? x : leftMargin;
    int w = bubbleView.getWidth();
    // If the bubble would run past the display width, it is narrowed so it ends rightMargin from
    // the edge; for example, width 1080, x 900 and rightMargin 20 give w = 160.
    if (bubbleView.getWidth() + x > width) {
      w = width - x - rightMargin;
    }
    y = y - bubbleView.getHeight();
    bubbleView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, bubbleView.getHeight(), x, y));

  }
}
