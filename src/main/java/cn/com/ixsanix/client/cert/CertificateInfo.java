/*
 * Parses an X.509 certificate, given as DER bytes, PEM text or a bare Base64 string, into fields
 * that the getters return as stored. Both constructors end in decode, which strips PEM armour and
 * line breaks, reads the DER with Bouncy Castle, and fills issuer, subject, the subject attribute
 * map, algorithms, serial number, validity, extensions and the public key in one pass.
 * getX509CertificateExtension and getCrlAddress read the Extensions kept by decode. The
 * convertPublicKey overloads and getPublicKeyInfo turn certificate or key encodings into Bouncy
 * Castle key objects; decode uses the BCECPublicKey overload only when the key is EC.
 */
package cn.com.ixsanix.client.cert;

import cn.com.ixsanix.client.exception.IXSANIXException;
import cn.com.ixsanix.client.util.StringUtil;

import com.custle.security.common.util.KeyFromDER;
import com.custle.security.common.util.SignatureAlgorithmConvert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * Every field is written only inside decode, and an instance exists only if decode finished,
 * because any failure there makes the constructor throw.
 */
public class CertificateInfo {

	// 证书颁发者DN
	private String issuer;

	// 证书使用者DN
	private String subject;

	// 证书的使用者名称
	private String commonName;

	// 证书公钥
	private PublicKey publicKey;

	// ec证书公钥参数
	private ECPublicKeyParameters ecPublicKeyParam;

	// 证书签名值
	private byte[] signData;

	// 证书签名算法
	private String signAlg;

	// 证书密钥算法
	private String keyAlg;

	// 证书密钥长度
	private int keyLength;

	// 证书序列号
	private String serialNumber;

	/**
	 * Bouncy Castle ASN.1 view of the certificate; every other field except publicKey and keyAlg
	 * is read from it.
	 */
	private Certificate certificate;

	/**
	 * JCA form built from the same parsed structure, so it always matches the other fields.
	 */
	private X509Certificate x509Certificate;

	// base64编码的证书字符串
	private String base64CertString;

	// 扩展项
	private Extensions extensions;

	// 版本号
	private int version;

	// 有效起始时间
	private Date notBefore;

	// 有效结束时间
	private Date notAfter;

	// subject tag-value
	private Map<String, String> subjectDN;

	// 证书解析
	public CertificateInfo(byte[] cert) throws IXSANIXException {
		// A null result from StringUtil.checkPEM is taken to mean the bytes are raw DER, so they
		// are Base64-encoded to reach the string form decode expects; otherwise the bytes are read
		// as text as they stand.
		byte[] pem = StringUtil.checkPEM(cert);
		if (pem == null) {
			cert = Base64.encode(cert);
		}
		// The bytes become a String in the platform default charset; this local shadows the field,
		// which decode sets itself.
		String base64CertString = new String(cert);
		decode(base64CertString);
	}

	// 证书解析
	public CertificateInfo(String base64CertString) throws IXSANIXException {
		decode(base64CertString);
	}

