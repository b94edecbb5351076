/*
 * Integer codes for remote calls: 200 for success, 18xx for system-parameter and signing problems,
 * 1900 for network errors, and 2xxx for business errors such as conversion, lookup and invocation
 * failures. The controller sends RETURN_OK as its success status.
 */
package cn.com.velnelix.rmi;

/**
 * 系统参数异常码 业务错误码
 */
public class RmiMessageCode {

	/**
	 * 系统参数异常码
	 */
	public final static int RETURN_OK = 200;// 成功返回
	public final static int PARAMETER_EMPTY = 1801;// 系统参数为空,参数丢失
	public final static int PARAMETER_INVALID = 1802;// 系统参数无效
	public final static int RESULT_INVALID = 1812;
	public final static int AUTHORIZATION_IP_INVALID = 1813;

	public final static int RESPONSE_DATA_INVALID = 1803; // 接收的数据无效
	public final static int MAKE_SIGNATURE_ERROR = 1804; // 生成签名失败
	public final static int NETWORK_ERROR = 1900; // 网络错误

	/**
	 * 业务错误
	 */
	public final static int DATA_CONVERSION_ERROR = 2000;// 数据转换错误
	public final static int RMI_COMPONENT_NOT_FOUND = 2101;// 找不到组件
	public final static int RMI_METHOD_NOT_FOUND = 2102;
	public final static int ILLEGAL_ACCESS_EXCEPTION = 2201;// 非法访问异常
	public final static int INVOCATION_TARGET_EXCEPTION = 2202;// 底层方法抛出异常
}
