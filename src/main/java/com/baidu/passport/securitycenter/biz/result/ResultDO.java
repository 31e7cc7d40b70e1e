package com.baidu.passport.securitycenter.biz.result;

import android.os.Parcelable;

/**
 * Interface of the result DO.
 * <p/>
 * Model Object: represents the result of the service
 */
public interface ResultDO extends Parcelable {
}
