// 替身（stub）：代替外部库 com.custle.security 的 KeyFromDER，只含本项目调用的方法，经BouncyCastle取证书公钥。
package com.custle.security.common.util;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class KeyFromDER {

	// 由Base64证书取公钥（支持SM2）
	public static PublicKey getPublicKeyFromCert(String base64Cert) throws Exception {
		CertificateFactory factory = CertificateFactory.getInstance("X.509", new BouncyCastleProvider());
		return factory.generateCertificate(new ByteArrayInputStream(Base64.decode(base64Cert))).getPublicKey();
	}
}
