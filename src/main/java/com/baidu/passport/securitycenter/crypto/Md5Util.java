package com.baidu.passport.securitycenter.crypto;

import android.text.TextUtils;

import com.baidu.sapi2.utils.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(strValue.getBytes());
            byte[] byteArray = digest.digest();
            StringBuilder md5StrBuff = new StringBuilder("");

            for(int i = 0; i < byteArray.length; ++i) {
                int var = byteArray[i];
                if (var < 0) {
                    var += 256;
                }
                if (var < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(var));
            }

            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            com.baidu.sapi2.utils.Log.e(e);
        }
        return "";

    }
}
