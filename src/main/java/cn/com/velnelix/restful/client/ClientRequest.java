/*
 * Sends an HTTP request built from name/value pairs and returns the response body as UTF-8 text,
 * mapping transport failures and error statuses to framework exceptions. Parameters stay set after
 * submit until clearParameter, so one instance can resend them.
 */
package cn.com.velnelix.restful.client;

import cn.com.velnelix.exception.NetworkException;
import cn.com.velnelix.exception.NotFoundException;
import cn.com.velnelix.exception.ResourceAccessException;
import cn.com.velnelix.util.CodecUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP 客户端请求：参数以 UTF-8 表单提交
 *
 */
public class ClientRequest {
	/**
	 * Insertion order fixes the order of pairs in the form; a repeated name replaces the earlier
	 * value.
	 */
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void clearParameter() {
		parameters.clear();
	}

	/**
	 * 提交请求，返回响应内容
	 */
	public String submit(String method, String url) throws NetworkException, NotFoundException, ResourceAccessException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			// Joins encoded pairs with '&', e.g. a=1 and b="x y" give a=1&b=x+y.
			form.append(form.length() == 0 ? "" : "&").append(CodecUtils.encodeUrl(entry.getKey())).append('=').append(CodecUtils.encodeUrl(entry.getValue()));
		}
		boolean post = "POST".equalsIgnoreCase(method);
		int status;
		String body;
		try {
			// Other methods send the form as the query string, appended only when non-empty; POST
			// keeps the bare URL and writes the form as the body.
			HttpURLConnection connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
			// setRequestMethod takes only upper-case names, so "get" becomes "GET".
			connection.setRequestMethod(method.toUpperCase());
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(CodecUtils.getBytesUtf8(form.toString()));
				}
			}
			status = connection.getResponseCode();
			// getErrorStream can be null for an error status with no body, hence the empty-string
			// fallback.
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new NetworkException("客户端：网络错误[" + url + "]:" + e.getMessage());
		}
		// 404 is checked before the general 400-and-up case so it gets its own exception.
		if (status == 404) {
			throw new NotFoundException("客户端：找不到资源[" + url + "]");
		}
		if (status >= 400) {
			throw new ResourceAccessException(body);
		}
		return body;
	}
}
