/* Stand-in for the sign-in SDK's image-clip screen. Clipping needs a user at a touch screen, so the
 * stand-in returns the picture it was given (the intent's data URI) unchanged, as bytes in
 * EXTRA_IMAGE with RESULT_OK; RESULT_CANCELED when the picture cannot be read. */
package com.baidu.sapi2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageClipActivity extends Activity {

    public static final String EXTRA_IMAGE = "extra_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] image = null;
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            image = buf.toByteArray();
        } catch (Exception e) {
            Log.e(e);
        }
        if (image != null && image.length > 0) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE, image));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
