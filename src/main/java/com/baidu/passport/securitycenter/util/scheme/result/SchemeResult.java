/*
 * Builds the JSON text returned to an app that called in through a link. Subclasses extend fill,
 * and toResultString runs it on a new object.
 */
package com.baidu.passport.securitycenter.util.scheme.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer handed back to an app that called in through a link: a result code ("0" unless set)
 * and message, as JSON text.
 */
public class SchemeResult {

    private String resultCode = "0";
    private String resultMsg = "";

    /**
     * A null code makes put drop result_code from the text.
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /** Adds this result's own fields; subclasses add theirs. */
    protected void fill(JSONObject json) throws JSONException {
        json.put("result_code", resultCode);
        json.put("result_msg", resultMsg);
    }

    public String toResultString() {
        JSONObject json = new JSONObject();
        // With defaults the text is {"result_code":"0","result_msg":""}.
        try {
            fill(json);
        } catch (JSONException e) {
            com.baidu.sapi2.utils.Log.e(e);
        }
        return json.toString();
    }
}
