/*
 * Receives the page's download requests and opens each URL through an ACTION_VIEW intent, so
 * another app handles the file.
 */
package com.baidu.passport.securitycenter.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the page is handed to the system (a browser or download app).
 */
class DownloadStartListener implements DownloadListener {

    final SCWebView view;

    DownloadStartListener(SCWebView view) {
        this.view = view;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The view's context may not be an activity, and starting an activity from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no installed app can handle the URL, the exception is caught and the download is
            // silently dropped.
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing can open it
        }
    }
}
