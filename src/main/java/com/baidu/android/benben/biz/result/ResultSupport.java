/*
 * Carries a success flag, an error code, an error message and a map of extras, and can be passed
 * between components as a Parcelable. success starts as true, so a result counts as successful
 * until setSuccess(false) is called. The four fields go into a parcel in a fixed order: success,
 * code, message, extras.
 */
package com.baidu.android.benben.biz.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ResultSupport implements ResultDO {
	private boolean success = true;
	private String  errorCode;
	private String  errorMsg;

	private Map extras = new HashMap<String, Object>();

	public ResultSupport() {
	}

	public final void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public final void setSuccess(boolean success) {
		this.success = success;
	}

	public final boolean isSuccess() {
		return success;
	}

	public final String getErrorCode() {
		return errorCode;
	}

	public final void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return this.errorMsg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The parcel constructor reads the values back in this same order, so changing one side
		// alone would misread every later field.
		out.writeValue(success);
		out.writeString(errorCode);
		out.writeString(errorMsg);
		out.writeMap(extras);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ResultSupport createFromParcel(Parcel in) {
			return new ResultSupport(in);
		}

		public ResultSupport[] newArray(int size) {
			return new ResultSupport[size];
		}
	};

	private ResultSupport(Parcel in) {
		// success was written with writeValue as a boxed Boolean, so it is read back as a Boolean
		// and unboxed.
		success = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.errorCode = in.readString();
		this.errorMsg = in.readString();
		in.readMap(extras, Map.class.getClassLoader());
	}
	
}
