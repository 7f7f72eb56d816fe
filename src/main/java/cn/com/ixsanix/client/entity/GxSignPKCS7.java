/*
 * PKCS7 signature reply; its code and Base64 data are read through the GxPCS accessors.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

/**
 * PKCS7签名结果
 */
public class GxSignPKCS7 extends GxPCS {

	public GxSignPKCS7(Map<String, String> result) {
		super(result);
	}
}
