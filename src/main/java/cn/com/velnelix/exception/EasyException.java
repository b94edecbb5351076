/*
 * Checked base exception that framework errors extend, built from a message or a cause.
 */
package cn.com.velnelix.exception;

/**
 * 框架异常
 *
 */
public class EasyException extends Exception {

	public EasyException() {
	}

	public EasyException(String msg) {
		super(msg);
	}

	public EasyException(Throwable cause) {
		super(cause);
	}
}
