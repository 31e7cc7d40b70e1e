/*
 * Stand-in for the speech SDK's noise detector (a device: the microphone). It reports quiet
 * surroundings (0) when the app holds RECORD_AUDIO and 2 (no permission) otherwise, asynchronously
 * on the main thread, as the SDK does after listening for a moment.
 */
package com.baidu.speech.speakerrecognition.publicutility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class NoiseDetector {

    public interface NoiseDetectorListener {
        void onComplete(int errorCode);
    }

    private static final long LISTEN_MS = 300;

    private final Context context;
    private NoiseDetectorListener listener;

    public NoiseDetector(Context context) {
        this.context = context;
    }

    public void setNoiseDetectorListener(NoiseDetectorListener listener) {
        this.listener = listener;
    }

    public void performNoiseDetection() {
        final int result = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED ? 0 : 2;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(result);
                }
            }
        }, LISTEN_MS);
    }
}
