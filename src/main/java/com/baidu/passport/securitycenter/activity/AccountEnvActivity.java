/*
 * Shows the account environment check screen: a transparent title bar with a white title and back
 * icon, a checking animation started as soon as views are set up, an OK button, and a status bar
 * tinted to the screen's background color. onCreate sets the layout before setupViews, since every
 * view lookup depends on it.
 */
package com.baidu.passport.securitycenter.activity;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.lock.UiUtils;

public class AccountEnvActivity extends SCBaseActivity {

    @Override
    protected void setupViews() {

        super.setupViews();
        titleBar.clearBackgrounds();
        titleBar.setTitle(getString(R.string.sc_account_env), Color.WHITE);
        titleBar.setLeftIcon(R.drawable.sc_back_white, new AccountEnvCloseListener(this));
        Button envOkBtn = (Button) findViewById(R.id.ok_btn);
        envOkBtn.setOnClickListener(new AccountEnvBackListener(this));
        ImageView iv = (ImageView) findViewById(R.id.checking_iv);
        // The layout must give this ImageView an AnimationDrawable, or this cast throws.
        AnimationDrawable checkingAnimation = (AnimationDrawable) iv.getDrawable();
        checkingAnimation.start();
        UiUtils.setTouchIntercept(envOkBtn);
        UiUtils.setStatusBarColor(AccountEnvActivity.this, getResources().getColor(R.color.sc_env_bg_color));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_account_env);
        setupViews();
    }
}
