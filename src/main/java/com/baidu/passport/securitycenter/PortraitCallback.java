/*
 * Receives the portrait download started by AuthActivty.loadPortrait, putting the bitmap into its
 * portraitView on success and only logging a failure.
 */
package com.baidu.passport.securitycenter;

import android.graphics.Bitmap;

import com.baidu.passport.securitycenter.lock.ImageLoader;
import com.baidu.sapi2.utils.Log;

class PortraitCallback implements ImageLoader.ImageCallback {

    final AuthActivty activity;

    PortraitCallback(AuthActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        activity.portraitView.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(Exception e) {
        Log.e(e);
    }
}
