/*
 * A checked exception that Totp throws when a token cannot be decoded or loaded.
 */
package app.totp;

/**
 * 令牌异常。
 */
public class TotpException extends Exception {
	public TotpException(String message) {
		super(message);
	}
}
