/*
 * Holds an account security check: contact and identity fields, a score, a uid, and the pending
 * item keys.
 */
package com.baidu.passport.securitycenter.biz.result;

import java.util.ArrayList;
import java.util.List;

/**
 * Account security check result.
 */
public class AccountSecurityCheckResult extends SapiResult {

    /**
     * Public, mutable and static, so one list is shared by every instance and any change to it is
     * visible everywhere.
     */
    public static List<String> checkItems = new ArrayList<>();

    static {
        checkItems.add("nomobile");
        checkItems.add("secondcard");
        checkItems.add("noidcert");
        checkItems.add("nolivingcert");
        checkItems.add("socialworklib");
        checkItems.add("nopasswd");
        checkItems.add("nologinprotect");
    }

    public String mobile;
    public String displayName;
    public String idName;
    public String idNum;

    public int score;

    public String uid;

    /**
     * Starts empty for each instance.
     */
    public List<String> pendingItems = new ArrayList<>();
}
