/*
 * Turns byte arrays into text in two ways: an MD5 digest as a 32-character hex string, and a
 * standard Base64 string with '=' padding and no line breaks, built by hand from the 64-character
 * alphabet.
 */
package app.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字节数组编码（MD5 hex、base64）。
 */
class ByteEncoder {
	/**
	 * md5 转为 16进制字符串。
	 * @param data 原数据。
	 * @param lang 是否大写。
	 *
	 * @return md5 转为 16进制字符串。
	 */
	public String md5Hex(byte[] data, boolean lang) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(data);
			return toHexString(md5.digest(), "", lang);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private char[] base64EncodeChars = new char[] { 'A', 'B', 'C', 'D', 'E',
			'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
			'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e',
			'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
			's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', '+', '/' };

	/**
	 * 返回hex字符串。
	 *
	 * @param bytes 字节数组。
	 * @param joiner 连接符。
	 * @param lang 是否大写。
	 *
	 * @return 返回hex字符串。
	 *
	 */
	private String toHexString(byte[] bytes, String joiner, boolean lang) {

		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xFF keeps negative bytes positive, and a value below 16 gets a leading
			// zero, so 0x0A becomes "0a".
			String hex = Integer.toHexString(b & 0xFF);
			if (lang) {
				hex = hex.toUpperCase();
			}
			if (hex.length() == 1) {
				sb.append("0");
			}
			sb.append(hex).append(joiner);
		}
		return sb.toString();
	}

	/**
	 * byte[]to base64。
	 *
	 * @param data 字节数组。
	 *
	 * @return 字节数组转base64。
	 *
	 */
	public String toBase64(byte[] data) {
		if (data == null || data.length == 0) return "";
		StringBuilder out = new StringBuilder();
		int i = 0, shift = 6, pos = 0, left = 0; byte b = 0;
		// Works in bits: i is the next bit index and pos its byte, while shift and left track how
		// a 6-bit group straddles byte edges. len % 3 equals the '=' count, so 1 byte gives 8 % 3
		// = 2 and 2 bytes give 16 % 3 = 1.
		int len = data.length * 8;
		int odd = len % 3;
		do {
			if (left <= 0 || shift <= 0) {
				if (left == 0){
					b = (byte) ((data[pos] & 0xFF) >> (8 - shift));
					left = 2; shift = 4;
				} else if (shift == 0) {
					b = (byte) (data[pos] & 0x3F);
					left = 0; shift = 6;
				}
			} else {
				byte b1 = (byte) ((data[pos] & 0xFF) << shift);
				byte b2 = (byte) (((data[pos + 1] & 0xFF) >> (8 - shift)) & 0x3F);
				b = (byte) ((b1 | b2) & 0x3F);
				left = 8 - shift; shift = 6 - left;
			}
			out.append(base64EncodeChars[b]);
			pos = (i += 6) / 8;
		}while (len - i >= 6);

		// Fewer than 6 leftover bits are shifted up and filled with zeros. For the single byte
		// 0x4D the loop emits 0x4D >> 2 = 19 ('T'), then (0x4D << 4) & 0x3F = 16 ('Q') follows,
		// giving "TQ==".
		if (len - i > 0){
			pos = data.length - 1;
			shift = 6 - (len - i);
			b = (byte) (data[pos] << shift);
			out.append(base64EncodeChars[b & 0x3F]);
		}
		for (i = 0; i < odd; i ++)out.append("=");
		return out.toString();
	}
}
