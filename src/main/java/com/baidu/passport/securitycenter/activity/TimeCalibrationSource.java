package com.baidu.passport.securitycenter.activity;

import java.io.IOException;

import app.totp.Totp;

class TimeCalibrationSource implements c.a.d_2<Long> {

    TimeCalibrationSource(TimeCalibrationActivity activity) {
        this.activity = activity;
    }

    final TimeCalibrationActivity activity;

    /**
     * Emits one network time value, then completes; an IOException or InterruptedException goes to
     * the stream.
     */
    @Override
    public void a(c.a.c_2<Long> e) throws IOException, InterruptedException {
        e.a(Totp.getNetworkTime(10));
        e.b();
    }
}
