/*
 * Serves remote calls over HTTP. init scans the context's components for the Rmi annotation and
 * registers each one in rmiServices. apiResponse then resolves a request's method string to a
 * registered service and method, checks the signature and timestamp, decodes JSON arguments,
 * invokes the method and writes a JSON RmiResponse. init must run before requests arrive,
 * otherwise every lookup misses and the caller gets 400. The four caught exception kinds become
 * status codes on the envelope instead of propagating.
 */
package cn.com.velnelix.ext;

import cn.com.velnelix.annotation.Action;
import cn.com.velnelix.annotation.Controller;
import cn.com.velnelix.annotation.Rmi;
import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.core.EasyService;
import cn.com.velnelix.core.reflect.EasyMethod;
import cn.com.velnelix.exception.DataConversionException;
import cn.com.velnelix.rmi.RmiMessageCode;
import cn.com.velnelix.rmi.RmiResponse;
import cn.com.velnelix.util.RmiUtils;
import cn.com.velnelix.web.taglib.function.Functions;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

@Controller
public class EasyRmiController {

	/**
	 * The difference is accepted in either direction, before or after the server clock: 10 * 60 *
	 * 1000 = 600000 ms.
	 */
	private static final long TIMESTAMP_TIMEOUT = 10 * 60 * 1000L;// 请求时间戳的有效期：10 分钟

	/**
	 * Keyed by service path; Hashtable synchronizes access while request threads read it.
	 */
	private final Map<String, EasyService> rmiServices = new Hashtable<String, EasyService>();

	public void init() {
		Class<?> clazz = null;
		for (Object obj : EasyContext.getContext().getComponentObjects()) {
			clazz = obj.getClass();
			Rmi annotation = clazz.getAnnotation(Rmi.class);
			if (annotation != null) {
				EasyService service = null;
				// An empty value() publishes the service under the class's fully qualified name.
				if ("".equals(annotation.value())) {
					service = new EasyService(clazz.getName(), obj, "rmi");
				} else {
					service = new EasyService(annotation.value(), obj, "rmi");
				}
				// Only methods declared directly on the service class are exposed; inherited ones
				// are not added.
				service.addMethods(service.getServiceClass().getDeclaredMethods());
				this.rmiServices.put(service.getPath(), service);
			}
		}
	}

	/**
	 * Sets the body to text/html in UTF-8 so the envelope's non-ASCII messages are written in that
	 * charset.
	 */
	protected HttpServletResponse wrap(HttpServletResponse response) {
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		return response;
	}

