/*
 * Encrypts and decrypts through a javax.crypto Cipher that is created and initialised anew on
 * every call from a string IV and key, using the algorithm and transformation given to the
 * constructor. encrypt pads the text with spaces to a multiple of 16 characters before running the
 * cipher, so it can work with a no-padding transformation. decrypt passes the bytes to the cipher
 * unchanged. Both throw on empty input and return null when the algorithm or padding is
 * unavailable.
 */
package com.baidu.passport.securitycenter.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Both constructors assign all three fields, so these initial values are never the ones used.
     */
    private String charset = "UTF-8";
    private String transformation = "AES/CBC/NoPadding";
    private String algorithm = "AES";

    public AesCipher(String algorithm, String transformation) {
        this(algorithm, transformation, "UTF-8");
    }

    public AesCipher(String algorithm, String transformation, String charset) {
        this.algorithm = algorithm;
        this.transformation = transformation;
        this.charset = charset;
    }

    public byte[] encrypt(String plainText, String iv, String key) throws Exception {
        if (plainText == null || plainText.length() == 0) {
            throw new Exception("Empty string");
        }
        byte[] result = null;
        try {
            // Only the IV is encoded with charset; the key and the padded text use the platform
            // default getBytes(). The IV must encode to the cipher's block size, 16 bytes for AES,
            // or init throws. Exceptions other than the two caught below propagate to the caller.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(charset));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // Padding happens after init and before doFinal, so a no-padding transformation always
            // receives whole blocks for single-byte text.
            plainText = pad(plainText);
            result = cipher.doFinal(plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public byte[] decrypt(byte[] code, String iv, String key) throws Exception {
        if (code == null || code.length == 0) {
            throw new Exception("Empty string");
        }
        byte[] result = null;
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(charset));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            result = cipher.doFinal(code);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends 16 - len % 16 spaces: 5 chars get 11 spaces, giving 16, and 16 chars get a full 16
     * more, giving 32. The length is counted in chars, not in encoded bytes.
     */
    private static String pad(String source) {
        int len = source.length();
        int add = 16 - len % 16;
        for (int i = 0; i < add; i++) {
            source += " ";
        }
        return source;
    }
}
