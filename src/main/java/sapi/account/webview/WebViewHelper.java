package sapi.account.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.passport.securitycenter.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;

public class WebViewHelper {
    /**
     * Each setup step stands alone. Only the progress bar step catches its own failure, so an
     * error there is just logged and the other two views are still installed.
     */
    public static void initViews(Context context, SapiWebView sapiWebView) {
        setupProgressBar(context, sapiWebView);
        setupNoNetworkView(context, sapiWebView);
        setupTimeoutView(context, sapiWebView);
    }

    public static void setupNoNetworkView(Context context, SapiWebView sapiWebView) {
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE. Because the root is null, the
        // layout params of the XML root are not applied to the inflated view.
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.layout_sapi_network_unavailable, null);
        inflate.findViewById(R.id.btn_network_settings).setOnClickListener(new NetworkSettingsClickListener(context));
        sapiWebView.setNoNetworkView(inflate);
    }

    public static void setupProgressBar(Context context, SapiWebView sapiWebView) {
        try {
            // 16842872 is android.R.attr.progressBarStyleHorizontal
            ProgressBar progressBar = new ProgressBar(context, null, 16842872);
            // -1 is MATCH_PARENT width, and the bar is pinned at x=0, y=0. Its height is 2 dp, so
            // about 6 px on a density-3.0 screen.
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, SapiUtils.dip2px(context, 2.0f), 0, 0));
            sapiWebView.setProgressBar(progressBar);
        } catch (Throwable th) {
            Log.e(th);
        }
    }

    public static void setupTimeoutView(Context context, SapiWebView sapiWebView) {
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.layout_sapi_loading_timeout, null);
        // The same inflated view goes to the retry listener, so a retry hides exactly the view
        // that SapiWebView shows.
        inflate.findViewById(R.id.btn_retry).setOnClickListener(new RetryClickListener(sapiWebView, inflate));
        sapiWebView.setTimeoutView(inflate);
    }
}
