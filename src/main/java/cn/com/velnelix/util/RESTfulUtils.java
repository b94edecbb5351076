/*
 * Computes an MD5 request signature that does not depend on parameter order.
 */
package cn.com.velnelix.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * RESTful 请求工具
 *
 */
public class RESTfulUtils {

	/**
	 * 签名：按参数名排序的 name=value& 加上密钥的 MD5 十六进制摘要
	 */
	public static String sign(Map<String, String> params, String secret) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders by name and every pair ends with '&', so {b=2, a=1} with secret s hashes
		// a=1&b=2&s.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		return CodecUtils.md5Hex(sb.append(secret).toString());
	}
}