	private void decode(String cert) throws IXSANIXException {
		try {
			// Removing every armour label and line break leaves a single Base64 run, which
			// Base64.decode then turns into DER bytes.
			cert = cert.replaceAll("-----BEGIN NEW CERTIFICATE REQUEST-----", "");
			cert = cert.replaceAll("-----END NEW CERTIFICATE REQUEST-----", "");
			cert = cert.replaceAll("(\r\n|\r|\n|\n\r)", "");
			cert = cert.replaceAll("-----BEGIN CERTIFICATE-----", "");
			cert = cert.replaceAll("-----END CERTIFICATE-----", "");
			cert = cert.replaceAll("-----BEGIN CERTIFICATE REQUEST-----", "");
			cert = cert.replaceAll("-----END CERTIFICATE REQUEST-----", "");
			cert = cert.replaceAll("-----BEGINCERTIFICATE-----", "");
			cert = cert.replaceAll("-----ENDCERTIFICATE-----", "");

			ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(cert));
			ASN1InputStream ais = new ASN1InputStream(bais);
			// readObject reads only the first ASN.1 object; if it is not a SEQUENCE, getInstance
			// throws and the catch below wraps the error.
			ASN1Sequence seq = ASN1Sequence.getInstance(ais.readObject());
			ais.close();
			certificate = Certificate.getInstance(seq);

			issuer = certificate.getIssuer().toString();
			subject = certificate.getSubject().toString();
			if (subject != null && !"".equals(subject)) {
				subjectDN = new HashMap<String, String>();
				// Each comma-separated part is split on "=", part 0 as key and part 1 as value:
				// "C=CN,O=Org,CN=Demo" gives {C=CN, O=Org, CN=Demo} and commonName "Demo". A
				// repeated key keeps its last value because put overwrites.
				String tagValues[] = subject.split(",");
				for (int i = 0; i < tagValues.length; i++) {
					// A part without "=" fails at index 1; the error is printed and only that part
					// is skipped, so parsing continues.
					try {
						String key = tagValues[i].split("=")[0];
						String value = tagValues[i].split("=")[1];
						subjectDN.put(key, value);
					} catch (Exception e) {
						System.out.println("Parse Cert Error:" + subject + "[" + tagValues[i] + "]");
						e.printStackTrace();
					}
				}
				// Stays null when no "CN" key was found.
				commonName = subjectDN.get("CN");
			}

			// The stripped string is decoded a second time here only to read the algorithm
			// identifier inside SubjectPublicKeyInfo.
			keyAlg = getPublicKeyAlgoFromCert(cert);
			signAlg = SignatureAlgorithmConvert.getAlgByIdentify(certificate.getSignatureAlgorithm());
			signData = certificate.getSignature().getBytes();
			// toByteArray is two's complement, so a serial with its top bit set gains a leading
			// zero byte: serial 0x80 becomes bytes 00 80 and the string "0080".
			serialNumber = Hex.toHexString(certificate.getSerialNumber().getValue().toByteArray()).toUpperCase();

			// Null when the certificate has no extensions block; getX509CertificateExtension then
			// returns null.
			extensions = certificate.getTBSCertificate().getExtensions();
			version = certificate.getVersionNumber();
			notBefore = certificate.getStartDate().getDate();
			notAfter = certificate.getEndDate().getDate();

			// The stored string is the stripped form, with no armour or line breaks.
			base64CertString = cert;// 去除PEM头尾和换行后的证书base64串
			x509Certificate = new X509CertificateObject(certificate);

			publicKey = KeyFromDER.getPublicKeyFromCert(cert);
			if (publicKey != null && publicKey.getEncoded() != null) {
				// keyLength is the byte count of the whole encoded public key structure, not a bit
				// size of the key.
				keyLength = publicKey.getEncoded().length;// 暂用此方法来预估公钥长度
			}
			// Only an EC key held as a BCECPublicKey gets the lightweight parameter form; for any
			// other key ecPublicKeyParam stays null.
			if (publicKey instanceof BCECPublicKey) {
				ecPublicKeyParam = convertPublicKey((BCECPublicKey) publicKey);
			}
		} catch (Exception e) {
			// Every failure, including those from the helper calls above, is printed and rethrown
			// as IXSANIXException with the cause attached.
			e.printStackTrace();
			throw new IXSANIXException("证书解析出错！", e);
		}

	}

	/**
	 * 获取证书的扩展项
	 * 
	 * @param oid   扩展项的OID
	 * @return 扩展项值
	 * @throws IOException
	 */
	public String getX509CertificateExtension(String oid) throws IOException {
		// Returns null when there are no extensions or the OID is absent; a malformed OID string
		// makes the ASN1ObjectIdentifier constructor throw. The result is the toString of the
		// parsed ASN.1 value, not its DER bytes.
		String value = null;
		if (extensions != null) {
			ASN1ObjectIdentifier identifier = new ASN1ObjectIdentifier(oid);
			ASN1Encodable obj = extensions.getExtensionParsedValue(identifier);
			if (obj != null) {
				value = obj.toString();
			}
		}
		return value;
	}

	/**
	 * 获得证书的CRL列表地址
	 * @return CRL列表地址
	 * @throws Exception
	 */
	public String[] getCrlAddress() throws Exception {
		// One slot per DistributionPoint; a slot stays null when that point has no name or a
		// relative name. Null is returned when the extension is absent, and any failure is
		// rethrown as a plain Exception.
		String[] crlUrls = null;
		try {
			ASN1Encodable obj = extensions.getExtensionParsedValue(X509Extensions.CRLDistributionPoints);
			if (obj != null) {
				ASN1Sequence as = (ASN1Sequence) obj;
				int size = as.size();
				crlUrls = new String[size];
				for (int i = 0; i < size; i++) {
					ASN1Sequence dpas = ASN1Sequence.getInstance(as.getObjectAt(i));
					DistributionPoint point = new DistributionPoint(dpas);
					DistributionPointName distributionPointName = point.getDistributionPoint();
					if (distributionPointName != null && distributionPointName.getType() == DistributionPointName.FULL_NAME) {
						GeneralNames distributionPointNames = (GeneralNames) distributionPointName.getName();
						GeneralName[] dpns = distributionPointNames.getNames();
						// Only the first GeneralName of each full name is kept.
						crlUrls[i] = dpns[0].getName().toString();
					}
				}
				return crlUrls;
			} else {
				return crlUrls;
			}
		} catch (Exception e) {
			throw new Exception("get Ext Crl Distribution Point error!", e);
		}
	}

	// 颁发者DN
	public String getIssuer() {
		return issuer;
	}

	// 使用者DN
	public String getSubject() {
		return subject;
	}

	// 公钥对象
	public PublicKey getPublicKey() {
		return publicKey;
	}

	// 签名值
	public byte[] getSignData() {
		return signData;
	}

	// 签名算法 如:SHA1WithRSA
	public String getSignAlg() {
		return signAlg;
	}

	// 密钥算法 如:RSA
	public String getKeyAlg() {
		return keyAlg;
	}

	// 密钥长度
	public int getKeyLength() {
		return keyLength;
	}

	// 证书序列号
	public String getSerialNumber() {
		return serialNumber;
	}

	public int getVersion() {
		return version;
	}

	// Base64证书
	public String getBase64CertString() {
		return base64CertString;
	}

	// 有效起始时间
	public Date getNotBefore() {
		return notBefore;
	}

	// 有效结束时间
	public Date getNotAfter() {
		return notAfter;
	}

	// 获得X509Certificate实体证书
	public X509Certificate getX509Certificate() {
		return x509Certificate;
	}

	// 获得subject的所有属性
	public Map<String, String> getSubjectDN() {
		return subjectDN;
	}

	// 获得subject的名称
	public String getCommonName() {
		return commonName;
	}

	// 扩展项
	public Extensions getExtensions() {
		return extensions;
	}

	public ECPublicKeyParameters getEcPublicKeyParam() {
		return ecPublicKeyParam;
	}

	// 获取证书的公钥算法
	@SuppressWarnings("deprecation")
	private String getPublicKeyAlgoFromCert(String cert)
			throws NoSuchAlgorithmException, IOException {
		// Repeats decode's stripping so armoured input works here too; the stream is closed in
		// finally even when parsing throws.
		ASN1InputStream is = null;
		try {
			cert = cert.replaceAll("-----BEGIN NEW CERTIFICATE REQUEST-----", "");
			cert = cert.replaceAll("-----END NEW CERTIFICATE REQUEST-----", "");
			cert = cert.replaceAll("(\r\n|\r|\n|\n\r)", "");
			cert = cert.replaceAll("-----BEGIN CERTIFICATE-----", "");
			cert = cert.replaceAll("-----END CERTIFICATE-----", "");
			cert = cert.replaceAll("-----BEGIN CERTIFICATE REQUEST-----", "");
			cert = cert.replaceAll("-----END CERTIFICATE REQUEST-----", "");
			cert = cert.replaceAll("-----BEGINCERTIFICATE-----", "");
			cert = cert.replaceAll("-----ENDCERTIFICATE-----", "");

			ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(cert));
			is = new ASN1InputStream(bais);
			ASN1Sequence seq = ASN1Sequence.getInstance(is.readObject());
			Certificate certificate = Certificate.getInstance(seq);
			SubjectPublicKeyInfo subjectPublicKeyInfo = certificate.getSubjectPublicKeyInfo();
			// Reads the AlgorithmIdentifier inside SubjectPublicKeyInfo and passes it to the same
			// converter decode uses for the signature algorithm.
			return SignatureAlgorithmConvert.getAlgByIdentify(subjectPublicKeyInfo.getAlgorithm());
		} finally {
			if (is != null) {
				is.close();
			}
		}

	}

	/**
	 * Turns a DER SubjectPublicKeyInfo into a BCECPublicKey through an EC KeyFactory; a new
	 * provider instance is passed directly, so no provider registration is needed.
	 */
	public BCECPublicKey convertPublicKey(byte[] derBytes)
			throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
		X509EncodedKeySpec eks = new X509EncodedKeySpec(derBytes);
		KeyFactory kf = KeyFactory.getInstance("EC", new BouncyCastleProvider());
		BCECPublicKey key = (BCECPublicKey) kf.generatePublic(eks);

		return key;
	}

	/**
	 * 根据DER编码的证书获得证书公钥信息
	 * 
	 * @param certBytes
	 * @return
	 * @throws IOException
	 */
	public SubjectPublicKeyInfo getPublicKeyInfo(byte[] certBytes) throws IOException {
		// 证书数据的输入流
		InputStream inStream = new ByteArrayInputStream(certBytes);
		// Expects raw DER certificate bytes, not Base64; the top-level object is cast to
		// ASN1Sequence, so other input throws ClassCastException.
		ASN1InputStream aIn = new ASN1InputStream(inStream);

		ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
		Certificate cert = Certificate.getInstance(seq);
		SubjectPublicKeyInfo publicKeyInfo = cert.getSubjectPublicKeyInfo();
		return publicKeyInfo;
	}

	/**
	 * Copies curve, generator G, order N and cofactor H from the key's parameter spec into
	 * ECDomainParameters and pairs them with the public point Q.
	 */
	public ECPublicKeyParameters convertPublicKey(BCECPublicKey ecPubKey) {
		ECParameterSpec parameterSpec = ecPubKey.getParameters();
		ECDomainParameters domainParameters = new ECDomainParameters(parameterSpec.getCurve(),
				parameterSpec.getG(), parameterSpec.getN(), parameterSpec.getH());
		return new ECPublicKeyParameters(ecPubKey.getQ(), domainParameters);
	}

	public BCECPublicKey convertPublicKey(SubjectPublicKeyInfo subPubInfo)
			throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException,
			IOException {
		// Re-encodes the structure as DER and delegates to the byte[] overload.
		return convertPublicKey(subPubInfo.toASN1Primitive().getEncoded("DER"));
	}

	/**
	 * Parses a fixed sample certificate string; errors are only printed.
	 */
	public static void main(String[] args) {
		String cert = "MIIEhzCCBCqgAwIBAgIMd4gAAAAkvCniSyqvMAwGCCqBHM9VAYN1BQAwRDELMAkGA1UEBhMCQ04xDzANBgNVBAoMBkpTR1hDQTEPMA0GA1UECwwGSlNHWENBMRMwEQYDVQQDDApKU0dYQ0FfU00yMB4XDTIwMTIwOTA3MDg1N1oXDTIyMTIwOTA3MDg1NlowggFZMREwDwYDVQQtDAhlbnRDZXJ0NDFZMFcGA1UECgxQ5YyX5Lqs5pyd6Ziz5Yy66KW/5aSn5pyb6LevM+WPt+mZouiTneWgoeWbvemZheWkp+WOpjHluqcyNjAyLCDpmYjlqIEgMTc2MTA3OTAxMDExGzAZBgNVBB8MEjkxNDMxMzIyNzgwODU5OTE1SjEbMBkGA1UEAQwSOTE0MzEzMjI3ODA4NTk5MTVKMRswGQYDVQQPDBI5MTQzMTMyMjc4MDg1OTkxNUoxEjAQBgNVBBoMCeaWsOWMluWOvzESMBAGA1UEBwwJ5aiE5bqV5biCMRIwEAYDVQQIDAnmuZbljZfnnIExCzAJBgNVBAYTAkNOMQwwCgYDVQRYDAMwMDExDDAKBgNVBAsMAzA0NTEtMCsGA1UEAwwk5rmW5Y2X5L2z5ZCI5Yy755So5p2Q5paZ5pyJ6ZmQ5YWs5Y+4MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAE0sdJ+Za7nWgXdkJm/b/XQZb4qcBNPylI0GjSJRJSe9ktNJuMw4VOnMnVoabO72G/Bh3BuXigXP+2KCgoXUNGsKOCAecwggHjMBEGCWCGSAGG+EIBAQQEAwIAgDALBgNVHQ8EBAMCAMAwHQYDVR0lBBYwFAYIKwYBBQUHAwIGCCsGAQUFBwMEMAwGA1UdEwQFMAMBAQAwHwYDVR0jBBgwFoAUygMIinkWfWh0E2Qd9VTv8JIirl8wgasGA1UdHwSBozCBoDCBnaCBmqCBl4aBlGxkYXA6Ly8xODAuOTYuMTMuMjAwOjM4OS9DTj1KU0dYQ0FfU00yLENOPUpTR1hDQV9TTTIsIE9VPUNSTERpc3RyaWJ1dGVQb2ludHMsIG89Z3hjYT9jZXJ0aWZpY2F0ZVJldm9jYXRpb25MaXN0P2Jhc2U/b2JqZWN0Y2xhc3M9Y1JMRGlzdHJpYnV0aW9uUG9pbnQwgaUGCCsGAQUFBwEBBIGYMIGVMIGSBggrBgEFBQcwAoaBhWxkYXA6Ly8xODAuOTYuMTMuMjAwOjM4OS9DTj1KU0dYQ0FfU00yLENOPUpTR1hDQV9TTTIsIE9VPWNBQ2VydGlmaWNhdGVzLCBvPWd4Y2E/Y0FDZXJ0aWZpY2F0ZT9iYXNlP29iamVjdENsYXNzPWNlcnRpZmljYXRpb25BdXRob3JpdHkwHQYDVR0OBBYEFKzTi9Pn47z7gaJBu0GD3k/jCB2LMAwGCCqBHM9VAYN1BQADSQAwRgIhAOogc+r9GcFJaPD0becA35eVoeFBLWYq0vS6SbFFyfZmAiEAgBCaRFy4VN6ILDNnFl0IDL7QRgcKSXElZoF3IM+pErA=";
		try {
			new CertificateInfo(cert);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
