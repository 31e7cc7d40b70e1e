/*
 * Fetches the server's clock into Totp's static fields for fetchServerTime, by sending a HEAD
 * request to the time URL and parsing its Date header into epoch seconds.
 */
package app.totp;

import com.baidu.passport.securitycenter.lock.PassportUrls;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.Date;

final class ServerTimeThread extends Thread {
	
	@Override
	public void run() {
		try {
			super.run();
			// Reset first, so that a value left by an earlier run is never read as a fresh
			// success.
			Totp.timeError = true;
			Totp.serverTime = 0L;
			HttpHead head = new HttpHead(PassportUrls.getTimeUrl());
			HttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, Totp.timeoutSeconds * 1000);
			HttpConnectionParams.setSoTimeout(params, Totp.timeoutSeconds * 1000);

			Header dateHeader = client.execute(head).getLastHeader("Date");
			// A response with no Date header leaves timeError true and serverTime at 0.
			if (null == dateHeader) {
				return;
			}
			Date serverDate = DateUtils.parseDate(dateHeader.getValue());
			Totp.serverTime = serverDate.getTime() / 1000L;
			Totp.timeError = false;
		} catch (Exception e) {
			e.printStackTrace();
			Totp.timeError = true;
		}
	}
}
