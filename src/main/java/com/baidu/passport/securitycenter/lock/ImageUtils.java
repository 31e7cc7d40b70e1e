/*
 * Helpers used when sharing a picture: one checks whether WeChat is present, the other turns a
 * bitmap into PNG bytes.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Picture helpers for sharing. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** Whether WeChat is installed on this device. */
    public static boolean isWeChatInstalled(Context context) {
        try {
            // The package manager throws when the package is missing, so reaching the next line
            // means it is installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The bitmap as PNG bytes; recycle frees the bitmap afterwards. */
    public static byte[] compressToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The bytes are already in the stream here, so recycling the bitmap does not change the
        // returned array.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
