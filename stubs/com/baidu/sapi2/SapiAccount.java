/* Stand-in for the sign-in SDK's account: a signed-in user's uid, names and tokens. Two accounts
 * are equal when their uids are. */
package com.baidu.sapi2;

import org.json.JSONException;
import org.json.JSONObject;

public class SapiAccount {
    public String uid;
    public String bduss;
    public String username;
    public String displayname;
    public String email;
    public String phone;
    private String ptoken;
    String stoken;

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SapiAccount && uid != null && uid.equals(((SapiAccount) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("bduss", bduss);
        json.put("username", username);
        json.put("displayname", displayname);
        json.put("email", email);
        json.put("phone", phone);
        json.put("ptoken", ptoken);
        json.put("stoken", stoken);
        return json;
    }

    static SapiAccount fromJson(JSONObject json) {
        SapiAccount account = new SapiAccount();
        account.uid = json.optString("uid", null);
        account.bduss = json.optString("bduss", null);
        account.username = json.optString("username", null);
        account.displayname = json.optString("displayname", null);
        account.email = json.optString("email", null);
        account.phone = json.optString("phone", null);
        account.ptoken = json.optString("ptoken", null);
        account.stoken = json.optString("stoken", null);
        return account;
    }
}
