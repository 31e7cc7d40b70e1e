/*
 * Adds the client id and version code to the base link answer.
 */
package com.baidu.passport.securitycenter.util.scheme.result;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer to an authorized OTP call: this client's id and the app's version code. */
public class OtpResult extends SchemeResult {

    public String clientId;
    public String appVersionCode;

    @Override
    protected void fill(JSONObject json) throws JSONException {
        // The base fields are written first, so both keys sit alongside result_code and
        // result_msg.
        super.fill(json);
        // org.json removes a key put with null, so an unset field is left out of the text.
        json.put("client_id", clientId);
        json.put("app_version_code", appVersionCode);
    }
}
