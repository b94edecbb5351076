/*
 * Static helpers that turn strings into UTF-8 bytes, hash with MD5 into lowercase hex, and
 * form-encode URL parts as UTF-8.
 */
package cn.com.velnelix.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 编码工具：MD5、十六进制、URL 编码
 *
 */
public class CodecUtils {

	public static byte[] getBytesUtf8(String str) {
		return str.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is rethrown unchecked instead of
			// declared.
			throw new IllegalStateException(e);
		}
	}

	public static byte[] md5(String str) {
		return md5(getBytesUtf8(str));
	}

	public static String encodeHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// %02x adds 256 to a negative byte, so -1 prints ff and 10 prints 0a; a 16-byte digest
			// gives 32 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static String md5Hex(byte[] data) {
		return encodeHexString(md5(data));
	}

	public static String md5Hex(String str) {
		return md5Hex(getBytesUtf8(str));
	}

	public static String encodeUrl(String str) {
		// Form encoding turns a space into + and / into %2F.
		return URLEncoder.encode(str, StandardCharsets.UTF_8);
	}
}
