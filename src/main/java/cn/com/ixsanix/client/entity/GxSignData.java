/*
 * Signature reply; its code and Base64 data are read through the GxPCS accessors.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

/**
 * 签名结果
 */
public class GxSignData extends GxPCS {

	public GxSignData(Map<String, String> result) {
		super(result);
	}
}
