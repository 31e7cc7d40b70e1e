/*
 * Whitens the dark strokes of a bitmap. Pixels whose red, green and blue are all at most 180
 * become gray 230, other nonzero pixels keep their RGB, and zero pixels stay zero. Pixels are read
 * through ImageAct into one row-major array, and a bitmap of the same size is built from it.
 */
package com.baidu.sapi2.biometrics.signature.util;

import android.graphics.Bitmap;

import com.baidu.sapi2.biometrics.base.utils.L;
import com.baidu.sapi2.biometrics.signature.view.ImageAct;

/**
 * Title:  [画板模块上传图片bitmap读取叠加算法]
 */
public class BitmapUtil {
    /**
     * bitmap去除黑边：深色像素替换为浅灰色，非透明像素只保留RGB
     */
    public static Bitmap grayBitmap(Bitmap bitmap) {
        try {
            ImageAct im = new ImageAct(bitmap);

            int[] pixels = new int[im.getWidth() * im.getHeight()];
            // 定义一个新的与之大小的画面中的像素阵列
            int newWidth = im.getWidth();
            int newHeight = im.getHeight();
            int[] newPixels = new int[newWidth * newHeight];

            im.getPixel(pixels, 0, 0);

            for (int y = 0; y < im.getHeight(); y++) {
                for (int x = 0; x < im.getWidth(); x++) {
                    // 表示透明度值
                    if (pixels[y * im.getWidth() + x] != 0) {
                        // 表示aRGB
                        int r = (pixels[y * im.getWidth() + x] & 0x00ff0000) >> 16;
                        int g = (pixels[y * im.getWidth() + x] & 0x0000ff00) >> 8;
                        int b = pixels[y * im.getWidth() + x] & 0x000000ff;

                        // Example: 0xFF102030 gives r=16, g=32 and b=48, all at most 180, so the
                        // new pixel is 0x00E6E6E6, because the alpha byte is not copied into
                        // tarColor.
                        if (r <= 180 && g <= 180 && b <= 180) {
                            r = g = b = 230;
                        }
                        int tarColor = (r << 16) | (g << 8) | b;

                        newPixels[y * im.getWidth() + x] = tarColor;
                    } else {
                        newPixels[y * im.getWidth() + x] =
                                pixels[y * im.getWidth() + x];
                    }
                }
            }

            return im.createImage(newPixels, im.getWidth(), im.getHeight());
        } catch (Exception e) {
            L.e(e);
        }
        // Any exception while reading or building the image is logged, and the caller gets null.
        return null;
    }

}
