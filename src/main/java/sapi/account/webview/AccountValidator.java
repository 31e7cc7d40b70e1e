/*
 * Turns account credentials into a new SapiAccount and passes it to the validate method of the
 * SapiAccountManager instance, taking either five separate strings or an Account whose getters
 * supply the same five values.
 */
package sapi.account.webview;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public class AccountValidator {
    public static void validateAccount(String bduss, String uid, String displayname, String username, String ptoken) {
        SapiAccount sapiAccount = new SapiAccount();
        sapiAccount.bduss = bduss;
        sapiAccount.uid = uid;
        sapiAccount.displayname = displayname;
        sapiAccount.username = username;
        sapiAccount.setPtoken(ptoken);
        SapiAccountManager.getInstance().validate(sapiAccount);
    }

    /**
     * Reads the five values through Account getters, so a null account throws NullPointerException
     * before any SapiAccount reaches validate.
     */
    public static void validateAccount(Account account) {
        SapiAccount sapiAccount = new SapiAccount();
        sapiAccount.bduss = account.getBduss();
        sapiAccount.uid = account.getUid();
        sapiAccount.displayname = account.getDisplayName();
        sapiAccount.username = account.getUsername();
        sapiAccount.setPtoken(account.getPtoken());
        SapiAccountManager.getInstance().validate(sapiAccount);
    }
}
