/*
 * Exposes CircularProgressView's sweep angle as an animatable Float property, so a property
 * animator can read and write it. Both get and set go through the view's own accessors on the
 * object passed in.
 */
package com.baidu.passport.securitycenter.view;

import android.util.Property;

class CurrentSweepAngleProperty extends Property<CircularProgressView, Float> {
    final CircularProgressView view;

    CurrentSweepAngleProperty(CircularProgressView view, Class<Float> type, String name) {
        super(type, name);
        this.view = view;
    }

    @Override
    public Float get(CircularProgressView object) {
        return object.getCurrentSweepAngle();
    }

    @Override
    public void set(CircularProgressView object, Float value) {
        object.setCurrentSweepAngle(value);
    }
}
