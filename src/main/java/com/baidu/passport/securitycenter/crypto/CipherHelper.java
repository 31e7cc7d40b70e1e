/*
 * Encrypts and decrypts strings for the app with AES in CBC mode without padding, deriving the key
 * and IV from the configured client id. Ciphertext travels as Base64 text through Base64Codec. The
 * public methods return null for a null context or empty input, and the private helpers return
 * null on any failure because they catch every exception.
 */
package com.baidu.passport.securitycenter.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccountManager;

public class CipherHelper {
    public static String decrypt(Context ctx, String encryptedData) {
        if (ctx == null || TextUtils.isEmpty(encryptedData)) {
            return null;
        }

        // Note: the AES key and IV are derived from the client id.
        String key = SapiAccountManager.getInstance().getConfignation().clientId;
        return decryptWithKey(encryptedData, key);
    }

    public static String encrypt(Context ctx, String plainText) {
        if (ctx == null || TextUtils.isEmpty(plainText)) {
            return null;
        }

        // Note: the AES key and IV are derived from the client id.
        String key = SapiAccountManager.getInstance().getConfignation().clientId;
        return encryptWithKey(plainText, key);
    }

    private static String toHex(byte[] in) {
        StringBuilder o = new StringBuilder();
        for (byte b : in) {
            // Masking with 0x1ff sets bit 8, so toString always gives three hex digits;
            // substring(1) drops the leading 1. For example, 0x0A becomes "10a" and then "0a", and
            // -1 becomes "1ff" and then "ff".
            o.append(Integer.toString(b & 0x1ff, 16).substring(1));
        }
        return o.toString();
    }

    private static String encryptWithKey(String plainText, String secret) {
        String strAESKey = null;
        String encryptedStr = null;
        try {
            // Md5Util.md5 returns 32 hex chars. toHex hex-encodes their default-charset bytes into
            // 64 chars, so a digest starting "5d41" yields "35643431". The first 16 chars become
            // the key, giving 16 bytes for AES-128, and their reverse becomes the IV. A secret
            // that is empty after trim makes md5 return "", so substring throws and null is
            // returned.
            strAESKey = toHex(Md5Util.md5(secret.trim()).getBytes());
            String key = strAESKey.substring(0, 16);
            String iv_temp = strAESKey.substring(0, 16);
            String iv = new StringBuffer(iv_temp).reverse().toString();
            AesCipher cipher = new AesCipher("AES", "AES/CBC/NoPadding");
            byte[] encrypted = cipher.encrypt(plainText, iv, key);
            encryptedStr = Base64Codec.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedStr;
    }

    private static String decryptWithKey(String encryptedData, String secret) {
        String plainText = null;
        try {
            byte[] decodedBytes = Base64Codec.decode(encryptedData);
            String strAESKey = toHex(Md5Util.md5(secret.trim()).getBytes());
            String key = strAESKey.substring(0, 16);
            String iv_temp = strAESKey.substring(0, 16);
            String iv = new StringBuffer(iv_temp).reverse().toString();
            AesCipher cipher = new AesCipher("AES", "AES/CBC/NoPadding");
            // If Base64 decoding failed, decodedBytes is null and decrypt throws "Empty string",
            // which is caught here. The spaces added by AesCipher.pad are kept in the returned
            // text.
            byte[] raw = cipher.decrypt(decodedBytes, iv, key);
            plainText = new String(raw);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return plainText;
    }
}
