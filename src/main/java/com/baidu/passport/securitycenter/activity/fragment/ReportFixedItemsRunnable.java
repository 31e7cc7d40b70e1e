/*
 * Holds the fragment and the old and new AccountSecurityCheckResult as final fields; run hands
 * them to reportFixedItems in that order, old first.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.biz.result.AccountSecurityCheckResult;

/**
 * Defers reportFixedItems so it runs later, with both results exactly as they were passed in.
 */
class ReportFixedItemsRunnable implements Runnable {

    final SecurityCheckFragment fragment;
    /**
     * Only references are stored, so any later change to these result objects is seen when run
     * executes.
     */
    final AccountSecurityCheckResult oldResult;
    final AccountSecurityCheckResult newResult;

    ReportFixedItemsRunnable(SecurityCheckFragment fragment,
            AccountSecurityCheckResult oldResult, AccountSecurityCheckResult newResult) {
        this.fragment = fragment;
        this.oldResult = oldResult;
        this.newResult = newResult;
    }

    @Override
    public void run() {
        fragment.reportFixedItems(oldResult, newResult);
    }
}
