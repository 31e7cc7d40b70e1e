/* Stand-in for the sign-in SDK's context: the current account, the accounts with fingerprint login,
 * and the sign-in configuration's tables (apps allowed to call, as package pattern -> signature
 * MD5, and the authorized web domains). The tables are empty unless the stand-in passport server's
 * sign-in configuration (/sapi/config) lists entries; they are fetched when the SDK is set up and
 * after each sign-in. */
package com.baidu.sapi2;

import com.baidu.sapi2.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SapiContext {

    private static final SapiContext INSTANCE = new SapiContext();

    private volatile Map<String, String> authorizedPackages = Collections.emptyMap();
    private volatile Map<String, String> scAuthorizedPackages = Collections.emptyMap();
    private volatile List<String> authorizedDomains = Collections.emptyList();

    private SapiContext() {
    }

    public static SapiContext getInstance() {
        return INSTANCE;
    }

    /** A copy of the session account, or null when no one is signed in. */
    public SapiAccount getCurrentAccount() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        return session == null ? null : copy(session);
    }

    public List<SapiAccount> getTouchidAccounts() {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        synchronized (manager) {
            List<SapiAccount> copies = new ArrayList<SapiAccount>();
            for (SapiAccount account : manager.touchidAccounts()) {
                copies.add(copy(account));
            }
            return copies;
        }
    }

    /** Adds the account, or replaces the entry with the same uid. */
    public void addTouchidAccounts(SapiAccount account) {
        if (account == null) {
            return;
        }
        SapiAccountManager manager = SapiAccountManager.getInstance();
        synchronized (manager) {
            List<SapiAccount> accounts = manager.touchidAccounts();
            accounts.remove(account);
            accounts.add(copy(account));
            manager.save();
        }
    }

    public Map<String, String> getAuthorizedPackages() {
        return authorizedPackages;
    }

    public Map<String, String> getSCAuthorizedPackages() {
        return scAuthorizedPackages;
    }

    public List<String> getAuthorizedDomains() {
        return authorizedDomains;
    }

    /** Fetches the sign-in configuration from the stand-in server, when one is configured. */
    void loadConfig() {
        if (!SapiServer.isConfigured()) {
            return;
        }
        SapiServer.postAsync("/sapi/config", new HashMap<String, String>(), new SapiServer.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                if (json == null) {
                    return;
                }
                try {
                    authorizedPackages = readMap(json.optJSONObject("authorized_packages"));
                    scAuthorizedPackages = readMap(json.optJSONObject("sc_authorized_packages"));
                    List<String> domains = new ArrayList<String>();
                    JSONArray array = json.optJSONArray("authorized_domains");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        domains.add(array.getString(i));
                    }
                    authorizedDomains = domains;
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        });
    }

    private static Map<String, String> readMap(JSONObject json) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        }
        return map;
    }

    private static SapiAccount copy(SapiAccount account) {
        try {
            return SapiAccount.fromJson(account.toJson());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
