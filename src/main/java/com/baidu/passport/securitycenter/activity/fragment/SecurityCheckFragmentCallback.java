/*
 * Bind listener for the security check fragment that overrides only the finish event. The other
 * events keep the base listener's handling.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.lock.AccountBindHelper;

class SecurityCheckFragmentCallback extends AccountBindHelper.BindListener {

    SecurityCheckFragmentCallback(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    final SecurityCheckFragment fragment;

    /**
     * When binding finishes, sets both recheck flags before calling the fragment's onHiddenChanged(false).
     */
    @Override
    public void onFinish() {
        super.onFinish();
        fragment.prefs.setToolFgRecheck(true);
        fragment.prefs.setSecCheckFgRecheck(true);
        fragment.onHiddenChanged(false);
    }
}
