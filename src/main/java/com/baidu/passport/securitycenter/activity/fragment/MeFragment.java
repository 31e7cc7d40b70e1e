/*
 * Drives the "me" tab. It shows either the logged-in account's name and portrait or a login
 * prompt, builds the settings menu and handles portrait changes. Menu clicks go through onClick,
 * which sends account-only items to login when no account is bound, runs the unbind flow for
 * account management, opens a share dialog, or starts the item's activity. The portrait flow
 * chains activity results: camera (1001) and gallery (1002) results go to the image clipper, and
 * the clipper's result (1003) is uploaded for the current session. lastAccountName and
 * lastLockLabel cache what was last shown, so a refresh reloads the portrait or menu only when
 * these change.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.AboutActivity;
import com.baidu.passport.securitycenter.activity.AccountMgrActivity;
import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;
import com.baidu.passport.securitycenter.activity.TimeCalibrationActivity;
import com.baidu.passport.securitycenter.activity.lock.LockStateActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.model.NavigationRequest;
import com.baidu.passport.securitycenter.unbind.AccountUnbinder;
import com.baidu.passport.securitycenter.view.ListMenu;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.passport.securitycenter.view.SelectPictureDialog;
import com.baidu.passport.securitycenter.view.SocialShareDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.activity.ImageClipActivity;
import com.baidu.sapi2.provider.FileProvider;
import app.login.impl.LoginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MeFragment extends FragmentSupport implements View.OnClickListener {

    /**
     * Username whose name and portrait are currently shown; refreshAccountView reloads the
     * portrait only when the logged-in username differs from it.
     */
    private String lastAccountName;
    ImageView portrait;
    LoadingDialog loadingDialog;
    private TextView displayName;
    private View loginContainer;
    private View unLoginContainer;
    /**
     * Lock item label from the last menu build; onHiddenChanged rebuilds the menu when a freshly
     * computed label differs from it.
     */
    private String lastLockLabel;
    private AccountBindHelper authHelper;
    SecurityPrefs prefs;

    @Override
    public void onClick(View view) {
        NavigationRequest request = (NavigationRequest) view.getTag();
        // Menu views without a NavigationRequest tag are ignored.
        if (request == null) {
            return;
        }

        // 分情况，如果登录 or 没登录
        if (request.isFinishOnSuccess()
                && (prefs.getBindAccountList() == null
                || prefs.getBindAccountList().size() == 0)) {
            doLogin();
        } else {
            // Records a statistic from the item's redirect URL and referer, for example
            // ("account_mgr", "click_in").
            StatHelper.onEvent(request.getRedirectUrl(), request.getReferer());
            if ("account_mgr".equals(request.getSource())) {

                AccountUnbinder unbinder = new AccountUnbinder(activity);
                // Account management first runs the automatic unbind, passing a
                // MeSelectionFinishCallback that holds this fragment and the request.
                unbinder.autoUnbind(new MeSelectionFinishCallback(this, request));
            } else if ("social_share".equals(request.getSource())) {
                SocialShareDialog dialog = new SocialShareDialog(getActivity());
                dialog.show();
            } else {
                // 跳转到下一页面
                gotoRequest(request);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = getLayoutInflater(savedInstanceState).inflate(
                R.layout.sc_fragment_me, container, false);
        // prefs must exist before initTitleViews, whose lock menu item reads it, and before
        // onHiddenChanged.
        prefs = SecurityPrefs.getInstance(activity);
        authHelper = new AccountBindHelper(activity);
        initTitleViews();
        // Calling onHiddenChanged(false) directly runs the visible-state refresh on first display.
        // The framework calls it only when the hidden state later changes.
        onHiddenChanged(false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            final Account account = prefs.getCurLoginAccount();
            refreshAccountView(account);

            // lock state changed ?
            String lockLabel;
            // Computed the same way as the tag in createLockMenuItem, apart from its isUnbindedAll
            // check. The label is a single space when logged out. Otherwise it reflects the
            // fingerprint lock on M+ devices with fingerprint hardware, or else whether an app
            // lock string is stored.
            if (account == null) {
                lockLabel = " ";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.getSystemService(FingerprintManager.class) != null
                    && activity.getSystemService(FingerprintManager.class).isHardwareDetected()) {
                lockLabel = prefs.isFingerprintLock() ?
                        getString(R.string.sc_settings_app_lock_enabled)
                        : getString(R.string.sc_settings_app_lock_disabled);
            } else {
                lockLabel = TextUtils.isEmpty(prefs.getAppLock()) ?
                        getString(R.string.sc_settings_app_lock_disabled)
                        : getString(R.string.sc_settings_app_lock_enabled);

            }
            // An empty lastLockLabel skips the reload. Any other change, for example from disabled
            // to enabled, rebuilds the whole menu so the lock item carries the new label.
            if (!TextUtils.isEmpty(lastLockLabel) && !lastLockLabel.equals(lockLabel)) {
                loadMenu();
            }

            UiUtils.setStatusBarColor(activity, Color.WHITE);
        }


    }

    @Override
    protected void initTitleViews() {
        displayName = (TextView) findView(R.id.display_name);
        portrait = (ImageView) findView(R.id.portrait);
        loginContainer = findView(R.id.login_container);
        unLoginContainer = findView(R.id.un_login_container);
        portrait.setOnClickListener(new PortraitClickListener(this));

        UiUtils.setTouchIntercept(portrait);

        // The login button acts only while no account is logged in; otherwise clicks do nothing.
        findView(R.id.login).setOnClickListener(new LoginClickListener());

        // Building the menu also records lastLockLabel, which onHiddenChanged compares
        // against.
        loadMenu();

        UiUtils.setStatusBarColor(activity, Color.WHITE);
    }

    private void refreshAccountView(final Account account) {
        // Logged out: the login prompt is shown and the portrait reset. lastAccountName is kept,
        // so logging back in as the same user only toggles the containers.
        if (account == null) {
            loginContainer.setVisibility(View.GONE);
            unLoginContainer.setVisibility(View.VISIBLE);
            portrait.setImageResource(R.drawable.sapi_default_portrait);
        } else if (account.getUsername().equals(lastAccountName)) {
            loginContainer.setVisibility(View.VISIBLE);
            unLoginContainer.setVisibility(View.GONE);
        } else {
            loginContainer.setVisibility(View.VISIBLE);
            unLoginContainer.setVisibility(View.GONE);

            lastAccountName = account.getUsername();
            displayName.setText(account.getUsername());

            // The default portrait is set before loadPortrait so the previous account's image is
            // cleared first.
            portrait.setImageResource(R.drawable.sapi_default_portrait);
            UiUtils.loadPortrait(activity.getApplicationContext(), portrait, account);
        }
    }

    /**
     * Items without an activity class do nothing. BaseWebviewActivity items get their target as
     * the title, their action as the URL, and a fixed business source. Other items pass their own
     * extras, or an empty Bundle if they have none.
     */
    void gotoRequest(NavigationRequest request) {
        if (request.getActivityClass() != null) {
            Bundle extras = request.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            if (request.getActivityClass() == BaseWebviewActivity.class) {
                extras.putString("extra_title", request.getTarget());
                extras.putString("extra_url", request.getAction());
                extras.putString("extra_business_source", "load_with_pass_sdk");
            }
            UiUtils.startActivity(activity, request.getActivityClass(), extras);
        }
    }

    /**
     * Rebuilds the seven menu entries in display order and binds them into the container through
     * ListMenu, with this fragment as the click listener. Each entry's redirect URL and referer
     * feed the statistic in onClick.
     */
    private void loadMenu() {
        LinearLayout container = (LinearLayout) findView(R.id.container);
        List<NavigationRequest> list = new ArrayList<NavigationRequest>();
        NavigationRequest request = new NavigationRequest("帐号管理",
                AccountMgrActivity.class);
        request.setSource("account_mgr");
        request.setFinishOnSuccess(true);
        request.setRedirectUrl("account_mgr");
        request.setReferer("click_in");
        list.add(request);

        // lock item
        request = createLockMenuItem();
        // Saving the lock item's tag here gives onHiddenChanged its reference label.
        lastLockLabel = request.getTag();
        request.setFinishOnSuccess(true);
        list.add(request);

        //create time syc
        request = new NavigationRequest("校准时间", TimeCalibrationActivity.class);
        request.setRedirectUrl("sync_time");
        request.setReferer("click_in");
        list.add(request);

        //help center
        request = new NavigationRequest("帮助中心", PassportUrls.feedbackUrl);
        // Web entries use BaseWebviewActivity as their class, so gotoRequest adds the title, URL
        // and source extras.
        request.setActivityClass(BaseWebviewActivity.class);
        request.setRedirectUrl("help_center");
        request.setReferer("click_in");
        list.add(request);

        //feedback
        request = new NavigationRequest("意见反馈", PassportUrls.feedbackV6Url);
        request.setActivityClass(BaseWebviewActivity.class);
        request.setRedirectUrl("feed_back");
        request.setReferer("click_in");
        request.setFinishOnSuccess(true);
        list.add(request);

        //recommend
        request = new NavigationRequest("推荐给好友");
        request.setFinishOnSuccess(false);
        request.setSource("social_share");
        request.setRedirectUrl("share_app");
        request.setReferer("click_in");
        list.add(request);

        // about security
        request = new NavigationRequest("关于安全中心", AboutActivity.class);
        request.setRedirectUrl("about_security");
        request.setReferer("click_in");
        list.add(request);

        ListMenu menu = new ListMenu(activity, list, container);
        menu.refresh();
        menu.setOnClickListener(this);
    }

    /**
     * The LoginManager is created on first use and reused afterwards. MeLoginCallback receives the
     * login outcome for this fragment.
     */
    final void doLogin() {
        if (loginManager == null) {
            loginManager = new LoginManager(activity, 0, false);
        }
        final LoginManager.LoginOptions options = new LoginManager.LoginOptions();
        options.mode = 3001;
        loginManager.startLogin(new MeLoginCallback(this), authHelper, options);
    }

    /**
     * Fingerprint hardware on M+ selects the fingerprint item with lock_type 0; otherwise the
     * gesture item with lock_type 1 is used, and its state depends on whether an app lock string
     * is stored. The tag holds the enabled or disabled label.
     */
    private NavigationRequest createLockMenuItem() {
        NavigationRequest lockRequest = new NavigationRequest();
        Bundle extras = new Bundle();
        lockRequest.setExtras(extras);
        lockRequest.setActivityClass(LockStateActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.getSystemService(FingerprintManager.class) != null
                && activity.getSystemService(FingerprintManager.class).isHardwareDetected()) {
            lockRequest.setTarget(getString(R.string.sc_settings_set_fingerprint_lock_btn_label));
            lockRequest.setRedirectUrl("finger_lock");
            lockRequest.setReferer("click_in");
            if (prefs.isFingerprintLock()) {
                lockRequest.setTag(getString(R.string.sc_settings_app_lock_enabled));
            } else {
                lockRequest.setTag(getString(R.string.sc_settings_app_lock_disabled));
            }
            extras.putInt("lock_type", 0);
        } else {

            lockRequest.setTarget(getString(R.string.sc_settings_set_app_lock_btn_label));
            lockRequest.setRedirectUrl("gesture_lock");
            lockRequest.setReferer("click_in");
            if (TextUtils.isEmpty(prefs.getAppLock())) {
                lockRequest.setTag(getString(R.string.sc_settings_app_lock_disabled));
            } else {
                lockRequest.setTag(getString(R.string.sc_settings_app_lock_enabled));
            }
            extras.putInt("lock_type", 1);
        }

        // 未登录，都显示空
        if (prefs.isUnbindedAll() || prefs.getCurLoginAccount() == null) {
            lockRequest.setTag(" ");
        }

        return lockRequest;
    }

    final void pickImage() {
        try {
            // Exactly on KitKat, ACTION_PICK on external images is used; every other version uses
            // ACTION_GET_CONTENT. Both return under request code 1002. Failures to start are only
            // logged.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 1002);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1002);
            }
        } catch (Throwable t) {
            com.baidu.sapi2.utils.Log.e(t);
        }
    }

    final void showPortraitDialog() {
        SelectPictureDialog dialog = new SelectPictureDialog(activity);
        dialog.setListener(new MePictureSelectListener(this));
        dialog.show();
    }

    final void takePhoto() {
        try {
            // Without mounted external storage, the capture is refused with a toast.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                Toast.makeText(activity, R.string.sc_select_pic_sdcard_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            File pictureFile = new File(getActivity().getExternalFilesDir(null), "camera_temp_image.jpg");
            // Any stale temp file is deleted first. onActivityResult reads the same fixed file
            // name back for request 1001.
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            File uriFile = new File(getActivity().getExternalFilesDir(null), "camera_temp_image.jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N, file URIs cannot be passed to another app, so a FileProvider content
            // URI is used. Its authority must match the app's declared provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.baidu.passport.securitycenter.downloadprovider", uriFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uriFile));
            }
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, 1001);
        } catch (Throwable e) {
            com.baidu.sapi2.utils.Log.e(e);
        }
    }

    /**
     * The clipper's result returns as request 1003 and is uploaded from onActivityResult.
     */
    private void startImageCrop(Uri uri) {
        Intent intent = new Intent(activity, ImageClipActivity.class);
        intent.putExtra("extra_business_from", 0);
        intent.setData(uri);
        startActivityForResult(intent, 1003);
    }

    /**
     * Uploading needs an active session; without one, a failure toast is shown. Otherwise
     * PortraitUploadCallback receives the bytes and the account used.
     */
    private void uploadPortrait(byte[] data) {
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        if (account == null) {
            UiUtils.showToast("头像修改失败，请稍后再试");
            return;
        }
        SapiAccountManager.getInstance().getAccountService().setPortrait(
                new PortraitUploadCallback(this, data, account), account.bduss, data, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100 gates the camera and 101 gates storage. An empty grantResults array counts
        // as a denial and shows the matching toast.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(activity, "请开启相机权限", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                Toast.makeText(activity, "请开启存储权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the captured temp file is sent to the clipper.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                File uriFile = new File(getActivity().getExternalFilesDir(null), "camera_temp_image.jpg");
                Uri uri = Uri.fromFile(uriFile);
                startImageCrop(uri);
            }
        } else if (requestCode == 1002) {
            // Gallery result: only a returned content URI is sent to the clipper.
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                startImageCrop(data.getData());
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                // Only non-null clipped image bytes are uploaded.
                byte[] image = data.getByteArrayExtra(ImageClipActivity.EXTRA_IMAGE);
                if (image != null) {
                    uploadPortrait(image);
                }
            }
        }
    }

    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (prefs.getCurLoginAccount() == null) {
                doLogin();
            }

        }
    }
}
