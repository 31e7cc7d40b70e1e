package com.baidu.passport.securitycenter.activity;

/**
 * Observer for the network time sync driven by TimeCalibrationSource.
 */
class TimeCalibrationObserver implements c.a.f_2<Long> {

    TimeCalibrationObserver(TimeCalibrationActivity activity) {
        this.activity = activity;
    }

    final TimeCalibrationActivity activity;

    @Override
    public void a(c.a.b.b_2 disposable) {}

    @Override
    public void a(Long timestamp) {
        activity.handleSyncResult(timestamp);
        activity.updateDisplay();
    }

    /**
     * A failure is passed on as a null result, and the display is not updated.
     */
    @Override
    public void a(Throwable e) {
        activity.handleSyncResult(null);
    }

    @Override
    public void b() {}
}
