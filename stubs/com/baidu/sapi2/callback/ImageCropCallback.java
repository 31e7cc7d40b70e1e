/* Stand-in for the sign-in SDK's image-crop callback: the host crops the picture and hands back the
 * result as Base64 text (null when cancelled). */
package com.baidu.sapi2.callback;

import android.content.Context;
import android.net.Uri;

public abstract class ImageCropCallback {

    public interface ImageCropResult {
        void onImageResult(String base64Image);
    }

    public abstract void onImageCrop(Context context, Uri uri, int width, int height, ImageCropResult result);
}
