/*
 * Static helpers for RMI calls that split a dotted service name into component and method parts,
 * sign requests and responses through RESTfulUtils, and render a stack trace as text. A response
 * signature covers the request signature plus the returned entity and type fields.
 */
package cn.com.velnelix.util;

import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.rmi.RmiResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RmiUtils {
	
	public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";// 请求时间戳格式，客户端写、服务端读
	
	public static String getComponentName(String serviceName){
		
		int index = serviceName.lastIndexOf(".");
		// The last dot must have text on both sides: "order.Service.save" splits into
		// "order.Service" and "save", while "save", ".save" or "order." give null.
		if(index > 0 && index < serviceName.length() - 1){
			return serviceName.substring(0, index);
		}
		return null;
	}
	
	public static String getMethodName(String serviceName){
		
		int index = serviceName.lastIndexOf(".");
		if(index > 0 && index < serviceName.length() - 1){
			return serviceName.substring(index+1);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private <T> T getComponent(String componentName){
		 // The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the
		 // caller assigns the result.
		 return (T)EasyContext.getContext().getComponent(componentName);
	}
	
	public static String signRmiRequestNew(Map<String, String> params) throws IOException {
		return RESTfulUtils.sign(params, "");
	}
	
	/**
	 * 响应签名：请求签名与返回的实体、类型一起签名，响应被改动即不再相符
	 */
	public static String signRmiResponse(String requestSign, RmiResponse response) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sign", requestSign);
		params.put("entity", response.getEntity());
		params.put("returnType", response.getReturnType());
		// Arrays.toString yields the "[a, b]" form, or the text "null" for a null array.
		params.put("genericReturnType", Arrays.toString(response.getGenericReturnType()));
		return RESTfulUtils.sign(params, "");
	}
	
	private static String getStringFromException(Throwable e){
		String result = "";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bos);
		e.printStackTrace(ps);
		try{
			// If decoding fails, the empty string is returned.
			result = bos.toString("UTF-8");
		}catch(IOException ioe){
		}
		return result;
	}
	
	/**
	 * Prints the MD5 hex of "abc" computed three ways, then a URL-encoded path.
	 */
	public static void main(String[] args) {
		String str = "abc";
		byte[] bs = CodecUtils.md5(str);
		System.out.println(CodecUtils.encodeHexString(bs));
		System.out.println(CodecUtils.md5Hex(CodecUtils.getBytesUtf8(str)));
		System.out.println(CodecUtils.md5Hex(str));
		
		System.out.println(CodecUtils.encodeUrl("/v3/user/get_info"));
	}
	
}
