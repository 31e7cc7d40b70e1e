/*
 * Shows two protection items, face verification and the security mobile, with starting states read
 * from intent extras once setupViews has found their views. A tap on a row is handled by its own
 * listener. When request 2002 comes back with RESULT_OK, the account's security status is fetched
 * again and faceVerified is set, and onQuit then finishes with RESULT_OK. Both back paths go
 * through onQuit, so the caller sees that result whichever way the user leaves.
 */
package com.baidu.passport.securitycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.network.api.AccountSecurityApiImpl;
import com.baidu.passport.securitycenter.api.request.CredentialRequest;

public class SetSecurityProtectActivity extends SCBaseActivity {

    TextView faceVerifyStatus;
    TextView mobileStatus;

    private RelativeLayout faceVerifyLayout;
    private RelativeLayout mobileLayout;

    String securityMobile;
    boolean secondCard = false;

    private boolean faceVerified = false;
    private boolean livingCert = true;

    /**
     * Writes into the status views, so it must run after setupViews.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();

        // living_cert defaults to true, so without the extra the face row shows as already set;
        // second_card defaults to false.
        livingCert = intent.getBooleanExtra("living_cert", true);
        securityMobile = intent.getStringExtra("security_mobile");
        secondCard = intent.getBooleanExtra("second_card", false);

        if (livingCert) {
            faceVerifyStatus.setText(R.string.sc_security_global_already_setting);
        } else {
            faceVerifyStatus.setText(R.string.sc_security_global_setting);
        }
        if (!TextUtils.isEmpty(securityMobile)) {
            mobileStatus.setText(securityMobile);
        } else {
            mobileStatus.setText(R.string.sc_set_seurity_protection_go_bind_mobile);
        }
    }

    private void refreshSecurityStatus() {
        // With no logged-in account no request is sent and the shown states stay as they are.
        Account curAccount = SecurityPrefs.getInstance(this).getCurLoginAccount();
        if (curAccount == null) {
            return;
        }

        CredentialRequest credentialRequest = new CredentialRequest();
        // The configuration is applied first, then the account's bduss and ptoken are set on the
        // request; the result goes to SecurityCheckResultCallback.
        SecurityUtils.applyConfiguration(this, credentialRequest);
        credentialRequest.bduss = curAccount.getBduss();
        credentialRequest.ptoken = curAccount.getPtoken();

        new AccountSecurityApiImpl(this).checkAccountSecurity(new SecurityCheckResultCallback(this), credentialRequest);
    }

    @Override
    protected void onBackPress() {
        // Each back path calls super and then onQuit, so faceVerified decides the result either
        // way.
        super.onBackPress();
        onQuit();
    }

    @Override
    protected void onBackKeyPress() {
        super.onBackKeyPress();
        onQuit();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        this.titleBar.setTitle(getString(R.string.sc_security_my_security_protection_btn_default_title));
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);

        this.faceVerifyLayout = (RelativeLayout) findViewById(R.id.face_verify_layout);
        this.faceVerifyStatus = (TextView) findViewById(R.id.face_verify_set_tv);

        this.mobileLayout = (RelativeLayout) findViewById(R.id.security_protection_mobile_layout);
        this.mobileStatus = (TextView) findViewById(R.id.security_protection_set_tv);

        this.faceVerifyLayout.setOnClickListener(new LivingCertClickListener(this));

        this.mobileLayout.setOnClickListener(new SecurityProtectClickListener(this));
    }

    @Override
    protected void onQuit() {
        if (faceVerified) {
            // Without a successful face verification no result is set, so the caller gets the
            // default result.
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002 && resultCode == RESULT_OK) {
            refreshSecurityStatus();
            // Set as soon as the result arrives, whatever the refresh request later returns.
            faceVerified = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_set_security_protection);

        setupViews();

        // Must follow setupViews, as its own comment says.
        loadIntentExtras();
    }

}
