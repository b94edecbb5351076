/*
 * Carries an integer error code with a remote-call failure, plus an optional target throwable.
 */
package cn.com.velnelix.exception;

/**
 * 远程调用异常
 *
 */
public class RmiException extends EasyException {

	private int code;

	private Throwable target;

	/**
	 * Only this constructor sets target, and it passes no message or cause to the superclass.
	 */
	public RmiException(int code, Throwable target) {
		this.code = code;
		this.target = target;
	}

	public RmiException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public RmiException(int code, Exception e) {
		super(e);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}

	public Throwable getTargetException() {
		return target;
	}
}
