/*
 * Parcelable.Creator that rebuilds a ResultSupport through its Parcel constructor and makes
 * ResultSupport arrays whose slots start null.
 */
package com.baidu.passport.securitycenter.biz.result;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultCreator implements Parcelable.Creator<ResultSupport> {
    @Override
    public ResultSupport createFromParcel(Parcel source) {
        return new ResultSupport(source);
    }

    @Override
    public ResultSupport[] newArray(int size) {
        return new ResultSupport[size];
    }
}
