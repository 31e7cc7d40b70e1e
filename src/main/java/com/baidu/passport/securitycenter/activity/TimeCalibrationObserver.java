/*
 * Receives the server time from the calibration stream. Each timestamp is passed to the activity
 * and the display is then refreshed. An error passes null to the same handler and leaves the
 * display as it is.
 */
package com.baidu.passport.securitycenter.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class TimeCalibrationObserver implements Observer<Long> {

    TimeCalibrationObserver(TimeCalibrationActivity activity) {
        this.activity = activity;
    }

    final TimeCalibrationActivity activity;

    @Override
    public void onSubscribe(Disposable disposable) {}

    @Override
    public void onNext(Long timestamp) {
        activity.handleSyncResult(timestamp);
        activity.updateDisplay();
    }

    @Override
    public void onError(Throwable e) {
        activity.handleSyncResult(null);
    }

    @Override
    public void onComplete() {}
}
