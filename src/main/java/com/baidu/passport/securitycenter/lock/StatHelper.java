/*
 * Sends a named usage event with a label to the statistics service.
 */
package com.baidu.passport.securitycenter.lock;

import com.baidu.mobstat.StatService;
import com.baidu.passport.securitycenter.SCApplication;

/** Usage events, handed to the statistics service. */
public final class StatHelper {

    private StatHelper() {
    }

    public static void onEvent(String eventId, String label) {
        // The application instance is used, so events can be sent from code with no screen
        // context.
        StatService.onEvent(SCApplication.getInstance(), eventId, label);
    }
}
