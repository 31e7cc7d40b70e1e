/* Stand-in for the sign-in SDK's title-bar activity (a support-v4 FragmentActivity). Its title bar
 * is the app's TitleView with id title_view in the content layout (a left button, the title and a
 * right button); titleBar is found as soon as the content is set. setupViews() wires the left
 * button to onBackPress(); the back key calls onBackKeyPress() and then goes back as usual. Both
 * hooks do nothing here: subclasses finish themselves in them (after setting their result). */
package com.baidu.passport.sapi.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.view.TitleView;

public class TitleActivity extends FragmentActivity {

    public TitleView titleBar;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        titleBar = (TitleView) findViewById(R.id.title_view);
    }

    protected void setupViews() {
        if (titleBar != null) {
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPress();
                }
            });
        }
    }

    /** The title bar's left button. */
    protected void onBackPress() {
    }

    /** The back key, before the usual back. */
    protected void onBackKeyPress() {
    }

    @Override
    public void onBackPressed() {
        onBackKeyPress();
        super.onBackPressed();
    }

    public void setTitleText(int resId) {
        setTitleText(getString(resId));
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    /** Visibility (View.VISIBLE, INVISIBLE or GONE) of the left and right title buttons. */
    public void setBtnVisibility(int left, int right) {
        titleBar.setVisibility(0, left);
        titleBar.setVisibility(2, right);
    }
}
