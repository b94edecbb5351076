/*
 * Thrown by ClientRequest for other statuses of 400 and up, carrying the response body;
 * getErrorCode reports RESPONSE_DATA_INVALID.
 */
package cn.com.velnelix.exception;

import cn.com.velnelix.rmi.RmiMessageCode;

/**
 * 资源访问异常
 *
 */
public class ResourceAccessException extends EasyException {

	public ResourceAccessException(String msg) {
		super(msg);
	}

	public int getErrorCode() {
		return RmiMessageCode.RESPONSE_DATA_INVALID;
	}
}
