/*
 * Hosts three tabs in a bottom radio group and swaps one fragment per tab in and out of a single
 * container, tagging each fragment with its class name and remembering the shown one in
 * currentFragmentName. onCreate gets the fragment manager and prefs, maps tab ids to fragment
 * classes, wires the tabs and, when the face-login switch is on, the guide masks. It then routes
 * the URI kept by the application to a tab or another screen, and onNewIntent repeats that
 * routing. Activity and permission results are passed on to the shown fragment, except request
 * 1001, which ends this activity with the auth screen's answer. Leaving takes two back presses
 * within four seconds.
 */
package com.baidu.passport.securitycenter.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.passport.securitycenter.AuthActivty;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.fragment.FragmentSupport;
import com.baidu.passport.securitycenter.activity.fragment.MeFragment;
import com.baidu.passport.securitycenter.activity.fragment.SecurityCheckFragment;
import com.baidu.passport.securitycenter.activity.fragment.ToolsFragment;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.dataobject.PushMessage;
import com.baidu.passport.securitycenter.lock.AppInfoUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.update.UpdateChecker;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class MainActivity extends SCBaseActivity implements WbShareCallback {

    private static final String TAG = "MainActivity";
    /**
     * True while the face-login guide overlay is showing. Cleared again in hideFaceLoginGuide.
     */
    public boolean overlayVisible;
    /**
     * Keyed by the radio button id of each tab; TabCheckedListener looks the checked id up here,
     * so the map must exist before any tab is checked.
     */
    HashMap<Integer, Class<? extends Fragment>> fragmentClasses;
    private FragmentManager fragmentManager;
    WbShareHandler weiboShareHandler;
    /**
     * Starts at 0, so the first back press is always far more than four seconds after it and only
     * shows the exit hint.
     */
    private long lastBackPressTime;
    /**
     * Null until the first switchFragment call; holds the tag, which is the class name, of the
     * fragment currently shown.
     */
    private String currentFragmentName;
    /**
     * Only the Me tab is sent the extra hidden and shown calls in onPause and onResume.
     */
    private String meFragmentName;
    private SecurityPrefs prefs;

    private LinearLayout containerMask;
    private LinearLayout bottomNavBarMask;
    private LinearLayout userGuideLayout;
    private ImageView faceLoginGuideButton;
    private RadioGroup bottomNavBar;

    private RadioButton firstTab;
    RadioButton secondTab;

    private UpdateChecker updateChecker;

    /**
     * True only when both the write and the read storage checks pass; it stops at the first check
     * that fails, and onCreate runs the update check only on true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkStoragePermissions() {
        // check storage
        if (!SapiUtils.checkRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)) {
            return false;
        }
        if (!SapiUtils.checkRequestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this)) {
            return false;
        }
        return true;
    }

    /**
     * The URI comes from the application, not from the intent; only the push_message extra is read
     * from the intent, which is why onNewIntent calls setIntent before this.
     */
    private void handleIntentUri() {
        Uri uri = ((SCApplication) getApplication()).getShareUri();
        // With no URI the first tab is checked; a URI that matches nothing below leaves the tabs
        // as they are.
        if (uri == null) {
            firstTab.setChecked(true);
        } else {
            if ("bdscenter".equals(uri.getScheme())) {
                if ("token".equals(uri.getHost()) && uri.getPort() == -1
                        && uri.getPath().startsWith("/view")) {
                    firstTab.setChecked(true);
                }
                if ("auth".equals(uri.getHost()) && uri.getPort() == -1
                        && uri.getPath().startsWith("/express")) {
                    secondTab.setChecked(true);
                }
                if ("auth".equals(uri.getHost()) && uri.getPort() == -1
                        && uri.getPath().startsWith("/qrcode")) {
                    firstTab.setChecked(true);
                }

                // Opens the message list for the logged-in account; with no account the list is
                // opened without a key and so shows nothing.
                if ("push".equals(uri.getHost()) && uri.getPort() == -1
                        && uri.getPath().startsWith("/msg")) {
                    Intent intent = new Intent(MainActivity.this, PushMsgListActivity.class);
                    Account account = prefs.getCurLoginAccount();
                    if (account != null) {
                        // keyed as the first tab's Messages icon keys the list
                        byte[] bs = account.getUid().getBytes();
                        Checksum checksum = new CRC32();
                        checksum.update(bs, 0, bs.length);
                        intent.putExtra("extra_crc32_uid", String.valueOf(checksum.getValue()));
                    }
                    startActivity(intent);
                }
                // ucenter
                if ("ucenter".equals(uri.getHost()) && -1 == uri.getPort()) {
                    PushMessage message = getIntent().getParcelableExtra("push_message");
                    if (message != null) {
                        Account account = prefs.findAccountByChecksum(message.getUid());
                        if (account != null) {
                            byte[] bs = (account.getUid()).getBytes();
                            Checksum checksum = new CRC32();
                            checksum.update(bs, 0, bs.length);
                            String crc32Uid = String.valueOf(checksum.getValue());
                            Intent intent = new Intent(MainActivity.this, PushMsgListActivity.class);
                            intent.putExtra("extra_crc32_uid", crc32Uid);
                            startActivity(intent);
                        }
                    }
                }
                // url
                if ("url".equals(uri.getHost()) && -1 == uri.getPort()) {
                    PushMessage message = getIntent().getParcelableExtra("push_message");
                    if (message != null) {
                        Intent intent = new Intent(MainActivity.this, PushMsgListActivity.class);
                        intent.putExtra("extra_crc32_uid", message.getUid());
                        startActivity(intent);
                    }
                }
            } else {
                // Another app asks for authorisation through AuthActivty; request code 1001 makes
                // onActivityResult hand the answer back to the caller and finish.
                if ("baiduppscapp".equals(uri.getScheme())) {
                    Intent intent = new Intent(this, AuthActivty.class);
                    intent.putExtra("extra_authed_package_name", SCApplication.getInstance().userAgent);
                    intent.putExtra("extra_authed_uri", uri);
                    startActivityForResult(intent, 1001);
                }
            }
        }
    }

    private void initFragments() {
        // Three entries, one per tab id; switchFragment creates each class with newInstance on its
        // first use.
        fragmentClasses = new HashMap<Integer, Class<? extends Fragment>>(3);
        fragmentClasses.put(R.id.tab_first, SecurityCheckFragment.class);
        fragmentClasses.put(R.id.tab_second, ToolsFragment.class);
        fragmentClasses.put(R.id.tab_third, MeFragment.class);
        // The receiver registered here is unregistered in onDestroy.
        updateChecker = new UpdateChecker(0);
        updateChecker.init(this);
        updateChecker.registerReceiver();
    }

    private void initMasks() {
        // loginGuide feature not open
        if (!prefs.isFaceLoginSwitch()) {
            return;
        }

        containerMask = (LinearLayout) findViewById(R.id.container_mask);
        containerMask.setOnClickListener(new ContainerMaskClickListener(this));

        bottomNavBarMask = (LinearLayout) findViewById(R.id.bottom_nav_bar_mask);
        bottomNavBarMask.setOnClickListener(new BottomNavBarMaskClickListener(this));

        faceLoginGuideButton = (ImageView) findViewById(R.id.face_login_guide_btn);
        userGuideLayout = (LinearLayout) findViewById(R.id.user_guide_layout);
        faceLoginGuideButton.setOnClickListener(new FaceLoginGuideClickListener(this));
    }

    private void initTabs() {
        bottomNavBar = (RadioGroup) findViewById(R.id.bottom_nav_bar);
        // The listener is set before setChecked so that checking the first tab already shows its
        // fragment through switchFragment.
        bottomNavBar.setOnCheckedChangeListener(new TabCheckedListener(this));
        firstTab = (RadioButton) findViewById(R.id.tab_first);
        secondTab = (RadioButton) findViewById(R.id.tab_second);
        firstTab.setChecked(true);

        // Needs prefs, which onCreate sets before calling initTabs.
        initMasks();
    }

    private void registerPushCallback() {
        // Registers a ShareListener for this activity with the task manager under the id
        // 100200300.
        SCApplication.getInstance().getTaskManager().registerCallback(100200300, new ShareListener(this));
    }

    /**
     * These three setters assume initMasks ran with the face-login switch on; otherwise the view
     * fields are null.
     */
    public void setContainerMaskVisibility(int visibility) {
        containerMask.setVisibility(visibility);
    }

    public void setBottomNavBarMaskVisibility(int visibility) {
        bottomNavBarMask.setVisibility(visibility);
    }

    public void setUserGuideVisibility(int visibility) {
        userGuideLayout.setVisibility(visibility);
    }

    @Override
    public void onQuit() {
        super.onQuit();
        Log.e(TAG, "finishActivity");
        finish();
    }

    /**
     * Clears the flag and hides both masks and the guide layout, the reverse of
     * showFaceLoginGuide.
     */
    public void hideFaceLoginGuide() {
        overlayVisible = false;
        setBottomNavBarMaskVisibility(View.GONE);
        setUserGuideVisibility(View.GONE);
        setContainerMaskVisibility(View.GONE);

        if (currentFragmentName == ToolsFragment.class.getName()) {
            Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentName);
            if (fragment != null) {
                ((ToolsFragment) fragment).hideUserGuide();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for these codes go to the first tab fragment that is not hidden, and to no other.
        if (requestCode == 2001 || requestCode == 2002 || requestCode == 1004) {
            // The map's iteration order is not defined, so if more than one fragment were shown
            // the one chosen could be any of them.
            for (Class<? extends Fragment> fragmentClass : fragmentClasses.values()) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
                if (fragment != null && !fragment.isHidden()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
            Log.e(TAG, "onActivityResult");
            return;
        }
        // 1001 is the AuthActivty request from handleIntentUri. Only a RESULT_OK answer is passed
        // on as this activity's result, but the activity finishes either way.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
            }

            finish();
        } else {
            // Any other request code goes to the Weibo share handler when one is set, which
            // reports back through the three onWbShare callbacks.
            if (weiboShareHandler != null) {
                weiboShareHandler.doResultIntent(data, this);
            }
        }
        Log.e(TAG, "onActivityResult");
    }

    /**
     * The tabs ask for permissions through this activity, so their answers are passed on to the
     * tab that is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentName);
        if (fragment instanceof FragmentSupport) {
            ((FragmentSupport) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t shows the hint and records t; a second press at t+3000 ms is
        // within 4000 and quits, while one at t+5000 ms shows the hint again and starts a new
        // window.
        long duration = System.currentTimeMillis() - lastBackPressTime;
        if (duration > 4000) {
            Toast.makeText(this, R.string.sc_common_exit_tip_text, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            quitApp();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_main);

        // The order matters: initFragments must come before initTabs, because checking the first
        // tab looks up fragmentClasses, and both tab code and initMasks use fragmentManager and
        // prefs.
        fragmentManager = getSupportFragmentManager();

        this.prefs = SecurityPrefs.getInstance(this);

        initFragments();
        initTabs();

        handleIntentUri();

        // The update check runs only when the storage checks pass; otherwise it is skipped for
        // this launch.
        if (checkStoragePermissions()) {
            updateChecker.checkUpdate();
        }

        AppInfoUtils.startPush();

        // Set after handleIntentUri, so it is ready before the first onPause or onResume reads it.
        meFragmentName = MeFragment.class.getName();

        // 注册消息回调
        registerPushCallback();
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateChecker != null) {
            updateChecker.unregisterReceiver();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent");
        // Replaces the stored intent so that handleIntentUri reads the push_message extra of the
        // new intent, not the one that started the activity.
        setIntent(intent);
        handleIntentUri();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses and resumes are mirrored: the current Me fragment gets onHiddenChanged(true) here and (false)
        // in onResume.
        if (meFragmentName.equals(currentFragmentName)) {
            Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentName);
            if (fragment != null) {
                fragment.onHiddenChanged(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");

        if (meFragmentName.equals(currentFragmentName)) {
            Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentName);
            if (fragment != null) {
                fragment.onHiddenChanged(false);
            }
        }
    }

    @Override
    public void onWbShareCancel() {
        Toast.makeText(MainActivity.this,
                getString(R.string.sc_share_cancel), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(MainActivity.this,
                getString(R.string.sc_share_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWbShareSuccess() {
        Toast.makeText(MainActivity.this,
                getString(R.string.sc_share_success), Toast.LENGTH_SHORT).show();
        StatHelper.onEvent("share_app", "sina_succ");
    }

    /**
     * Shows the guide at most once: it needs the switch on and the guide not yet shown, and it
     * records it as shown in prefs before making the views visible.
     */
    public void showFaceLoginGuide() {
        if (!prefs.isFaceLoginGuideAppear() && prefs.isFaceLoginSwitch()) {
            overlayVisible = true;
            prefs.setFaceLoginGuideAppear(true);
            setBottomNavBarMaskVisibility(View.VISIBLE);
            setUserGuideVisibility(View.VISIBLE);
            setContainerMaskVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the current fragment and shows the target in one transaction, adding the target only
     * the first time. Example: going from the security check tab to Tools the first time hides the
     * check fragment and adds a new ToolsFragment; going back later shows the kept instance, so
     * its state survives.
     */
    void switchFragment(Class<? extends Fragment> fragmentClass) {
        try {
            // Checking the tab that is already shown does nothing.
            if (fragmentClass.getName().equals(currentFragmentName)) {
                return;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // take the current fragment off the container
            if (!TextUtils.isEmpty(currentFragmentName)) {
                Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentName);
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }

            // bring back the existing one or add a new one
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
            if (fragment == null) {
                // newInstance needs a public no-argument constructor; if it throws, the catch
                // below skips both the name update and the commit.
                transaction.add(R.id.container, fragmentClass.newInstance(), fragmentClass.getName());
            } else {
                transaction.show(fragment);
            }
            // Set before commit, so onRequestPermissionsResult, onPause and onResume look up the
            // new fragment from here on.
            currentFragmentName = fragmentClass.getName();
            transaction.commit();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }
}
