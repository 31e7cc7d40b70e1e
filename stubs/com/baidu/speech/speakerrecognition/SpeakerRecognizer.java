/*
 * Stand-in for the speech SDK's speaker recognizer (a device: microphone and voice engine).
 * trySignUp/tryVerify start a recording, finishedTry ends it. A recording held longer than one
 * second is "recognized" as the text it was set to and yields a voiceprint digest of the speaker
 * this device hears: the system property standin.speaker (default "owner"), so a run can speak as
 * another person. A shorter hold yields no result (too short to recognize). Results come
 * asynchronously on the main thread, as from the SDK's upload.
 */
package com.baidu.speech.speakerrecognition;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.speakerrecognition.publicutility.SpeechError;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SpeakerRecognizer {

    public static final String SPEAKER_PROPERTY = "standin.speaker";
    private static final long MIN_HOLD_MS = 1000;
    private static final long UPLOAD_MS = 200;

    private static SpeakerRecognizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeakerRecognizerListener listener;
    private String productId;
    private String userId;
    private String registerText;
    private String verifyText;
    private String registerRecognizedText;
    private String verifyRecognizedText;
    private String registerMd5;
    private String verifyMd5;
    private int registerCount;
    private int registered;
    private int recordingIndex = -1;
    private boolean recordingVerify;
    private long recordStart;

    private SpeakerRecognizer() {
    }

    public static synchronized SpeakerRecognizer getInstance(Context context, SpeakerRecognizerListener listener) {
        if (instance == null) {
            instance = new SpeakerRecognizer();
        }
        instance.listener = listener;
        return instance;
    }

    public void releaseInstance() {
        synchronized (SpeakerRecognizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void resetRegister() {
        registered = 0;
        registerMd5 = null;
        registerRecognizedText = null;
    }

    public void resetVerify() {
        verifyMd5 = null;
        verifyRecognizedText = null;
    }

    public void setServerAddress(String serverAddress) {
        // The stand-in recognizes on the device; there is no voice server to reach.
    }

    public void setProductID(String productId) {
        this.productId = productId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRegisterText(String text) {
        this.registerText = text;
    }

    public void setVerifyText(String text) {
        this.verifyText = text;
    }

    public void setRegisterCount(int count) {
        this.registerCount = count;
    }

    public void trySignUp(int index) {
        startRecording(index, false);
    }

    public void tryVerify(int index) {
        startRecording(index, true);
    }

    private void startRecording(int index, boolean verify) {
        recordingIndex = index;
        recordingVerify = verify;
        recordStart = System.currentTimeMillis();
        listener.onRecordStart();
    }

    public void finishedTry() {
        if (recordingIndex < 0) {
            return;
        }
        final int index = recordingIndex;
        final boolean verify = recordingVerify;
        final long held = System.currentTimeMillis() - recordStart;
        recordingIndex = -1;
        listener.onRecordFinish();
        if (held <= MIN_HOLD_MS) {
            return;
        }
        final String digest = voiceprint();
        if (verify) {
            listener.onVerifyStart(index);
        } else {
            listener.onUploadSignUpAudioStart(index);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (verify) {
                    verifyRecognizedText = verifyText;
                    verifyMd5 = digest;
                    listener.onVerifyComplete(index, new SpeechError(0));
                } else {
                    registerRecognizedText = registerText;
                    registered++;
                    if (registered >= registerCount) {
                        registerMd5 = digest;
                    }
                    listener.onUploadSignUpAudioFinish(index, new SpeechError(0));
                }
            }
        }, UPLOAD_MS);
    }

    /** The digest of the heard speaker's voiceprint for this product and user. */
    private String voiceprint() {
        String speaker = System.getProperty(SPEAKER_PROPERTY, "owner");
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest((productId + "|" + userId + "|" + speaker).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getRegisterMd5() {
        return registerMd5;
    }

    public String getRegisterText() {
        return registerText;
    }

    public String getRegisterRecognizedText() {
        return registerRecognizedText;
    }

    public String getVerifyMd5() {
        return verifyMd5;
    }

    public String getVerifyText() {
        return verifyText;
    }

    public String getVerifyRecognizedText() {
        return verifyRecognizedText;
    }
}
