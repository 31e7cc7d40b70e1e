/*
 * Emitting side of the time calibration stream. On subscription it blocks while Totp fetches the
 * server time, emits that single value and completes. An IOException or interruption reaches the
 * observer's onError.
 */
package com.baidu.passport.securitycenter.activity;

import java.io.IOException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.totp.Totp;

class TimeCalibrationSource implements ObservableOnSubscribe<Long> {

    TimeCalibrationSource(TimeCalibrationActivity activity) {
        this.activity = activity;
    }

    final TimeCalibrationActivity activity;

    @Override
    public void subscribe(ObservableEmitter<Long> e) throws IOException, InterruptedException {
        e.onNext(Totp.fetchServerTime(10));
        e.onComplete();
    }
}
