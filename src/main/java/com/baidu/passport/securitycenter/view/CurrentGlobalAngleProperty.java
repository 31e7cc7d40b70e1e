/*
 * Exposes CircularProgressView's global angle as an animatable Float property, so a property
 * animator can read and write it. Both get and set go through the view's own accessors on the
 * object passed in.
 */
package com.baidu.passport.securitycenter.view;

import android.util.Property;

class CurrentGlobalAngleProperty extends Property<CircularProgressView, Float> {
    final CircularProgressView view;

    CurrentGlobalAngleProperty(CircularProgressView view, Class<Float> type, String name) {
        super(type, name);
        this.view = view;
    }

    @Override
    public Float get(CircularProgressView object) {
        return object.getCurrentGlobalAngle();
    }

    @Override
    public void set(CircularProgressView object, Float value) {
        object.setCurrentGlobalAngle(value);
    }
}
