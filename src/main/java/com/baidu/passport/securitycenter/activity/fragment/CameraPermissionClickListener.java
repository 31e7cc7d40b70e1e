/*
 * Click handler for the camera permission dialog. It dismisses the fragment's permissionDialog,
 * then asks the host activity for the CAMERA permission with request code 0, so the answer arrives
 * in that activity's onRequestPermissionsResult.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.Manifest;
import android.view.View;

import com.baidu.passport.securitycenter.lock.UiUtils;

class CameraPermissionClickListener implements View.OnClickListener {

    final SecurityCheckFragment fragment;

    CameraPermissionClickListener(SecurityCheckFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        UiUtils.dismissDialog(fragment.getActivity(), fragment.permissionDialog);
        fragment.activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
    }
}
