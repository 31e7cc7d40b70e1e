/*
 * Looks up the checked tab's id in MainActivity's fragmentClasses and asks the activity to switch
 * to that fragment class.
 */
package com.baidu.passport.securitycenter.activity;

import android.widget.RadioGroup;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final MainActivity activity;

    TabCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.switchFragment(activity.fragmentClasses.get(checkedId));
    }

}
