/*
 * JSON bean for one remote-call result: status code, signature, return value as JSON, return type
 * names and an error message. Jackson reads it through the default constructor and setters, as
 * RmiRoundTripTest does with refused requests.
 */
package cn.com.velnelix.rmi;

/**
 * 远程调用的响应，服务端写为 JSON，客户端读回
 *
 */
public class RmiResponse {
	/**
	 * RmiRoundTripTest expects 400 here when the server refuses system parameters.
	 */
	private int statusCode;
	private String sign;// 签名
	private String entity;// 返回值的 JSON
	private String returnType;
	/**
	 * Class names of the type arguments, the same shape EasyMethod.getGenericReturnTypeNames
	 * produces.
	 */
	private String[] genericReturnType;
	private String exceptionMessage;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public String[] getGenericReturnType() {
		return genericReturnType;
	}

	public void setGenericReturnType(String[] genericReturnType) {
		this.genericReturnType = genericReturnType;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}
}
