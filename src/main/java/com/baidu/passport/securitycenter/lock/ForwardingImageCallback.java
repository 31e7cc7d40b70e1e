/*
 * Wraps an ImageLoader callback so that a null bitmap reported as success reaches the wrapped
 * callback as onFailure instead. Real failures pass straight through.
 */
package com.baidu.passport.securitycenter.lock;

import android.graphics.Bitmap;

final class ForwardingImageCallback implements ImageLoader.ImageCallback {
    final ImageLoader.ImageCallback callback;

    ForwardingImageCallback(ImageLoader.ImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Bitmap image) {
        // Turns a null image into an Exception with the message "bitmap is null", so the wrapped
        // callback never receives a null bitmap in onSuccess.
        if(image == null) {
            this.callback.onFailure(new Exception("bitmap is null"));
        } else {
            this.callback.onSuccess(image);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        this.callback.onFailure(exception);
    }
}
