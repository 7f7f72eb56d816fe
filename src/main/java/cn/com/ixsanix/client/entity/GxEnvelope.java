/*
 * Digital envelope reply; its code and Base64 data are read through the GxPCS accessors.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

/**
 * 数字信封
 */
public class GxEnvelope extends GxPCS {

	public GxEnvelope(Map<String, String> result) {
		super(result);
	}
}
