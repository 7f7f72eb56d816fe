package cn.com.ixsanix.client.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ixsanix.client.cert.CertificateInfo;
import cn.com.ixsanix.client.cert.CertificateInfoTest;
import cn.com.ixsanix.client.entity.GxPCS;
import cn.com.ixsanix.client.entity.GxTSA;
import cn.com.ixsanix.client.exception.IXSANIXException;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Random;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.StubServer;

/**
 * SVSClient与TSAClient经替身服务器的各项功能
 */
public class ClientTest {

	private static final String TEXT = Base64.toBase64String("待签名的原文".getBytes());

	private static StubServer server;
	private static String port;
	private static SVSClient svs;
	private static String signCert;
	private static String encCert;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		server = new StubServer(0, 0, "app1", "apppwd1");
		port = String.valueOf(server.getPort());
		File trustStore = File.createTempFile("stub-ca", ".p12");
		trustStore.deleteOnExit();
		server.saveTrustStore(trustStore);
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		svs = new SVSClient("127.0.0.1", port, "1.0", 5000, 10000);
		signCert = ok(svs.exportServerCert("sign1"));
		encCert = ok(svs.exportUserCert("enc1", 1, 2));
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	// 成功时返回ret_data
	private static String ok(GxPCS result) {
		assertEquals(result.getResult().get("resp_msg"), 0, result.getRespCode());
		return result.getRetBase64String();
	}

	private static void failed(GxPCS result, String message) {
		assertNotEquals(0, result.getRespCode());
		assertTrue(result.getResult().get("resp_msg"), result.getResult().get("resp_msg").contains(message));
	}

	private static void refused(Call call, String message) {
		try {
			call.run();
			fail();
		} catch (IXSANIXException e) {
			assertEquals(message, e.getMessage());
		}
	}

	private interface Call {
		void run() throws IXSANIXException;
	}

	@Test
	public void listKeyID() throws Exception {
		assertEquals("sign1,sign2,enc1", ok(svs.listKeyID(10, 0, 0)));
		assertEquals("sign1", ok(svs.listKeyID(1, 1, 1)));
		assertEquals("enc1", ok(svs.listKeyID(10, 1, 2)));
		assertEquals("", ok(svs.listKeyID(10, 2, 0)));
	}

	@Test
	public void exportCert() throws Exception {
		assertEquals("sign1", new CertificateInfo(signCert).getCommonName());
		assertEquals("enc1", new CertificateInfo(encCert).getCommonName());
		failed(svs.exportServerCert("none"), "密钥不存在");
	}

	@Test
	public void pkcs1() throws Exception {
		String sign = ok(svs.createPKCS1("sign1", "111111", TEXT));
		ok(svs.verifyPKCS1(TEXT, sign, signCert));
		failed(svs.verifyPKCS1(Base64.toBase64String("改过的原文".getBytes()), sign, signCert), "验证签名失败");
		byte[] changed = Base64.decode(sign);
		changed[10] ^= 1;
		failed(svs.verifyPKCS1(TEXT, Base64.toBase64String(changed), signCert), "验证签名失败");
		failed(svs.verifyPKCS1(TEXT, sign, encCert), "验证签名失败");
		// 原文为摘要
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(Base64.decode(TEXT));
		String signDigest = ok(svs.createPKCS1("sign1", "111111", digest, "sha1", 1));
		ok(svs.verifyPKCS1(TEXT, signDigest, signCert, "sha1", 0, 0));
		failed(svs.createPKCS1("sign1", "000000", TEXT), "口令错误");
	}

	@Test
	public void pkcs7() throws Exception {
		String attached = ok(svs.createPKCS7("sign1", "111111", TEXT));
		assertEquals(TEXT, ok(svs.verifyPKCS7(attached)));
		String detached = ok(svs.createPKCS7("", "111111", TEXT, "sha256", 0, 0, 1));
		assertEquals(TEXT, ok(svs.verifyPKCS7(TEXT, detached)));
		failed(svs.verifyPKCS7(Base64.toBase64String("改过的原文".getBytes()), detached), "");
	}

	@Test
	public void xmlSignature() throws Exception {
		String signed = ok(svs.createXMLSignature("sign1", "111111", "<doc><a>原文</a></doc>"));
		assertTrue(new String(Base64.decode(signed), "UTF-8").contains("<a>原文</a>"));
		ok(svs.verifyXMLSignature(signed));
		String changed = new String(Base64.decode(signed), "UTF-8").replace("<a>原文</a>", "<a>改过</a>");
		failed(svs.verifyXMLSignature(Base64.toBase64String(changed.getBytes("UTF-8"))), "验证签名失败");
	}

