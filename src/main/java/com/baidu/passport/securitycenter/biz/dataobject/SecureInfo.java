/*
 * Holds an account's security details and converts them to and from a JSON object. toJson and the
 * String constructor use the same snake_case keys, so a key renamed in one must be renamed in the
 * other. JSON errors are logged and swallowed, which leaves a partly filled object or map rather
 * than an exception.
 */
package com.baidu.passport.securitycenter.biz.dataobject;

import com.baidu.sapi2.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :数据传输对象
 */
public class SecureInfo {
    public String userId;
    public String portrait;
    public String securityEmail;
    public String securityPhone;
    public boolean locked;
    public Long autoUnlockTime;
    public String protection;
    public boolean havePwd;

    public SecureInfo() {
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", this.userId);
            obj.put("portrait", this.portrait);
            obj.put("security_email", this.securityEmail);
            obj.put("security_phone", this.securityPhone);
            obj.put("is_locked", this.locked);
            // autoUnlockTime is a boxed Long. When it is null, org.json's put drops the key, and
            // reading it back then yields 0.
            obj.put("auto_unlock_time", this.autoUnlockTime);
            // A null protection is written as an empty string, so the key is always present and a
            // round trip turns null into "".
            obj.put("protection", this.protection == null ? "" : this.protection);
            obj.put("have_pwd", this.havePwd);
        } catch (JSONException e) {
            Log.e(e);
        }
        return obj;
    }

    public SecureInfo(String json) {
        try {
            // Malformed input throws here before any field is set, leaving null strings, false
            // flags and a null autoUnlockTime.
            JSONObject obj = new JSONObject(json);
            // Without a fallback, optString returns "" for a missing uid, while the other string
            // fields default to null.
            this.userId = obj.optString("uid");
            this.portrait = obj.optString("portrait", null);
            this.securityEmail = obj.optString("security_email", null);
            this.securityPhone = obj.optString("security_phone", null);
            this.locked = obj.optBoolean("is_locked", false);
            this.autoUnlockTime = obj.optLong("auto_unlock_time", 0);
            this.protection = obj.optString("protection", null);
            this.havePwd = obj.optBoolean("have_pwd", false);
        } catch (JSONException e) {
            Log.e(e);
        }
    }
}
