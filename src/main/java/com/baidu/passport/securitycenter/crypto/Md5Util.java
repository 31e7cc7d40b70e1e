/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters. It returns an
 * empty string for null or empty input, or when MD5 is unavailable.
 */
package com.baidu.passport.securitycenter.crypto;

import android.text.TextUtils;

import com.baidu.sapi2.utils.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text is hashed in the platform default charset, so non-ASCII input depends on
            // that charset.
            digest.update(text.getBytes());
            byte[] byteArray = digest.digest();
            StringBuilder md5StrBuff = new StringBuilder("");

            for(int i = 0; i < byteArray.length; ++i) {
                // Adding 256 turns a signed byte into 0..255, and values under 16 get a leading
                // zero, so each byte is exactly two chars. For example, -16 becomes 240, written
                // "f0", and 10 is written "0a".
                int value = byteArray[i];
                if (value < 0) {
                    value += 256;
                }
                if (value < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(value));
            }

            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(e);
        }
        return "";

    }
}
