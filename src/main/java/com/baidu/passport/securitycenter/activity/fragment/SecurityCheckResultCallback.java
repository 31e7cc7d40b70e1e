package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.biz.result.AccountSecurityCheckResult;
import com.baidu.passport.securitycenter.api.listener.AccountSecurityCheckListener;

class SecurityCheckResultCallback implements AccountSecurityCheckListener {

    SecurityCheckResultCallback(SecurityCheckSubmitCallback owner) {
        this.owner = owner;
    }

    final SecurityCheckSubmitCallback owner;

    @Override
    public void onResult(final AccountSecurityCheckResult result) {
        // The result is dropped if the fragment fails isAdded() or its activity is finishing, so no UI
        // is touched.
        if (!owner.fragment.isAdded() || owner.fragment.getActivity().isFinishing()) {
            return;
        }

        // A score of 0 is replaced with 28, and every check item except secondcard is marked
        // pending.
        if (result.score == 0) {
            result.score = 28;
            result.pendingItems.addAll(AccountSecurityCheckResult.checkItems);
            result.pendingItems.remove("secondcard");
        }

        final SecurityCheckFragment fragment = owner.fragment;
        result.uid = owner.account.getUid();
        // The previous result is passed in before the next line overwrites it.
        fragment.reportFixedItemsAsync(fragment.accountCheckResult, result);
        owner.fragment.accountCheckResult = result;
        fragment.updateRiskLevel(result.score);
        fragment.showPromoMessages(result.pendingItems);
        // Code 63208 triggers queryAuth with type 3 for the same account.
        if ("63208".equals(result.getCode())) {
            owner.fragment.queryAuth(3, owner.account);
        }
    }
}
