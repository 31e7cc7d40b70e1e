/* Stand-in for the speech SDK's error value: 0 means success. */
package com.baidu.speech.speakerrecognition.publicutility;

public class SpeechError {

    public int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }
}
