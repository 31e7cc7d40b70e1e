/* Stand-in for the sign-in SDK's account manager: holds the session account and the accounts that
 * have signed in on this device, kept in the app's SharedPreferences ("sapi_stand_in"). */
package com.baidu.sapi2;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.sapi2.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SapiAccountManager {

    /** Told when another app shares its login with this one (the stand-in shares none). */
    public interface ReceiveShareListener {
        void onReceiveShare();
    }

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static ReceiveShareListener receiveShareListener;

    private SapiConfiguration configuration;
    private final SapiAccountService accountService = new SapiAccountService();
    private SapiAccount session;
    private final List<SapiAccount> loginAccounts = new ArrayList<SapiAccount>();
    private final List<SapiAccount> touchidAccounts = new ArrayList<SapiAccount>();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public static void registerReceiveShareListener(ReceiveShareListener listener) {
        receiveShareListener = listener;
    }

    public synchronized void init(SapiConfiguration configuration) {
        this.configuration = configuration;
        load();
        SapiContext.getInstance().loadConfig();
    }

    public SapiConfiguration getConfignation() {
        return configuration;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public synchronized SapiAccount getSession() {
        return session;
    }

    public synchronized boolean isLogin() {
        return session != null;
    }

    /** A copy: callers may remove accounts while going through it. */
    public synchronized List<SapiAccount> getLoginAccounts() {
        return new ArrayList<SapiAccount>(loginAccounts);
    }

    /** Makes the account the session and keeps it among the login accounts. */
    public synchronized void validate(SapiAccount account) {
        if (account == null) {
            return;
        }
        session = account;
        loginAccounts.remove(account);
        loginAccounts.add(0, account);
        save();
        if (configuration != null) {
            accountService.webLogin(configuration.context, account.bduss);
        }
    }

    /** Ends the session, also on the server. */
    public synchronized void logout() {
        if (session != null && SapiServer.isConfigured()) {
            SapiServer.postAsync("/sapi/logout", SapiAccountService.fields("bduss", session.bduss),
                    new SapiServer.Answer() {
                        @Override
                        public void onAnswer(JSONObject json) {
                        }
                    });
        }
        session = null;
        save();
    }

    public synchronized void removeLoginAccount(SapiAccount account) {
        loginAccounts.remove(account);
        if (account != null && account.equals(session)) {
            session = null;
        }
        save();
    }

    synchronized List<SapiAccount> touchidAccounts() {
        return touchidAccounts;
    }

    private SharedPreferences prefs() {
        return configuration == null ? null
                : configuration.context.getSharedPreferences("sapi_stand_in", Context.MODE_PRIVATE);
    }

    private void load() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            String s = prefs.getString("session", null);
            session = s == null ? null : SapiAccount.fromJson(new JSONObject(s));
            readList(prefs.getString("login_accounts", "[]"), loginAccounts);
            readList(prefs.getString("touchid_accounts", "[]"), touchidAccounts);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    synchronized void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            prefs.edit()
                    .putString("session", session == null ? null : session.toJson().toString())
                    .putString("login_accounts", writeList(loginAccounts))
                    .putString("touchid_accounts", writeList(touchidAccounts))
                    .apply();
        } catch (Exception e) {
            Log.e(e);
        }
    }

    private static void readList(String json, List<SapiAccount> into) throws Exception {
        into.clear();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            into.add(SapiAccount.fromJson(array.getJSONObject(i)));
        }
    }

    private static String writeList(List<SapiAccount> accounts) throws Exception {
        JSONArray array = new JSONArray();
        for (SapiAccount account : accounts) {
            array.put(account.toJson());
        }
        return array.toString();
    }
}
