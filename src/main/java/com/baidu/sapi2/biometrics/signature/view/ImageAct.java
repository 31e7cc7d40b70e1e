/*
 * Holds one Bitmap, taken as given, decoded from a drawable resource, or decoded from an asset and
 * scaled by factors; it reads the bitmap's size and pixels, and free recycles it.
 */
package com.baidu.sapi2.biometrics.signature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class ImageAct {
    /**
     * Public and set to null by free, so callers must check for null after freeing.
     */
    public Bitmap bitmap;

    public ImageAct(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageAct(Context context, int resId) {
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * imgWidth and imgHeight are scale factors, not pixel sizes: 0.5f and 0.5f turn a 200x100
     * asset into 100x50.
     */
    public ImageAct(Context context, String assetName, float imgWidth, float imgHeight) throws IOException {
        InputStream inputStream = context.getAssets().open(assetName);
        this.bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        // setScaleSize reads the size of this.bitmap, which is the decoded source at this point,
        // so the whole image is scaled.
        this.bitmap = setScaleSize(this.bitmap, imgWidth, imgHeight);
    }

    public static void free(ImageAct imageAct) {
        // A null imageAct throws inside the try and is only printed; otherwise the field ends up
        // null once the bitmap is recycled.
        try {
            if (imageAct.bitmap != null) {
                if (!imageAct.bitmap.isRecycled()) {
                    imageAct.bitmap.recycle();
                    if (imageAct.bitmap.isRecycled())
                        imageAct.bitmap = null;
                } else {
                    imageAct.bitmap = null;
                }
            } else {
                imageAct.bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap setScaleSize(Bitmap source, float widthScale, float heightScale) {
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);
        source = Bitmap.createBitmap(source, 0, 0, getWidth(), getHeight(), matrix, true);
        return source;
    }

    public Bitmap createImage(int[] colors, int width, int height) {
        // colors must hold at least width*height entries; RGB_565 keeps no alpha.
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.RGB_565);
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    public int[] getPixel(int[] pixels, int x, int y) {
        // Copies the whole bitmap row by row with a stride equal to the width, so pixels needs
        // width*height entries whatever x and y are.
        this.bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return pixels;
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }
}
