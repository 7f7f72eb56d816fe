/*
 * Runs a client demo against the server whose host and port are the two arguments. It lists keys,
 * makes a PKCS#1 signature over Base64 text, and verifies it with the exported server certificate.
 * It then issues a timestamp for the same data and prints its parsed time.
 */
package example;

import cn.com.ixsanix.client.entity.GxCertificate;
import cn.com.ixsanix.client.entity.GxKeyList;
import cn.com.ixsanix.client.entity.GxSVS;
import cn.com.ixsanix.client.entity.GxSignData;
import cn.com.ixsanix.client.entity.GxTSA;
import cn.com.ixsanix.client.http.SVSClient;
import cn.com.ixsanix.client.http.TSAClient;

import org.bouncycastle.util.encoders.Base64;

/**
 * 客户端示例：参数为服务器IP与端口。列出密钥，PKCS#1签名并验签，为原文签发时间戳并打印签发时间。
 */
public class ClientExample {

	public static void main(String[] args) throws Exception {
		// Both arguments are required; with fewer than two, an ArrayIndexOutOfBoundsException is
		// thrown here.
		String host = args[0];
		String port = args[1];
		SVSClient svs = new SVSClient(host, port, "1.0");
		TSAClient tsa = new TSAClient(host, port, "1.0");
		String data = Base64.toBase64String("示例原文".getBytes("UTF-8"));

		GxKeyList keyList = svs.listKeyID(10, 0, 0);
		System.out.println("密钥列表: " + keyList.getRetBase64String());

		GxSignData signData = svs.createPKCS1("sign1", "111111", data);
		System.out.println("PKCS#1签名: " + signData.getRetBase64String());

		GxCertificate cert = svs.exportServerCert("sign1");
		// Verification is given the same Base64 data that was signed, so data must not change
		// between the signing and verifying calls.
		GxSVS verify = svs.verifyPKCS1(data, signData.getRetBase64String(), cert.getRetBase64String());
		System.out.println("验签结果: " + verify.getRespCode());

		GxTSA timestamp = tsa.createTimestamp(data);
		System.out.println("时间戳签发时间: " + tsa.parseTimeStamp(timestamp.getRetBase64String()));
	}
}
