/*
 * Parcelable creator that rebuilds LockPatternView.SavedState from a parcel and makes typed arrays
 * for it.
 */
package com.baidu.passport.securitycenter.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<LockPatternView.SavedState> {
    @Override
    public LockPatternView.SavedState createFromParcel(Parcel in) {
        return new LockPatternView.SavedState(in);
    }

    @Override
    public LockPatternView.SavedState[] newArray(int size) {
        return new LockPatternView.SavedState[size];
    }
}
