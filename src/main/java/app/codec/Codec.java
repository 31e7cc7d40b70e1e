/*
 * Static entry points: MD5 hex and Base64 encoding each use a fresh ByteEncoder per call, and
 * decoding uses the platform Base64 decoder.
 */
package app.codec;

import android.util.Base64;

/**
 * 字节码编码器。
 */
public class Codec {
	/**
	 * 计算字节数组的MD5并转换成hex格式。
	 */
	public static String toHex(byte[] data, boolean lang) {
		return new ByteEncoder().md5Hex(data, lang);
	}

	public static String toBase64(byte[] data) {
		return new ByteEncoder().toBase64(data);
	}

	public static byte[] fromBase64(byte[] fileBase64) {
		return Base64.decode(fileBase64, Base64.DEFAULT);
	}
}
