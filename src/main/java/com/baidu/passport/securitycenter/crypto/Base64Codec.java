/*
 * Converts between bytes and standard Base64 text using the alphabet held in alphabet[0]. Encoding
 * never emits '=' padding. Decoding accepts padded or unpadded text: decodeTo appends '=' to reach
 * a multiple of four, looks up every character with indexOf and writes the bytes into a
 * ByteArrayOutputStream. decode wraps this, logs any failure and returns null instead of throwing.
 */
package com.baidu.passport.securitycenter.crypto;

import com.baidu.sapi2.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Codec {

    /**
     * A one-element array. encodeTo always reads element 0, and indexOf reads whichever element
     * its start argument names.
     */
    static String[] alphabet = {"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"};

    public static String encode(byte[] data) {
        StringBuffer strBuf = encodeTo(data, 0, data.length, null);
        return strBuf.toString();
    }

    /**
     * Encodes binary data to Base64 representation (without '=' padding) and stores it in the given string buffer.
     *
     * @param  data contains the binary data.
     * @param  offset first element in source data to be translated.
     * @param  length number of elements to be translated.
     * @param  strBuf  is used to store the result.
     * @return strBuf containing the Base64 representation of the binary data.
     */
    public static StringBuffer encodeTo(byte[] data, int offset,
                                        int length, StringBuffer strBuf) {
        char[] al = alphabet[0].toCharArray();
        if (strBuf == null) {
            // The capacity is only a sizing hint. For example, 3 bytes give capacity 4 and produce
            // exactly 4 chars.
            strBuf = new StringBuffer(data.length*3/2);
        }
        int i;
        int triple;
        // Each whole 3-byte group becomes four 6-bit indices. Bytes 0x4D 0x61 0x6E form 0x4D616E,
        // which splits into 19, 22, 5 and 46 and encodes as "TWFu".
        for (i=offset; i<=offset+length-3; i+=3) {
            triple = ((data[i] & 0xFF) << 16)
                    | ((data[i+1] & 0xFF) << 8)
                    | (data[i+2] & 0xFF);
            strBuf.append(al[(triple >> 18) & 0x3F]);
            strBuf.append(al[(triple >> 12) & 0x3F]);
            strBuf.append(al[(triple >> 6) & 0x3F]);
            strBuf.append(al[triple & 0x3F]);
        }

        // Two leftover bytes give three chars: 0x4D 0x61 form 0x4D6100, giving indices 19, 22 and
        // 4, so "TWE" is written with no '='.
        if (i == offset+length-2) {
            triple = ((data[i] & 0xFF) << 16)
                    | ((data[i+1] & 0xFF) << 8);
            strBuf.append(al[(triple >> 18) & 0x3F]);
            strBuf.append(al[(triple >> 12) & 0x3F]);
            strBuf.append(al[(triple >> 6) & 0x3F]);
        }
        else if (i == offset+length-1) {
            triple = ((data[i] & 0xFF) << 16);
            strBuf.append(al[(triple >> 18) & 0x3F]);
            strBuf.append(al[(triple >> 12) & 0x3F]);
        }
        return strBuf;

    }

    /**
     * Returns the index (0 to 63) of the character in the alphabet, 0 for '=',
     * and throws a RuntimeException for any other character.
     */
    public static int indexOf(char ch, int start) {
        // Only start 0 exists, so any other start throws ArrayIndexOutOfBoundsException. The
        // lookup is a linear scan of the 64 chars.
        char[] al = alphabet[start].toCharArray();
        // Mapping '=' to 0 lets a padded quartet go through the same arithmetic; decodeTo then
        // stops before writing the bytes that padding stands for.
        if (ch == '=')
            return 0;
        for (int index=0; index<64; index++) {
            if (al[index] == ch)
                return index;
        }
        throw new RuntimeException("unexpected code: " +ch);
    }

    public static byte[] decode(String code) {
        if (code == null)
            return null;

        byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Invalid characters make indexOf throw a RuntimeException. It is caught here before
            // toByteArray runs, so result stays null.
            decodeTo(code, baos);
            result = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            com.baidu.sapi2.utils.Log.e(e);
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                com.baidu.sapi2.utils.Log.e(e);
            }
        }
        return result;
    }


    /**
     * Decodes a Base64 string to binary data and stores result in ByteArrayOutputStream.
     *
     * @param  base64 string containing the base64 representation of the binary data
     * @param  baos receives the decoded binary data
     */
    public static void decodeTo(String base64, ByteArrayOutputStream baos) {
        // codeLen is taken before padding. The loop therefore stops at the original length, and a
        // final partial quartet reads the appended '=' chars.
        int codeLen = base64.length();
        // Example: length 6 gives 6 % 4 = 2, so two '=' are added and the string becomes 8 chars.
        int pad = base64.length() % 4;
        if (pad > 0)
            pad = 4 - pad;

        while (pad > 0) {
            base64 = base64+"=";
            pad--;
        }

        int pos = 0;
        while (true) {
            // skip whitespace and control characters
            while (pos < codeLen && base64.charAt(pos) <= ' ')
                pos++;
            if (pos == codeLen)
                return;
            int accum = (indexOf(base64.charAt(pos), 0) << 18)
                    + (indexOf(base64.charAt(pos+1), 0) << 12)
                    + (indexOf(base64.charAt(pos+2), 0) << 6)
                    + indexOf(base64.charAt(pos+3), 0);
            baos.write((accum >> 16) & 0xFF);
            // '=' in the third position means the quartet carried one byte, and '=' in the fourth
            // means two. "TQ==" therefore writes only 0x4D.
            if (base64.charAt(pos+2) == '=')
                return;
            baos.write((accum >> 8) & 0xFF);
            if (base64.charAt(pos+3) == '=')
                return;
            baos.write(accum & 0xFF);
            pos += 4;
        }

    }

}
