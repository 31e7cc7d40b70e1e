/*
 * Reads an incoming URI into a UriInfo holding its host, its minver query value and, for the otp
 * path, an OtpTarget carrying the uid. Separately, it decides whether a calling package is
 * authorized by matching its name and signing fingerprint against a table merged from two
 * SapiContext maps.
 */
package com.baidu.passport.securitycenter.uriauth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.passport.securitycenter.uriauth.model.AuthTarget;
import com.baidu.passport.securitycenter.uriauth.model.OtpTarget;
import com.baidu.sapi2.SapiContext;
import com.baidu.sapi2.utils.SapiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class parses incoming URIs and checks whether a calling package is authorized.
 */
public class UriAuthorizer {
    public static class UriInfo {
        public String host;
        public String minVersion;
        public AuthTarget target;
    }

    public static UriInfo parseUri(Uri uri) {
        UriInfo info = new UriInfo();
        info.host = uri.getHost();
        // Every slash is removed, so "/otp" and "/otp/" both become "otp". Any other path leaves
        // target null.
        String path = uri.getPath().replace("/", "");
        info.minVersion = uri.getQueryParameter("minver");

        if (path.equals("otp")) {
            info.target = new OtpTarget();
            ((OtpTarget) info.target).uid = uri.getQueryParameter("uid");
        }

        return info;
    }

    /**
     * This method checks if the caller is authorized to talk to SecurityCenter. If the caller's
     * package name and fingerprint matches the record in sapi authorization table, it will
     * be authorized.
     */
    public static boolean isAuthorized(Context ctx, String packageName) {
        if ((ctx == null) || TextUtils.isEmpty(packageName))
            return false;

        // Get authorized package table from sapi context
        Map<String, String> authPkgs = new HashMap<>();
        authPkgs.putAll(SapiContext.getInstance().getAuthorizedPackages());
        // This map is added second, so when both tables share a key, its fingerprint wins.
        authPkgs.putAll(SapiContext.getInstance().getSCAuthorizedPackages());

        // get signature for given package name
        String fingerprint = SapiUtils.getPackageSign(ctx, packageName);

        // An empty fingerprint means no signature was found, and the method returns false without
        // consulting the table.
        if (!TextUtils.isEmpty(fingerprint)) {
            for (String p : authPkgs.keySet()) {
                // match package name first
                if (packageName.matches(p)) {
                    // also match fingerprint
                    if (fingerprint.equals(authPkgs.get(p)))
                        return true;
                }
            }
        }
        return false;
    }
}
