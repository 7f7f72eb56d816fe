/*
 * String and map helpers: a blank check, a map copy that replaces null values, and a byte scan
 * that tells text certificates from binary ones.
 */
package cn.com.ixsanix.client.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串工具类
 */
public class StringUtil {

	// 字符串是否为null或空白
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	// 复制Map，值为null的改为""
	public static Map<String, String> nullToEmpty(Map<String, String> map) {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Fills a new HashMap, so the caller's map is left unchanged.
			result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		return result;
	}

	/**
	 * 检查证书数据是否为Base64或PEM文本
	 * @param cert 证书数据
	 * @return 文本时返回原数据，二进制（DER）时返回null
	 */
	public static byte[] checkPEM(byte[] cert) {
		// Any byte outside Base64 letters, digits, + / = - and space, tab or line breaks means
		// binary and gives null. An empty array counts as text and is returned.
		for (byte b : cert) {
			boolean text = (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
					|| b == '+' || b == '/' || b == '=' || b == '-' || b == ' ' || b == '\r' || b == '\n' || b == '\t';
			if (!text) {
				return null;
			}
		}
		return cert;
	}
}