	/**
	 * v, method, timestamp and sign are the system parameters. parameterMap holds every request
	 * parameter and is changed here: sign, v, method and timestamp are removed before the
	 * remaining entries are matched to method parameters by name. Returns null after writing the
	 * JSON body to response itself.
	 */
	@Action("/cn/com/velnelix/rmi/api")
	public String apiResponse(String v, String method, String timestamp, String sign, Map<String, String> parameterMap, HttpServletResponse response) {
		ObjectMapper mapper = new ObjectMapper();
		RmiResponse rmiResponse = new RmiResponse();
		try {
			if (v == null || method == null || timestamp == null || sign == null)
				throw new IllegalArgumentException("服务端：接收的系统参数为空");

			// The method string carries both the component and the method name; RmiUtils returns
			// null for either part when the format doesn't parse.
			String componentName = RmiUtils.getComponentName(method);
			if (componentName == null)
				throw new IllegalArgumentException("服务端：接收的方法名无效，格式错误");

			EasyService service = this.rmiServices.get(componentName);
			if (service == null)
				throw new IllegalArgumentException("服务端：找不到组件");

			String methodName = RmiUtils.getMethodName(method);
			if (methodName == null)
				throw new IllegalArgumentException("服务端：接收的方法名无效，格式错误");

			// Methods are looked up by name alone, with no parameter types involved.
			EasyMethod rmiMethod = service.getMethods().get(methodName);

			if (rmiMethod == null) {
				throw new IllegalArgumentException("服务端：找不到方法");
			}

			String serverSign;
			try {
				// sign must be removed first, because the client computes its signature over every
				// parameter except sign; leaving it in would make the comparison fail.
				parameterMap.remove("sign");
				serverSign = RmiUtils.signRmiRequestNew(parameterMap);
				if (!serverSign.equals(sign)) {
					throw new IllegalArgumentException("服务端：接收的系统参数无效：签名错误");
				}
				try {
					// Example: a timestamp 11 minutes old gives an age of 660000 > 600000 and is
					// rejected. One 11 minutes ahead of the server gives -660000, which Math.abs
					// also rejects.
					long age = System.currentTimeMillis() - new SimpleDateFormat(RmiUtils.TIMESTAMP_FORMAT).parse(timestamp).getTime();
					if (Math.abs(age) > TIMESTAMP_TIMEOUT)
						throw new IllegalArgumentException("服务端：接收的系统参数无效：时间戳过期");
				} catch (ParseException e) {
					throw new IllegalArgumentException("服务端：接收的系统参数无效：时间戳格式错误");
				}

				// System parameters are dropped only after verification, since they belong to the
				// signed set; this also keeps a method parameter named v, method or timestamp from
				// being filled with them.
				parameterMap.remove("v");
				parameterMap.remove("method");
				parameterMap.remove("timestamp");
			} catch (IOException e) {
				throw new DataConversionException("服务端：生成签名失败[" + e.getMessage() + "]");
			}

			Object result;
			try {
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				String[] parameterNames = rmiMethod.getParameterNames();
				Class<?>[] parameterTypes = rmiMethod.getParameterTypes();

				int argsLength = parameterTypes.length;
				Object[] args = new Object[argsLength];
				// Each argument is taken from parameterMap by its declared name and JSON-decoded
				// to its declared type, e.g. parameter id of type int with value 5 becomes 5.
				// Extra entries are ignored, and a missing one ends the call with 400.
				for (int i = 0;i < argsLength; i++) {
					String parameter = parameterMap.get(parameterNames[i]);
					if (parameter == null) {
						throw new IllegalArgumentException("向服务端" + methodName + "方法传递了一个不合法或不正确的参数：" + parameterNames[i]);
					}

					args[i] = mapper.readValue(parameter, parameterTypes[i]);
				}

				result = rmiMethod.invoke(service.getServiceObject(), args);
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("服务端：方法参数无效[" + e.getMessage() + "]");
			} catch (IllegalAccessException e) {
				throw new IllegalAccessException("服务端：方法非法调用错误[" + e.getMessage() + "]");
			} catch (InvocationTargetException e) {
				// Rethrown unchanged so the outer handler can report the invoked method's own
				// exception with status 500.
				throw e;
			} catch (JsonParseException e) {
				throw new DataConversionException("服务端：数据转换错误[" + e.getMessage() + "]");
			} catch (JsonMappingException e) {
				throw new DataConversionException("服务端：数据转换错误[" + e.getMessage() + "]");
			} catch (IOException e) {
				throw new DataConversionException("服务端：数据转换错误[" + e.getMessage() + "]");
			}

			rmiResponse.setStatusCode(RmiMessageCode.RETURN_OK);
			rmiResponse.setEntity(Functions.java2json(result));
			rmiResponse.setReturnType(rmiMethod.getReturnTypeName());
			rmiResponse.setGenericReturnType(rmiMethod.getGenericReturnTypeNames());
			// The response sign is derived from the verified request signature, so the client can
			// check it against the sign it sent. It is computed after the other fields because it
			// takes the whole envelope.
			rmiResponse.setSign(RmiUtils.signRmiResponse(serverSign, rmiResponse));
		} catch (IllegalArgumentException e) {
			rmiResponse.setStatusCode(400);
			rmiResponse.setExceptionMessage(e.getMessage());
		} catch (IllegalAccessException e) {
			rmiResponse.setStatusCode(403);
			rmiResponse.setExceptionMessage(e.getMessage());
		} catch (InvocationTargetException e) {
			rmiResponse.setStatusCode(500);
			// Reports the invoked method's own exception, not the reflection wrapper.
			rmiResponse.setExceptionMessage("底层方法抛出异常错误[" + e.getTargetException().toString() + "]");
		} catch (DataConversionException e) {
			rmiResponse.setStatusCode(500);
			rmiResponse.setExceptionMessage(e.getMessage());
		}

		try {
			String resultJson = Functions.java2json(rmiResponse);
			// The HTTP status mirrors the envelope: 200 on success, otherwise 400, 403 or 500.
			response.setStatus(rmiResponse.getStatusCode());
			PrintWriter out = wrap(response).getWriter();
			out.println(resultJson);
			out.flush();
			out.close();
		} catch (IOException e) {
			// A write failure is only printed, and the caller receives no envelope.
			e.printStackTrace();
		}
		return null;
	}
}