	@Test
	public void verifyCertificate() throws Exception {
		ok(svs.verifyCertificate(signCert));
		// 别的CA签发且已过期的证书
		failed(svs.verifyCertificate(CertificateInfoTest.SM2_CERT), "证书无效");
	}

	@Test
	public void envelope() throws Exception {
		String sealed = ok(svs.envelopeMessage("", "", TEXT, encCert));
		assertEquals(TEXT, ok(svs.envelopeOpen("enc1", "333333", sealed)));
		String signedSealed = ok(svs.envelopeMessage("sign1", "111111", TEXT, encCert, "AES", 1));
		assertEquals(TEXT, ok(svs.envelopeOpen("enc1", "333333", signedSealed, 1)));
		failed(svs.envelopeOpen("enc1", "000000", sealed), "口令错误");
		failed(svs.envelopeOpen("sign1", "111111", sealed), "接收者");
	}

	@Test
	public void asymmetricEncryption() throws Exception {
		String cipher = ok(svs.encryptByCert(encCert, TEXT));
		assertEquals(TEXT, ok(svs.decryptByPrikey("enc1", "333333", cipher, "")));
		String byKeyId = ok(svs.encryptByPubkey("enc1", TEXT));
		assertEquals(TEXT, ok(svs.decryptByPrikey("enc1", "333333", byKeyId, "")));
		String byPrikey = ok(svs.encryptByPrikey("sign1", "111111", TEXT));
		assertEquals(TEXT, ok(svs.decryptByPubkey("sign1", byPrikey)));
		assertEquals(TEXT, ok(svs.decryptByPubkey("", signCert, byPrikey)));
	}

	@Test
	public void symmetricEncryption() throws Exception {
		byte[] data = "对称加密的原文".getBytes("UTF-8");
		for (String algo : new String[] { "3DES_CBC", "AES_ECB", "SM4_CBC" }) {
			String cipher = ok(svs.encrypt(data, algo, "口令"));
			assertArrayEquals(data, Base64.decode(ok(svs.decrypt(Base64.decode(cipher), algo, "口令"))));
		}
		String cipher = ok(svs.encryptBySessionkey(data, "session".getBytes()));
		assertArrayEquals(data, Base64.decode(ok(svs.decryptBySessionkey(Base64.decode(cipher), "session".getBytes()))));
		failed(svs.decrypt(Base64.decode(cipher), "3DES_CBC", "别的口令"), "");
	}

	@Test
	public void fileEncryption() throws Exception {
		byte[] data = new byte[3 * 8192 + 100];
		new Random(1).nextBytes(data);
		File plain = folder.newFile("plain");
		Files.write(plain.toPath(), data);
		String cipher = new File(folder.getRoot(), "cipher").getPath();
		String back = new File(folder.getRoot(), "back").getPath();
		ok(svs.encryptFile("口令", "3DES_CBC", plain.getPath(), cipher));
		assertEquals(data.length + 4, new File(cipher).length());
		ok(svs.decryptFile("口令", "3DES_CBC", cipher, back));
		assertArrayEquals(data, Files.readAllBytes(new File(back).toPath()));
		ok(svs.encryptFileBySessionKey("session".getBytes(), "3DES_ECB", plain.getPath(), cipher));
		ok(svs.decryptFileBySessionKey("session".getBytes(), "3DES_ECB", cipher, back));
		assertArrayEquals(data, Files.readAllBytes(new File(back).toPath()));
	}

	@Test
	public void digestAndRandom() throws Exception {
		byte[] expected = MessageDigest.getInstance("SHA-256").digest(Base64.decode(TEXT));
		assertArrayEquals(expected, Base64.decode(ok(svs.genDigest(TEXT, "sha256"))));
		byte[] sm3 = MessageDigest.getInstance("SM3", "BC").digest(Base64.decode(TEXT));
		assertArrayEquals(sm3, Base64.decode(ok(svs.genDigest(TEXT, "sm3", signCert))));
		assertEquals(16, Base64.decode(ok(svs.genRandom(16))).length);
		assertNotEquals(ok(svs.genRandom(16)), ok(svs.genRandom(16)));
	}

