/*
 * Rebuilds PushMessage objects through its Parcel constructor and allocates PushMessage arrays,
 * clamping a negative size to zero (-3 gives an empty array).
 */
package com.baidu.passport.securitycenter.biz.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

final class PushMessageCreator implements Parcelable.Creator<PushMessage> {
    @Override
    public PushMessage createFromParcel(Parcel in) {
        return new PushMessage(in);
    }

    @Override
    public PushMessage[] newArray(int size) {
        return new PushMessage[Math.max(size, 0)];
    }
}
