/*
 * Serializes any object to JSON text with one shared ObjectMapper, rethrowing failures unchecked
 * so callers need no checked exception handling.
 */
package cn.com.velnelix.web.taglib.function;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 页面函数
 *
 */
public class Functions {
	private static final ObjectMapper mapper = new ObjectMapper();

	public static String java2json(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("对象无法转换为 JSON[" + e.getMessage() + "]", e);
		}
	}
}