	@Test
	public void timestamp() throws Exception {
		TSAClient tsa = new TSAClient("127.0.0.1", port, "1.0");
		GxTSA created = tsa.createTimestamp(Base64.decode(TEXT), "sha256", "1");
		String token = ok(created);
		ok(tsa.verifyTimestamp(TEXT, token));
		failed(tsa.verifyTimestamp(Base64.toBase64String("改过的原文".getBytes()), token), "原文与时间戳不符");
		failed(tsa.verifyTimestamp(TEXT, token, "", signCert), "");
		Date time = tsa.parseTimeStamp(token);
		assertTrue(Math.abs(time.getTime() - System.currentTimeMillis()) < 60000);
		ok(tsa.verifyTimestamp(ok(tsa.createTimestamp(TEXT))));
		ok(tsa.verifyTimestamp(TEXT, ok(tsa.createTimestamp(TEXT, "sm3", "0")), "sm3", ""));
	}

	@Test
	public void appKey() throws Exception {
		SVSClient signed = new SVSClient("127.0.0.1", port, "1.0", "app1", "apppwd1");
		assertEquals("sign1", ok(signed.listKeyID(1, 0, 0)));
		// 请求中带非ASCII的值
		ok(new SVSClient("127.0.0.1", port, "版本1", "app1", "apppwd1").genRandom(8));
		SVSClient wrong = new SVSClient("127.0.0.1", port, "1.0", "app1", "wrong");
		refused(() -> wrong.listKeyID(1, 0, 0), "下载证书库列表失败!");
	}

	@Test
	public void httpsAndProxy() throws Exception {
		SVSClient https = new SVSClient("127.0.0.1", String.valueOf(server.getHttpsPort()), "1.0");
		https.setSSL(true);
		assertEquals("sign1", ok(https.listKeyID(1, 0, 0)));
		// 证书的主机名不符
		SVSClient otherHost = new SVSClient("localhost", String.valueOf(server.getHttpsPort()), "1.0");
		otherHost.setSSL(true);
		refused(() -> otherHost.listKeyID(1, 0, 0), "下载证书库列表失败!");
		// 证书不是信任的CA签发的
		StubServer other = new StubServer(0, 0, null, null);
		try {
			SVSClient untrusted = new SVSClient("127.0.0.1", String.valueOf(other.getHttpsPort()), "1.0");
			untrusted.setSSL(true);
			refused(() -> untrusted.listKeyID(1, 0, 0), "下载证书库列表失败!");
		} finally {
			other.stop();
		}
		TSAClient proxied = new TSAClient("localhost", "1", "1.0", "", "", "127.0.0.1", port);
		ok(proxied.createTimestamp(TEXT));
	}

	@Test(timeout = 20000)
	public void readTimeoutFromConstructor() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
			SVSClient slow = new SVSClient("127.0.0.1", String.valueOf(silent.getLocalPort()), "1.0", 1000, 300);
			long start = System.currentTimeMillis();
			try {
				slow.genRandom(8);
				fail();
			} catch (IXSANIXException e) {
				assertEquals("服务器请求超时", e.getCause().getMessage());
			}
			assertTrue(System.currentTimeMillis() - start < 5000);
			// 经代理时仍用这些超时
			SVSClient proxied = new SVSClient("localhost", "1", "1.0", "", "", "127.0.0.1", String.valueOf(silent.getLocalPort()));
			refused(() -> proxied.genRandom(8), "产生随机数失败!");
		} finally {
			new SVSClient("127.0.0.1", port, "1.0", 5000, 10000);
		}
	}

	@Test
	public void parameterChecks() throws Exception {
		refused(() -> svs.createPKCS1("sign1", "111111", ""), "参数错误!");
		refused(() -> svs.createPKCS1("sign1", "111111", TEXT, "md5", 0), "不支持的摘要算法!");
		refused(() -> svs.verifyPKCS1(TEXT, "", signCert), "参数错误!");
		refused(() -> svs.createPKCS7("", "111111", TEXT, "", 0, 1, 0), "参数错误!");
		refused(() -> svs.genDigest(TEXT, "sm3"), "参数错误!");
		refused(() -> svs.encrypt(new byte[1], "DES_CBC", "口令"), "不支持的算法模式!");
		refused(() -> svs.envelopeMessage("", "", TEXT, encCert, "RC4", 0), "不支持的对称算法");
		refused(() -> svs.genRandom(0), "参数错误!");
		TSAClient tsa = new TSAClient("127.0.0.1", port, "1.0");
		refused(() -> tsa.createTimestamp(TEXT, "md5", "0"), "不支持的摘要算法!");
		refused(() -> tsa.verifyTimestamp(null), "参数错误!");
	}
}
