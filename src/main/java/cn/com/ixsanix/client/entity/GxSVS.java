/*
 * Verification reply; its code and Base64 data are read through the GxPCS accessors.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

/**
 * 验证结果
 */
public class GxSVS extends GxPCS {

	public GxSVS(Map<String, String> result) {
		super(result);
	}
}
