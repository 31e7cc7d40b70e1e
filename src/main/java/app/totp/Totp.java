/*
 * Holds a one-time-password token and turns it into six-digit codes. decodeToken unwraps an
 * imported token with a fixed AES key, then rewraps it with DES, first under a device key and
 * then, if a password is given, under a password key. loadToken removes those layers in reverse
 * order and parses the '|'-separated fields into this instance, and generateOtp derives codes from
 * the loaded secret and the current time step. fetchServerTime runs ServerTimeThread, which writes
 * the static serverTime and timeError, and returns the clock difference that generateCode takes as
 * its offset.
 */
package app.totp;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Totp校验码处理封装。
 */
public class Totp {
	private static Context context;
	/**
	 * The AES key is the 32-byte SHA-256 of the MD5 of a fixed passphrase, so it is the same on
	 * every device.
	 */
	private static byte[] defaultKey() {
		return sha256Digest(md5Digest("m;xOG24Gis3eaX(Jl2a#".getBytes()));
	}

	/**
	 * Defaults that loadToken overwrites, except digits, which stays 6; generateOtp only produces
	 * a code for type "Totp" with mode "d6".
	 */
	private String type = "Totp";
	private String identifier = "";
	private String version = "1.0";
	private String codeMode = "d6";
	private int digits = 6;
	private String schemaDate = "20130101";
	private int period = 30;
	
	/**
	 * 服务器时间（秒）
	 */
	static long serverTime;
	/**
	 * 获取服务器时间超时时间
	 */
	static int timeoutSeconds = 5;

	/**
	 * 取服务器时间错误状态
	 */
	static boolean timeError;

	/**
	 * Null until loadToken succeeds, and generateOtp needs it to be set.
	 */
	private byte[] secretKey = null;

	/**
	 * 构造方法。
	 *
	 * @param context 因为使用了DeviceId，所以要提供Context。
	 */
	public Totp(Context context) {
		// The context is static, so the context of the most recently constructed instance serves
		// deviceKey for all instances.
		Totp.context = context;
	}

	/**
	 * 用默认密钥解密令牌，再用设备密钥和原始口令重新加密。
	 *
	 * @param token 令牌。
	 * @param password 原始口令。
	 * @return 重新加密之后的令牌，格式不符时为空字符串。
	 */
	public String decodeToken(String token, String password) throws TotpException {
		try {
			byte[] data = token.getBytes();
			data = Base64.decode(data, Base64.DEFAULT);
			data = aesCrypt(defaultKey(), data, Cipher.DECRYPT_MODE);

			String str = new String(data);
			String key = ""; // 口令密钥
			// Decrypted text that does not start with "botp|" returns an empty string, while
			// Base64, AES or padding failures become TotpException.
			if (str.startsWith("botp|")) {
				// 先用设备密钥加密
				data = desCrypt(deviceKey(), data, Cipher.ENCRYPT_MODE);

				// The password layer is applied last, so loadToken must remove it first, and a
				// null or empty password skips this layer.
				if (password != null && !password.equals("")) {
					key = password;
				}
				if(!key.equals("")){
					data = desCrypt(md5Prefix(key), data,
							Cipher.ENCRYPT_MODE);
				}

				return Base64.encodeToString(data, Base64.DEFAULT);
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			throw new TotpException("Token format error.");
		}
	}

	/**
	 * 使用原始口令加载令牌到本类。
	 *
	 * @param token 令牌。
	 * @param password 原始口令。
	 */
	public boolean loadToken(String token, String password) throws TotpException {
		try {
			byte[] data = Base64.decode(token, Base64.DEFAULT);
			if (password != null && !password.equals("")) {
				data = desCrypt(md5Prefix(password), data,
						Cipher.DECRYPT_MODE);
			}
			data = desCrypt(deviceKey(), data, Cipher.DECRYPT_MODE);
			String str = new String(data);
			// Fields after the marker are, in order: version, identifier, hex secret, type, code
			// mode, schema date and period. Too few fields, or a period that is not a number, ends
			// in TotpException.
			if (str.startsWith("botp|")) {
				String[] parts = str.split("\\|");
				this.version = parts[1];
				this.identifier = parts[2];
				this.secretKey = hexToBytes(parts[3]);
				this.type = parts[4];
				this.codeMode = parts[5];
				this.schemaDate = parts[6];
				this.period = Integer.parseInt(parts[7]);
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			throw new TotpException("Can't load token.");
		}
	}

	/**
	 * 生成Totp校验码。
	 *
	 * @param timeOffset 本地时间与服务器时间之差（秒）。
	 */
	public String generateCode(long timeOffset) throws InvalidKeyException, NoSuchAlgorithmException{
		return generateOtp(timeOffset, this.period);
	}

	/**
	 * 校验码位数比要求的位数短的话在左侧补0。
	 *
	 * @param totpToken 校验码数值。
	 */
	private String padCode(int totpToken) {
		String code = Integer.toString(totpToken);
		int length = code.length();
		// Left-pads the code to the required number of digits, so 4567 becomes "004567".
		for (int i = length; i < this.digits; i++) {
			code = "0" + code;
		}
		return code;
	}

	/**
	 * 生成设备密钥。
	 */
	private static byte[] deviceKey() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			// A null id throws and is caught, so a null or empty id, a denied permission or an
			// unset context all fall back to the fixed string.
			if (deviceId.equals("")) {
				return md5Prefix("vKf#afz3D@DEPU");
			}
			return md5Prefix(deviceId);
		} catch (Exception err) {
			return md5Prefix("vKf#afz3D@DEPU");
		}
	}

