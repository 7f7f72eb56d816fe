// 替身（stub）：代替外部库 com.custle.security 的 SignatureAlgorithmConvert，只含本项目调用的方法：算法标识转为算法名。
package com.custle.security.common.util;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class SignatureAlgorithmConvert {

	private static final String SM2_CURVE = "1.2.156.10197.1.301";
	private static final String EC_PUBLIC_KEY = "1.2.840.10045.2.1";

	private static final Map<String, String> NAMES = new HashMap<String, String>();

	static {
		NAMES.put("1.2.840.113549.1.1.1", "RSA");
		NAMES.put("1.2.840.113549.1.1.5", "SHA1WithRSA");
		NAMES.put("1.2.840.113549.1.1.11", "SHA256WithRSA");
		NAMES.put("1.2.156.10197.1.501", "SM3WithSM2");
		NAMES.put(SM2_CURVE, "SM2");
		NAMES.put(EC_PUBLIC_KEY, "EC");
	}

	// 算法名，如签名算法SHA1WithRSA、密钥算法RSA；SM2曲线的EC公钥为SM2；未知算法返回OID
	public static String getAlgByIdentify(AlgorithmIdentifier algId) {
		String oid = algId.getAlgorithm().getId();
		if (EC_PUBLIC_KEY.equals(oid) && algId.getParameters() != null && SM2_CURVE.equals(algId.getParameters().toString())) {
			oid = SM2_CURVE;
		}
		return NAMES.containsKey(oid) ? NAMES.get(oid) : oid;
	}
}
