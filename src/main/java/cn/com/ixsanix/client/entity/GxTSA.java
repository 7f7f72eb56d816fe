/*
 * Timestamp reply; its code and Base64 data are read through the GxPCS accessors.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

/**
 * 时间戳结果
 */
public class GxTSA extends GxPCS {

	public GxTSA(Map<String, String> result) {
		super(result);
	}
}
