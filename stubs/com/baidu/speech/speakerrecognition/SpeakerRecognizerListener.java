/* Stand-in for the speech SDK's speaker-recognition listener (a device SDK: microphone and voice
 * engine). */
package com.baidu.speech.speakerrecognition;

import com.baidu.speech.speakerrecognition.publicutility.SpeechError;

public interface SpeakerRecognizerListener {

    void onRecordStart();

    void onRecordFinish();

    void onUploadSignUpAudioStart(int index);

    void onUploadSignUpAudioFinish(int index, SpeechError error);

    void onError(SpeechError error);

    void onCancel();

    void onVerifyStart(int index);

    void onVerifyComplete(int index, SpeechError error);
}
