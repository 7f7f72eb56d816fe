/*
 * Checks algorithm names against fixed lists and derives symmetric keys from a SHA-256 digest cut
 * to the key length. The digest and algorithm-mode checks ignore case through contains. The
 * envelope algorithm check is an exact match. Key derivation failures surface as IXSANIXException.
 */
package cn.com.ixsanix.client.util;

import cn.com.ixsanix.client.exception.IXSANIXException;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 客户端工具类
 */
public class GxUtils {

	/* 支持的摘要算法 */
	private static final String[] DIGEST_ALGOS = { "sha1", "sha256", "sm3" };

	/* 数字信封支持的对称算法 */
	private static final String[] SYMM_ALGOS = { "DESede", "AES" };

	/* 支持的对称算法及模式 */
	private static final String[] SYMM_ALGO_MODES = { "3DES_CBC", "3DES_ECB", "AES_CBC", "AES_ECB", "SM4_CBC", "SM4_ECB" };

	// 字符串是否为空
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// 摘要算法是否支持（不区分大小写）
	public static boolean isDigestAlgoValid(String algo) {
		return contains(DIGEST_ALGOS, algo);
	}

	// 数字信封的对称算法是否支持
	public static boolean isSymmAlgoValid(String algo) {
		// Case-sensitive: "aes" is rejected while "AES" passes.
		return Arrays.asList(SYMM_ALGOS).contains(algo);
	}

	// 对称算法及模式是否支持（不区分大小写）
	public static boolean isSymmAlgoAndModeValid(String algoAndMode) {
		return contains(SYMM_ALGO_MODES, algoAndMode);
	}

	/**
	 * 由口令产生对称密钥：口令的SHA-256摘要，取算法的密钥长度（3DES为24字节，AES、SM4为16字节）
	 * @param algoID 对称算法及模式
	 * @param password 口令
	 * @return 对称密钥
	 * @throws IXSANIXException
	 */
	public static byte[] genSymmKey(String algoID, String password) throws IXSANIXException {
		// Any ID starting with 3DES, in any case, gets 24 bytes; every other ID, for example
		// SM4_CBC, gets 16. A null algoID throws NullPointerException here.
		int length = algoID.toUpperCase().startsWith("3DES") ? 24 : 16;
		return deriveKey(password.getBytes(Charset.forName("UTF-8")), length);
	}

	/**
	 * 由会话密钥产生3DES密钥：会话密钥的SHA-256摘要的前24字节
	 * @param sessionkey 会话密钥
	 * @return 3DES密钥
	 * @throws IXSANIXException
	 */
	public static byte[] genSymmKeyBySessionKey(byte[] sessionkey) throws IXSANIXException {
		return deriveKey(sessionkey, 24);
	}

	private static byte[] deriveKey(byte[] seed, int length) throws IXSANIXException {
		try {
			// SHA-256 yields 32 bytes, so copyOf keeps the first 24 or 16. A length above 32 would
			// pad the key with zero bytes.
			return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), length);
		} catch (Exception e) {
			throw new IXSANIXException("产生对称密钥失败!", e);
		}
	}

	private static boolean contains(String[] values, String value) {
		for (String v : values) {
			// equalsIgnoreCase is called on the list entry, so a null value returns false instead
			// of throwing.
			if (v.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}
}
