/*
 * Base result holding a success flag, code, message and an extras map. It writes them to a Parcel
 * as success, code, message, extras, and readFromParcel reads them back in that same order.
 * Changing the order on one side without the other corrupts every field after the change.
 */
package com.baidu.passport.securitycenter.biz.result;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Support ResultDo for easy implementation.
 */
public class ResultSupport implements ResultDO {

    private String code;
    private String message;
    /**
     * Defaults to true, so a new result counts as success until setSuccess(false) is called.
     */
    private boolean success = true;
    private Map<String, Object> extras = new HashMap<>();

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes the flag, so readFromParcel reads it back as a Boolean and unboxes it.
        dest.writeValue(success);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeMap(this.extras);
    }

    public static final Creator<ResultSupport> CREATOR = new ResultCreator();

    protected void readFromParcel(Parcel in) {
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.code = in.readString();
        this.message = in.readString();
        // readMap adds entries into the existing extras map rather than replacing it.
        in.readMap(this.extras, Map.class.getClassLoader());
    }

    public ResultSupport() {
    }

    /**
     * Package-private, so only classes in this package can build a result from a Parcel this way.
     */
    ResultSupport(Parcel in) {
        readFromParcel(in);
    }
}
