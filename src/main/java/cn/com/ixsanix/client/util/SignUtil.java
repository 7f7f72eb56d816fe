package cn.com.ixsanix.client.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.bouncycastle.util.encoders.Hex;

/**
 * 请求签名工具类
 */
public class SignUtil {

	// 产生随机数（每次请求不同）
	public static String getOnce() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 请求参数签名：once、ts、appKey、signMethod、appPwd、requestJson依次相连后按signMethod计算摘要，十六进制小写
	 * @param once 随机数
	 * @param ts 时间戳（毫秒）
	 * @param appKey 授权码AppKey
	 * @param signMethod 摘要算法，如SHA-256
	 * @param appPwd 授权码AppPwd
	 * @param requestJson 请求的JSON串
	 * @return 签名值
	 * @throws NoSuchAlgorithmException
	 */
	public static String getSignData(String once, String ts, String appKey, String signMethod, String appPwd, String requestJson) throws NoSuchAlgorithmException {
		String data = once + ts + appKey + signMethod + appPwd + requestJson;
		return Hex.toHexString(MessageDigest.getInstance(signMethod).digest(data.getBytes(Charset.forName("UTF-8"))));
	}
}
