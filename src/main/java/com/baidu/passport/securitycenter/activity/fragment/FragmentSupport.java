/*
 * Base fragment for security center screens. It holds the host activity, a root view and the
 * title-bar widgets, and passes activity results to a login manager and a bind helper. It also
 * builds the parameters for the security explain page. Subclasses must set rootView before calling
 * initTitleViews, and may override onTitleLeftClick and onTitleRightClick, which do nothing here.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.passport.securitycenter.view.TitleView;
import com.baidu.sapi2.SapiAccountManager;

import java.util.HashMap;

import app.login.impl.LoginManager;

public class FragmentSupport extends Fragment {

    protected Activity activity;

    protected View rootView;

    /**
     * When non-null, it receives each activity result first, and its bindHelper decides whether
     * securityCheckHelper also gets the result.
     */
    public LoginManager loginManager;

    protected TitleView titleView;

    protected RelativeLayout titleLayout;

    protected TextView titleText;

    protected ImageView titleLeftButton;

    protected Button titleRightButton;

    protected AccountBindHelper securityCheckHelper;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // If context is not an Activity, the ClassCastException is caught and getActivity()
        // supplies the activity instead.
        try {
            activity = (Activity) context;
        } catch (Exception e) {
            activity = getActivity();
        }
    }

    @Override
    public void onHiddenChanged(boolean value) {
        super.onHiddenChanged(value);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setUserVisibleHint(boolean value) {
        super.setUserVisibleHint(value);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginManager != null) {
            loginManager.onActivityResult(requestCode, resultCode, data);
        }
        // the bind helper only gets the result here when the login manager has no bind helper to
        // forward it to
        if (loginManager == null || loginManager.bindHelper == null) {
            if (securityCheckHelper != null) {
                securityCheckHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * rootView must be set before this is called, or the lookup throws NullPointerException.
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * The buttons and title layout are looked up only when a title text view exists. Both buttons
     * must then be present in the layout, because listeners are set on them without a null check.
     * titleView is looked up in every case.
     */
    protected void initTitleViews() {
        titleText = (TextView) findView(R.id.title);

        if (titleText != null) {
            titleLeftButton = (ImageView) findView(R.id.title_btn_left);
            titleRightButton = (Button) findView(R.id.title_btn_right);

            titleLayout = (RelativeLayout) findView(R.id.sapi_title_layout);
            // A single listener serves both buttons and tells them apart by reference.
            TitleClickListener titleClickListener = new TitleClickListener();
            titleLeftButton.setOnClickListener(titleClickListener);
            titleRightButton.setOnClickListener(titleClickListener);
        }

        titleView = (TitleView) findView(R.id.title_view);
    }

    /**
     * Fixed client flags are combined with the given wapsec and the tpl from the SAPI
     * configuration. u is the passport domain followed by "/v3/security/manager".
     */
    protected HashMap buildExplainParams(String wapsec) {
        HashMap params = new HashMap();
        params.put("enableExternalWeb", "1");
        params.put("adapter", "3");
        params.put("client", "android");
        params.put("clientfrom", "native");
        params.put("wapsec", wapsec);
        params.put("tpl", SapiAccountManager.getInstance().getConfignation().tpl);
        params.put("type", "explain");
        params.put("u", PassportUrls.getDomain() + "/v3/security/manager");
        return params;
    }

    /**
     * Empty by default; a subclass overrides it to react to the left title button.
     */
    public void onTitleLeftClick() {

    }

    public void onTitleRightClick() {

    }

    private class TitleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Compares against the fields assigned in initTitleViews, so clicks from any other
            // view are ignored.
            if (v == titleLeftButton) {
                onTitleLeftClick();
            } else if (v == titleRightButton) {
                onTitleRightClick();
            }
        }
    }

}
