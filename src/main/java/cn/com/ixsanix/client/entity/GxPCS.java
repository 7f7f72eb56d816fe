/*
 * Holds one server reply map and reads resp_code as an int and ret_data as Base64 text; subclasses
 * add nothing but the reply kind.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

/**
 * 服务器返回结果
 * resp_code 返回码（0：成功）；resp_msg 返回信息；ret_data 返回数据（Base64）
 */
public class GxPCS {

	private Map<String, String> result;// 服务器返回的键值

	public GxPCS(Map<String, String> result) {
		this.result = result;
	}

	// 返回码，0为成功
	public int getRespCode() {
		// Throws NumberFormatException when resp_code is missing or not numeric.
		return Integer.parseInt(result.get("resp_code"));
	}

	// Base64编码的返回数据
	public String getRetBase64String() {
		return result.get("ret_data");
	}

	// 服务器返回的键值
	public Map<String, String> getResult() {
		return result;
	}
}
