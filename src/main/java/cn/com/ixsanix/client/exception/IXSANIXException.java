/*
 * Checked exception for client failures; the two-argument form keeps the underlying cause, as
 * deriveKey does.
 */
package cn.com.ixsanix.client.exception;

/**
 * 客户端异常
 */
public class IXSANIXException extends Exception {

	private static final long serialVersionUID = 1L;

	public IXSANIXException(String message) {
		super(message);
	}

	public IXSANIXException(String message, Throwable cause) {
		super(message, cause);
	}
}
