/*
 * Thrown by ClientRequest when the connection fails; getErrorCode reports
 * RmiMessageCode.NETWORK_ERROR.
 */
package cn.com.velnelix.exception;

import cn.com.velnelix.rmi.RmiMessageCode;

/**
 * 网络异常
 *
 */
public class NetworkException extends EasyException {

	public NetworkException(String msg) {
		super(msg);
	}

	public int getErrorCode() {
		return RmiMessageCode.NETWORK_ERROR;
	}
}
