package cn.com.ixsanix.client.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ixsanix.client.exception.IXSANIXException;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class CertificateInfoTest {

	// CertificateInfo.main中的SM2证书
	public static final String SM2_CERT = "MIIEhzCCBCqgAwIBAgIMd4gAAAAkvCniSyqvMAwGCCqBHM9VAYN1BQAwRDELMAkGA1UEBhMCQ04xDzANBgNVBAoMBkpTR1hDQTEPMA0GA1UECwwGSlNHWENBMRMwEQYDVQQDDApKU0dYQ0FfU00yMB4XDTIwMTIwOTA3MDg1N1oXDTIyMTIwOTA3MDg1NlowggFZMREwDwYDVQQtDAhlbnRDZXJ0NDFZMFcGA1UECgxQ5YyX5Lqs5pyd6Ziz5Yy66KW/5aSn5pyb6LevM+WPt+mZouiTneWgoeWbvemZheWkp+WOpjHluqcyNjAyLCDpmYjlqIEgMTc2MTA3OTAxMDExGzAZBgNVBB8MEjkxNDMxMzIyNzgwODU5OTE1SjEbMBkGA1UEAQwSOTE0MzEzMjI3ODA4NTk5MTVKMRswGQYDVQQPDBI5MTQzMTMyMjc4MDg1OTkxNUoxEjAQBgNVBBoMCeaWsOWMluWOvzESMBAGA1UEBwwJ5aiE5bqV5biCMRIwEAYDVQQIDAnmuZbljZfnnIExCzAJBgNVBAYTAkNOMQwwCgYDVQRYDAMwMDExDDAKBgNVBAsMAzA0NTEtMCsGA1UEAwwk5rmW5Y2X5L2z5ZCI5Yy755So5p2Q5paZ5pyJ6ZmQ5YWs5Y+4MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAE0sdJ+Za7nWgXdkJm/b/XQZb4qcBNPylI0GjSJRJSe9ktNJuMw4VOnMnVoabO72G/Bh3BuXigXP+2KCgoXUNGsKOCAecwggHjMBEGCWCGSAGG+EIBAQQEAwIAgDALBgNVHQ8EBAMCAMAwHQYDVR0lBBYwFAYIKwYBBQUHAwIGCCsGAQUFBwMEMAwGA1UdEwQFMAMBAQAwHwYDVR0jBBgwFoAUygMIinkWfWh0E2Qd9VTv8JIirl8wgasGA1UdHwSBozCBoDCBnaCBmqCBl4aBlGxkYXA6Ly8xODAuOTYuMTMuMjAwOjM4OS9DTj1KU0dYQ0FfU00yLENOPUpTR1hDQV9TTTIsIE9VPUNSTERpc3RyaWJ1dGVQb2ludHMsIG89Z3hjYT9jZXJ0aWZpY2F0ZVJldm9jYXRpb25MaXN0P2Jhc2U/b2JqZWN0Y2xhc3M9Y1JMRGlzdHJpYnV0aW9uUG9pbnQwgaUGCCsGAQUFBwEBBIGYMIGVMIGSBggrBgEFBQcwAoaBhWxkYXA6Ly8xODAuOTYuMTMuMjAwOjM4OS9DTj1KU0dYQ0FfU00yLENOPUpTR1hDQV9TTTIsIE9VPWNBQ2VydGlmaWNhdGVzLCBvPWd4Y2E/Y0FDZXJ0aWZpY2F0ZT9iYXNlP29iamVjdENsYXNzPWNlcnRpZmljYXRpb25BdXRob3JpdHkwHQYDVR0OBBYEFKzTi9Pn47z7gaJBu0GD3k/jCB2LMAwGCCqBHM9VAYN1BQADSQAwRgIhAOogc+r9GcFJaPD0becA35eVoeFBLWYq0vS6SbFFyfZmAiEAgBCaRFy4VN6ILDNnFl0IDL7QRgcKSXElZoF3IM+pErA=";

	@Test
	public void parsesRsaCertificateInEachForm() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Date notBefore = new Date(1600000000000L);
		Date notAfter = new Date(1900000000000L);
		X500Name name = new X500Name("C=CN,O=Example,CN=Test User");
		DistributionPoint crl = new DistributionPoint(new DistributionPointName(new GeneralNames(
				new GeneralName(GeneralName.uniformResourceIdentifier, "http://crl.example/test.crl"))), null, null);
		byte[] der = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(0x1234), notBefore, notAfter, name, pair.getPublic())
				.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature))
				.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] { crl }))
				.build(new JcaContentSignerBuilder("SHA1withRSA").build(pair.getPrivate())).getEncoded();
		String base64 = Base64.toBase64String(der);
		String pem = "-----BEGIN CERTIFICATE-----\n" + base64.replaceAll("(.{64})", "$1\n") + "\n-----END CERTIFICATE-----\n";

		for (CertificateInfo info : new CertificateInfo[] { new CertificateInfo(base64), new CertificateInfo(pem.getBytes()), new CertificateInfo(der) }) {
			assertEquals("C=CN,O=Example,CN=Test User", info.getSubject());
			assertEquals("Test User", info.getCommonName());
			assertEquals("Example", info.getSubjectDN().get("O"));
			assertEquals("SHA1WithRSA", info.getSignAlg());
			assertEquals("RSA", info.getKeyAlg());
			assertEquals("1234", info.getSerialNumber());
			assertEquals(notAfter, info.getNotAfter());
			assertEquals(pair.getPublic(), info.getPublicKey());
			assertNull(info.getEcPublicKeyParam());
			assertEquals(base64, info.getBase64CertString());
			assertArrayEquals(der, info.getX509Certificate().getEncoded());
			assertEquals("http://crl.example/test.crl", info.getCrlAddress()[0]);
			assertTrue(info.getX509CertificateExtension("2.5.29.15") != null);
			assertNull(info.getX509CertificateExtension("2.5.29.17"));
		}
	}

	@Test
	public void parsesSm2CertificateAndConvertsItsKey() throws Exception {
		CertificateInfo info = new CertificateInfo(SM2_CERT);
		assertEquals("SM3WithSM2", info.getSignAlg());
		assertEquals("SM2", info.getKeyAlg());
		assertTrue(info.getCrlAddress()[0].startsWith("ldap://"));

		SubjectPublicKeyInfo keyInfo = info.getPublicKeyInfo(Base64.decode(SM2_CERT));
		BCECPublicKey key = info.convertPublicKey(keyInfo);
		assertArrayEquals(info.getPublicKey().getEncoded(), key.getEncoded());
		ECPublicKeyParameters params = info.convertPublicKey(key);
		assertEquals(key.getQ(), params.getQ());
		assertEquals(key.getParameters().getN(), params.getParameters().getN());
		assertEquals(key.getQ(), info.getEcPublicKeyParam().getQ());
	}

	@Test
	public void rejectsBytesThatAreNoCertificate() {
		try {
			new CertificateInfo(new byte[] { 1, 2, 3, (byte) 0x80 });
			fail();
		} catch (IXSANIXException e) {
			assertEquals("证书解析出错！", e.getMessage());
		}
	}
}
