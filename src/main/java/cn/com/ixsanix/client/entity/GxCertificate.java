/*
 * Certificate reply; its code and Base64 data are read through the GxPCS accessors.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

/**
 * 证书
 */
public class GxCertificate extends GxPCS {

	public GxCertificate(Map<String, String> result) {
		super(result);
	}
}
