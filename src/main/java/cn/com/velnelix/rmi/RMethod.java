/*
 * Client side of the remote call. It collects a method name and parameters, JSON-encodes each
 * value, adds the version, method and timestamp system parameters, signs the set and POSTs it to
 * the controller path under serviceLocation. The sign kept from that request is then used to
 * verify the response's sign before the entity is decoded into the declared return type. The
 * request must be built before the response check, since the check compares against the stored
 * sign; invoke does both in that order.
 */
package cn.com.velnelix.rmi;

import cn.com.velnelix.exception.DataConversionException;
import cn.com.velnelix.exception.NetworkException;
import cn.com.velnelix.exception.NotFoundException;
import cn.com.velnelix.exception.ResourceAccessException;
import cn.com.velnelix.restful.client.ClientRequest;
import cn.com.velnelix.util.RmiUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RMethod {
	private ObjectMapper mapper = new ObjectMapper();
	/**
	 * Reused across invokes; its parameters are cleared at the start of each request build.
	 */
	private ClientRequest request = new ClientRequest();

	private String easyRmiController = "/cn/com/velnelix/rmi/api.e";// 完全访问地址：http://serviceLocation+easyRmiController

	private String serviceLocation;
	private String name;// 调用的方法名称
	private Map<String, Object> parameterMap = new HashMap<String, Object>();

	private String signMethod = "md5";// 签名方式
	/**
	 * Sign of the latest request; invoke needs it to verify the matching response.
	 */
	private String sign;// 签名

	public RMethod() {
	}

	public RMethod(String serviceLocation) {
		setServiceLocation(serviceLocation);
	}

	public RMethod(String serviceLocation, String name) {
		this(serviceLocation);
		setName(name);
	}

	public String getServiceLocation() {
		return serviceLocation;
	}

	public RMethod setServiceLocation(String serviceLocation) {
		this.serviceLocation = serviceLocation;
		return this;
	}

	public String getName() {
		return name;
	}

	public RMethod setName(String name) {
		this.name = name;
		return this;
	}

	public Map<String, Object> getParameterMap() {
		return parameterMap;
	}

	/**
	 * Stores the given map itself, so later addParameter calls write into the caller's map.
	 */
	public RMethod setParameterMap(Map<String, Object> parameterMap) {
		this.parameterMap = parameterMap;
		return this;
	}

	public RMethod addParameter(String name, Object value) {
		this.parameterMap.put(name, value);
		return this;
	}

	public RMethod removeParameter(String name) {
		this.parameterMap.remove(name);
		return this;
	}

	public RMethod clearParameter() {
		this.parameterMap.clear();
		return this;
	}



	public String getSignMethod() {
		return signMethod;
	}

	public void setSignMethod(String signMethod) {
		this.signMethod = signMethod;
	}

	/**
	 * Values are JSON-encoded before signing and sending, e.g. 5 stays 5 and the string ab becomes
	 * "ab" with quotes, which the controller decodes back with its own mapper. The signed set is
	 * exactly the sent set without sign, matching what the controller removes before it recomputes
	 * the signature.
	 */
	private void setRequestParameter() throws DataConversionException {
		Map<String, String> signParameters = new HashMap<String, String>();
		this.request.clearParameter();
		for (Map.Entry<String, ?> entry : this.parameterMap.entrySet()) {
			try {
				String key=entry.getKey();
				String value=mapper.writeValueAsString(entry.getValue());
				signParameters.put(key, value);
				this.request.addParameter(key, value);
			} catch (JsonProcessingException e) {
				throw new DataConversionException("客户端：请求参数转换错误[" + e.getMessage() + "]");
			}
		}

		// The timestamp uses the same format string the controller parses, and it must reach the
		// server within ten minutes of the server's clock.
		String timestamp = new SimpleDateFormat(RmiUtils.TIMESTAMP_FORMAT).format(new Date());
		signParameters.put("v", "easy-1.5");
		signParameters.put("method", this.getName());
		signParameters.put("timestamp", timestamp);
		this.request.addParameter("v", "easy-1.5");
		this.request.addParameter("method", this.getName());
		this.request.addParameter("timestamp", timestamp);

		try {
			this.sign = RmiUtils.signRmiRequestNew(signParameters);
			this.request.addParameter("sign", this.sign);
		} catch (IOException e) {
			throw new DataConversionException("客户端：生成签名失败[" + e.getMessage() + "]");
		}
	}

	/**
	 * 调用远程方法
	 */
	public <T> T invoke() throws DataConversionException,NetworkException,NotFoundException,ResourceAccessException {
		// These checks throw unchecked exceptions that are not among the declared ones.
		if (this.serviceLocation == null)
			throw new IllegalArgumentException("客户端：服务位置为空！");
		if (this.name == null)
			throw new IllegalArgumentException("客户端：方法名为空！");

		setRequestParameter();

		String response = null;
		try {
			try {
				response = this.request.submit("POST", "http://" + this.serviceLocation + this.easyRmiController);
			} catch (ResourceAccessException e) {
				// The exception message is read as the server's JSON envelope, and only its
				// exceptionMessage is rethrown. A message that isn't such JSON ends as
				// DataConversionException below.
				RmiResponse rmiResponse= mapper.readValue(e.getMessage(), RmiResponse.class);// 获取底层信息
				throw new ResourceAccessException(rmiResponse.getExceptionMessage());// 抛出底层信息
			}

			RmiResponse rmiResponse = mapper.readValue(response, RmiResponse.class);

			// Recomputes the response sign from the request sign and compares it with the returned
			// one; any envelope without a matching sign is rejected here.
			if (!RmiUtils.signRmiResponse(this.sign, rmiResponse).equals(rmiResponse.getSign())) {
				throw new ResourceAccessException("客户端：服务端返回签名错误");
			}

			String entity=rmiResponse.getEntity();
			String returnType=rmiResponse.getReturnType();
			String[] genericReturnType = rmiResponse.getGenericReturnType();
			if (genericReturnType == null) {
				// Primitive names are matched by hand because Class.forName cannot load names such
				// as int. void returns null without reading entity.
				if ("void".equals(returnType))
					return null;
				else if ("boolean".equals(returnType))
					return (T) mapper.readValue(entity, boolean.class);
				else if ("int".equals(returnType))
					return (T) mapper.readValue(entity, int.class);
				else if ("long".equals(returnType))
					return (T) mapper.readValue(entity, long.class);
				else if ("short".equals(returnType))
					return (T) mapper.readValue(entity, short.class);
				else if ("byte".equals(returnType))
					return (T) mapper.readValue(entity, byte.class);
				else if ("char".equals(returnType))
					return (T) mapper.readValue(entity, char.class);
				else if ("float".equals(returnType))
					return (T) mapper.readValue(entity, float.class);
				else if ("double".equals(returnType))
					return (T) mapper.readValue(entity, double.class);
				else {
					// Any other name must be loadable on the client; otherwise
					// ClassNotFoundException ends as DataConversionException.
					return (T) mapper.readValue(entity, Class.forName(returnType.trim()));
				}
			} else {
				// Generic results are rebuilt as a parametric type, e.g. return type
				// java.util.List with generic names [java.lang.String] gives List<String> before
				// decoding.
				int len = genericReturnType.length;
				Class<?>[] genericTypes = new Class<?>[len];
				for (int i = 0;i < len; i++) {
					genericTypes[i] = Class.forName(genericReturnType[i].trim());
				}

				JavaType javaType = mapper.getTypeFactory().constructParametricType(Class.forName(returnType.trim()), genericTypes);

				return mapper.readValue(entity, javaType);
			}
		} catch (JsonParseException e) {
			throw new DataConversionException("客户端：数据转换错误，Response [" + response + "]:" + e.getMessage());
		} catch (JsonMappingException e) {
			throw new DataConversionException("客户端：数据转换错误，Response [" + response + "]:" + e.getMessage());
		} catch (IOException e) {
			throw new DataConversionException("客户端：数据转换错误，Response [" + response + "]:" + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new DataConversionException("客户端：数据转换错误，Response [" + response + "]:" + e.getMessage());
		}
	}
}
