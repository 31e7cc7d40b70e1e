/*
 * Stand-in for the camera QR capture screen (com.zxing.activity.CaptureActivity). There is no
 * camera here: it decodes a picture it is given (extra "image_path", a file path, or the intent's
 * data Uri) with zxing core, or returns the text handed in (extra "text", or typed into its small
 * screen). The result goes back as RESULT_OK with extra "result_text"; a picture without a code
 * or Back gives RESULT_CANCELED.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.InputStream;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = intent.getStringExtra("text");
        if (text != null) {
            finishWith(text);
            return;
        }
        Bitmap picture = loadPicture(intent);
        if (picture != null) {
            finishWith(decode(picture));
            return;
        }
        showInput();
    }

    private Bitmap loadPicture(Intent intent) {
        try {
            String path = intent.getStringExtra("image_path");
            if (path != null || intent.getData() != null) {
                InputStream in = path != null ? new FileInputStream(path)
                        : getContentResolver().openInputStream(intent.getData());
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            // unreadable picture: nothing decoded
        }
        return null;
    }

    /** The text of the QR code (or other barcode) in the picture, or null. */
    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void showInput() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("QR code text");
        layout.addView(input);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(input.getText().toString());
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private void finishWith(String text) {
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("result_text", text);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
