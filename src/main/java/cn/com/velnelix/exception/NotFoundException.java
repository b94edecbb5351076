/*
 * Thrown by ClientRequest on HTTP 404; getErrorCode reports
 * RmiMessageCode.RMI_COMPONENT_NOT_FOUND.
 */
package cn.com.velnelix.exception;

import cn.com.velnelix.rmi.RmiMessageCode;

/**
 * 找不到资源
 *
 */
public class NotFoundException extends EasyException {

	public NotFoundException(String msg) {
		super(msg);
	}

	public int getErrorCode() {
		return RmiMessageCode.RMI_COMPONENT_NOT_FOUND;
	}
}