	/**
	 * 生成校验码。
	 *
	 * @param timeOffset 本地时间与服务器时间之差（秒）。
	 * @param period 时间片有效期。
	 */
	public String generateOtp(long timeOffset, int period) throws InvalidKeyException, NoSuchAlgorithmException {
		if ((this.type.equals("Totp")) && (this.codeMode.equals("d6"))) {
			Mac mac = Mac.getInstance("HMACSHA1");
			mac.init(new SecretKeySpec(this.secretKey, ""));
			// timeOffset is local time minus server time, so subtracting it gives server time. For
			// example, 1,000,000,060 s with offset 0 and period 30 gives step 33,333,335.
			long counter = (System.currentTimeMillis() / 1000L - timeOffset)
					/ period;
			byte[] counterBytes = ByteBuffer.allocate(8).putLong(counter)
					.array();
			byte[] hash = mac.doFinal(counterBytes);
			// The low 4 bits of the last byte pick an offset from 0 to 15, and the 20-byte
			// HMAC-SHA1 always holds 4 bytes from that point. The sign bit is then cleared and the
			// value reduced mod 10^digits.
			int offset = hash[(hash.length - 1)] & 0xF;
			int binary = readIntAt(hash, offset);
			return padCode((binary & 0x7FFFFFFF) % (int) Math.pow(10.0D, this.digits));
		}
		return "";
	}

	/**
	 * 取字符串MD5摘要的前8字节。
	 *
	 * @param str 字符串。
	 */
	private static byte[] md5Prefix(String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(str.getBytes());
			byte[] data = md5.digest();
			// Keeps the first 8 of the 16 MD5 bytes, which is the key length DES takes, and
			// returns null when MD5 is unavailable.
			byte[] digest = new byte[8];
			System.arraycopy(data, 0, digest, 0, 8);
			return digest;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] sha256Digest(byte[] data) {
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA256");
			sha256.reset();
			sha256.update(data);
			return sha256.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads 4 bytes big-endian from the offset; if fewer than 4 remain, the read fails and the
	 * error is rethrown as IllegalStateException.
	 */
	private int readIntAt(byte[] bytes, int offset) {
		DataInput input = new DataInputStream(
				new ByteArrayInputStream(bytes, offset,
						bytes.length - offset));
		try {
			return input.readInt();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * DES加解密代码。
	 *
	 * @param key DES使用的密钥。
	 * @param data 待处理的数据。
	 * @param mode 加密或解密模式。
	 */
	private static synchronized byte[] desCrypt(byte[] key, byte[] data,
			int mode) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
		byte[] iv = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, keySpec, paramSpec);
		return cipher.doFinal(data);
	}

	/**
	 * 获取服务器时间
	 *
	 * @param timeout 超时时间（秒）
	 * @return 本地时间与服务器时间之差（秒）
	 */
	public static long fetchServerTime(int timeout) throws IOException, InterruptedException {
		ServerTimeThread thread = new ServerTimeThread();
		// Must be set before start, because the thread reads it for its connection and socket
		// timeouts.
		timeoutSeconds = timeout;
		thread.start();
		int time = 0;
		// Polls once a second: with timeout 5, the check sees time reach 5 after about five sleeps
		// and throws IOException while the thread keeps running.
		while (thread.isAlive()) {
			if (time == timeout) {
				throw new IOException();
			}
			Thread.sleep(1000);
			time++;
		}

		if (timeError) {
			throw new IOException();
		}
		// Returns local minus server seconds; for example, local 1,000,000,100 and server
		// 1,000,000,060 give 40, the offset generateCode expects.
		return (System.currentTimeMillis() / 1000L) - Totp.serverTime;

	}

	private static byte[] md5Digest(byte[] data) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(data);
			return md5.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * AES加解密代码。
	 *
	 * @param key AES使用的密钥。
	 */
	private static synchronized byte[] aesCrypt(byte[] key, byte[] data,
			int mode) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		// Decrypting with defaultKey needs this same fixed IV.
		byte[] iv = new byte[]{(byte) 0x3A, (byte) 0xF7, (byte) 0x3F, (byte) 0x4B, (byte) 0xFF, (byte) 0x4C, (byte) 0xC3, (byte) 0xC0, (byte) 0xB4, (byte) 0x8B, (byte) 0x51, (byte) 0x29, (byte) 0x5F, (byte) 0x4E, (byte) 0x8D, (byte) 0x44};
		AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, keySpec, paramSpec);
		return cipher.doFinal(data);
	}

	/**
	 * 16进制字符串转Byte数组代码封装。
	 */
	private static byte[] hexToBytes(String str) {
		int length = str.length();
		byte[] bytes = new byte[length / 2];
		// Two hex digits make one byte, high nibble first, so "0aFF" becomes {0x0A, 0xFF}; the
		// string must have an even length.
		for (int i = 0; i < length; i += 2) {
			bytes[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
		}
		return bytes;
	}
}
