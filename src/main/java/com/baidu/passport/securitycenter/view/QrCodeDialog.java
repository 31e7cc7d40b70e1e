/*
 * A dialog that shows a QR code for the share URL from the app's string resources, with a cancel
 * view that closes it. The code is drawn into a bitmap in the constructor; if encoding fails, the
 * image view keeps whatever the layout gives it and no stat event is sent.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.sapi2.utils.Log;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeDialog extends Dialog {

    public QrCodeDialog(Context context) {
        this(context, R.style.SCDialog);
    }

    /**
     * Asks ZXing for a 120 dp square, then reads the matrix size back because the encoder may
     * return other dimensions; returns null if encoding throws.
     */
    private Bitmap createQrBitmap(String content) {
        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            int width = UiUtils.dpToPx(getContext(), 120);
            int height = width;
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height);

            width = matrix.getWidth();
            height = matrix.getHeight();

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                // Pixels are stored row by row, so pixel (x, y) sits at y * width + x.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Log.e(e);
        } catch (IllegalArgumentException e) {
            Log.e(e);
        }
        return bitmap;
    }

    public QrCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.sc_view_qr_code_dialog);
        // Back key and outside touches are both disabled, so the cancel view is the only way to
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View cancel = findViewById(R.id.cancel);
        UiUtils.setTouchIntercept(cancel);
        cancel.setOnClickListener(new DismissClickListener(this));
        ImageView view = (ImageView) findViewById(R.id.code);

        String content = getContext().getString(R.string.sc_share_url);

        Bitmap bitmap = createQrBitmap(content);
        // The share event is counted only when a bitmap was made.
        if (bitmap != null) {
            StatHelper.onEvent("share_app", "qr_code_succ");
            view.setImageBitmap(bitmap);
        }
    }
}
