/*
 * Handles the two choices of the picture dialog for MeFragment. Each choice checks the matching
 * runtime permission on the fragment's activity. If the permission is missing it is requested, and
 * nothing else happens here. If it is granted, the flow goes straight to the fragment's pickImage
 * or takePhoto. After a request, the album or camera step must be resumed by whatever receives the
 * permission result.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.passport.securitycenter.view.SelectPictureDialog;

/**
 * 图片选择监听器
 */
class MePictureSelectListener implements SelectPictureDialog.PictureSelectListener {

    final MeFragment fragment;

    /**
     * Constructor
     *
     * @param fragment MeFragment
     */
    MePictureSelectListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectFromAlbum() {
        // Below API 23 the value 0 (PERMISSION_GRANTED) is used, so the album opens without
        // asking.
        int permissionAlbum = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
            fragment.activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) : 0;
        if (permissionAlbum != PackageManager.PERMISSION_GRANTED) {
            // The album request passes code 101; the camera request below passes 100. Any code
            // reading these results must use the same values.
            fragment.activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        } else {
            fragment.pickImage();
        }
    }

    @Override
    public void onTakePhoto() {
        // Same pattern as the album: below API 23 the value 0 counts as granted and takePhoto runs
        // at once; otherwise a missing camera permission is requested with code 100.
        int permissionCamera = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
            fragment.activity.checkSelfPermission(Manifest.permission.CAMERA) : 0;
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            fragment.activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            fragment.takePhoto();
        }
    }

}
