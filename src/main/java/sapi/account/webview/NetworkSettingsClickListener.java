/*
 * Click listener that opens the system wireless settings screen through the context it was built
 * with.
 */
package sapi.account.webview;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the system's network settings from the no-network view.
 */
final class NetworkSettingsClickListener implements View.OnClickListener {
    final Context context;

    NetworkSettingsClickListener(Context context) {
        this.context = context;
    }

    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a non-Activity context such as an Application needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity starts it in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
