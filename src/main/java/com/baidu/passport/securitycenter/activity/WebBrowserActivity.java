/*
 * Shows a web page in an SCWebView chosen from the intent, where EXTRA_URL holds a URI and
 * EXTRA_CATAGORY selects how it is handled. setupViews attaches the no-network and timeout pages
 * and a thin progress bar, then loads by category. Category 1 is a link with host url and path
 * /view, whose url parameter loads only when its host matches an authorized domain. Category 2
 * loads the URI itself as the service agreement; any other value loads nothing.
 */
package com.baidu.passport.securitycenter.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.view.SCWebView;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;

import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class WebBrowserActivity extends SCBaseActivity {
	private Uri uri;
	private int category;
	SCWebView webView;

	@Override
	protected void onBackPress() {
		super.onBackPress();
		// After the base back handling the activity always closes.
		finish();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		webView = (SCWebView) findViewById(R.id.sc_web_browser_webview);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View errorPageView = inflater.inflate(R.layout.layout_sapi_network_unavailable, null);
		webView.setNoNetworkView(errorPageView);

		View pageTimeoutView = inflater.inflate(R.layout.layout_sapi_loading_timeout, null);
		webView.setTimeoutView(pageTimeoutView);

		View retryBtn = pageTimeoutView.findViewById(R.id.btn_retry);
		retryBtn.setOnClickListener(new WebBrowserRetryClickListener(this, pageTimeoutView));

		// Building the progress bar is guarded, so a failure there is only logged and the page
		// still loads without it.
		try {
			ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
			// Full width and 2 dp high, placed at the top-left of the web view.
			pb.setLayoutParams(new AbsoluteLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, SapiUtils
					.dip2px(this, 2), 0, 0));
			webView.setProgressBar(pb);
		}
		catch (Throwable e) {
			Log.e(e);
		}

		switch (category) {
		case 1:
			final String host = uri.getHost();
			final String path = uri.getPath();
			// Any other host or path leaves the web view empty but the activity open.
			if (!host.equals("url") || !path.equals("/view")) {
				break;
			}
			String url = uri.getQueryParameter("url");
			if (null == url) {
				Toast.makeText(this, R.string.sc_common_invalid_params, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			try {
				// getQueryParameter already returns a decoded value, so this decodes a second
				// time; a parameter sent as %2541 ends up as A.
				url = URLDecoder.decode(url, "utf-8");
				List<String> serverDomains = SapiUtils.getAuthorizedDomains();
				URL pageUrl = new URL(url);
				String pageHost = pageUrl.getHost();
				String[] labels;
				if (pageHost.lastIndexOf(":") == -1) {
					labels = pageHost.split("\\.");
				}
				else {
					labels = pageHost.substring(0, pageHost.lastIndexOf(":")).split("\\.");
				}
				if (labels.length < 3) {
					finish();
					return;
				}
				String domain = labels[labels.length - 2] + "." + labels[labels.length - 1];
				String subDomain = labels[labels.length - 3] + "." + labels[labels.length - 2] + "." + labels[labels.length - 1];
				if (!serverDomains.contains(domain) && !serverDomains.contains(subDomain)) {
					finish();
					return;
				}
				String title = uri.getQueryParameter("title");
				if (title != null) {
					setTitleText(title);
				}
				webView.loadUrl(url);
			}
			catch (Exception e) {
				Toast.makeText(this, R.string.sc_common_invalid_params, Toast.LENGTH_LONG).show();
				finish();
				break;
			}
			break;
		case 2:
			webView.loadUrl(uri.toString());
			setTitleText(R.string.sc_app_fingerprint_lock_service_agreement);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_web_browser);
		uri = Uri.parse(getIntent().getStringExtra("EXTRA_URL"));
		// Category defaults to 0, which matches no case in setupViews.
		category = getIntent().getIntExtra("EXTRA_CATAGORY", 0);
		if (null == uri) {
			Toast.makeText(WebBrowserActivity.this, R.string.sc_common_invalid_params, Toast.LENGTH_LONG).show();
			finish();
		}
		else {
			setupViews();
		}
	}
}
