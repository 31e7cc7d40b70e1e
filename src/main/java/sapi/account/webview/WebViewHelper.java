/*
 * Fits a SapiWebView with three extras built from the given context: a horizontal progress bar, an
 * inflated no-network view whose settings button gets a NetworkSettingsClickListener, and an
 * inflated timeout view whose retry button posts a reload through RetryClickListener. initViews
 * runs the three setups in that order, and each one is public and can also be called alone.
 */
package sapi.account.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.passport.securitycenter.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;

public class WebViewHelper {
    public static void initViews(Context context, SapiWebView sapiWebView) {
        setupProgressBar(context, sapiWebView);
        setupNoNetworkView(context, sapiWebView);
        setupTimeoutView(context, sapiWebView);
    }

    public static void setupNoNetworkView(Context context, SapiWebView sapiWebView) {
        // Because the root is null, the layout params of the XML root are not applied to the
        // inflated view.
        View noNetworkView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_sapi_network_unavailable, null);
        noNetworkView.findViewById(R.id.btn_network_settings).setOnClickListener(new NetworkSettingsClickListener(context));
        sapiWebView.setNoNetworkView(noNetworkView);
    }

    public static void setupProgressBar(Context context, SapiWebView sapiWebView) {
        // Only this setup is guarded: any Throwable from building or attaching the bar is logged
        // through Log.e and swallowed, so initViews still goes on to the no-network and timeout
        // views.
        try {
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // The bar is pinned at x=0, y=0. Its height is 2 dp, so about 6 px on a density-3.0
            // screen.
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SapiUtils.dip2px(context, 2.0f), 0, 0));
            sapiWebView.setProgressBar(progressBar);
        } catch (Throwable th) {
            Log.e(th);
        }
    }

    public static void setupTimeoutView(Context context, SapiWebView sapiWebView) {
        View timeoutView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_sapi_loading_timeout, null);
        // The listener holds this same timeoutView instance, so a retry hides exactly the view
        // handed to setTimeoutView before the page reloads.
        timeoutView.findViewById(R.id.btn_retry).setOnClickListener(new RetryClickListener(sapiWebView, timeoutView));
        sapiWebView.setTimeoutView(timeoutView);
    }
}
