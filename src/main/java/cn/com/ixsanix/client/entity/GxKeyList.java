/*
 * Key list reply; its code and Base64 data are read through the GxPCS accessors.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

/**
 * 证书列表
 */
public class GxKeyList extends GxPCS {

	public GxKeyList(Map<String, String> result) {
		super(result);
	}
}
