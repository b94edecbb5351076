/*
 * Checked exception for failed data conversion; getErrorCode reports
 * RmiMessageCode.DATA_CONVERSION_ERROR.
 */
package cn.com.velnelix.exception;

import cn.com.velnelix.rmi.RmiMessageCode;

/**
 * 数据转换异常
 *
 */
public class DataConversionException extends EasyException {

	public DataConversionException(String msg) {
		super(msg);
	}

	public int getErrorCode() {
		return RmiMessageCode.DATA_CONVERSION_ERROR;
	}
}
