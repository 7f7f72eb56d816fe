package cn.com.ixsanix.client.interfaces;

import cn.com.ixsanix.client.entity.GxCertificate;
import cn.com.ixsanix.client.entity.GxEnvelope;
import cn.com.ixsanix.client.entity.GxKeyList;
import cn.com.ixsanix.client.entity.GxPCS;
import cn.com.ixsanix.client.entity.GxSVS;
import cn.com.ixsanix.client.entity.GxSignData;
import cn.com.ixsanix.client.entity.GxSignPKCS7;
import cn.com.ixsanix.client.exception.IXSANIXException;

/**
 * SVS接口方法
 */
public interface ISVSClient {

	/**
	 * 获取证书列表
	 * @param start 开始行
	 * @param limit 个数
	 * @param encCerttype 证书编码格式
	 * @return GxKeyList
	 * @throws IXSANIXException
	 */
	public GxKeyList listKeyID(int start, int limit, int encCerttype) throws IXSANIXException;

	/**
	 * 取公钥证书（获取服务器端证书）
	 * @param keyid 密钥标识
	 * @return GxCertificate
	 * @throws IXSANIXException
	 */
	public GxCertificate exportServerCert(String keyid) throws IXSANIXException;

	/**
	 * 取公钥证书
	 * @param keyid 密钥标识
	 * @param certtype 证书类型
	 * @param encCerttype 证书编码格式
	 * @return GxCertificate
	 * @throws IXSANIXException
	 */
	public GxCertificate exportUserCert(String keyid, int certtype, int encCerttype) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#1）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createPKCS1(String keyid, String algo, byte[] data) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#1）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @param certFlag 是否需要签名证书
	 * @param encCerttype 签名数据的编码类型
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createPKCS1(String keyid, String algo, byte[] data, String certFlag, int encCerttype) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#1）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createPKCS1(String keyid, String algo, String data) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#1）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @param certFlag 是否需要签名证书
	 * @param encCerttype 签名数据的编码类型
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createPKCS1(String keyid, String algo, String data, String certFlag, int encCerttype) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#7）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @return GxSignPKCS7
	 * @throws IXSANIXException
	 */
	public GxSignPKCS7 createPKCS7(String keyid, String algo, byte[] data) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#7）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @param certFlag 是否需要签名证书
	 * @param encCerttype 签名数据的编码类型
	 * @param signtype 签名Type
	 * @param attached 是否Base64原文
	 * @return GxSignPKCS7
	 * @throws IXSANIXException
	 */
	public GxSignPKCS7 createPKCS7(String keyid, String algo, byte[] data, String certFlag, int encCerttype, int signtype, int attached) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#7）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @return GxSignPKCS7
	 * @throws IXSANIXException
	 */
	public GxSignPKCS7 createPKCS7(String keyid, String algo, String data) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#7）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @param certFlag 是否需要签名证书
	 * @param encCerttype 签名数据的编码类型
	 * @param signtype 签名Type
	 * @param attached 是否Base64原文
	 * @return GxSignPKCS7
	 * @throws IXSANIXException
	 */
	public GxSignPKCS7 createPKCS7(String keyid, String algo, String data, String certFlag, int encCerttype, int signtype, int attached) throws IXSANIXException;
	
	/**
	 * 签名（XML）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @param certFlag 是否需要签名证书
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createXMLSignature(String keyid, String algo, String data, String certFlag) throws IXSANIXException;
	
	/**
	 * 签名（XML）
	 * @param keyid 密钥标识
	 * @param algo 签名算法
	 * @param data 待签名数据
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createXMLSignature(String keyid, String algo, String data) throws IXSANIXException;
	
	/**
	 * 验证证书
	 * @param cert 公钥证书
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyCertificate(String cert) throws IXSANIXException;
	
	/**
	 * 验证证书
	 * @param cert 公钥证书
	 * @param encCerttype 编码类型
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyCertificate(String cert, int encCerttype) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文
	 * @param sigdate 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(byte[] origin, String sigdate, String cert) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文
	 * @param sigdate 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @param algo 签名算法
	 * @param encCertType 编码类型
	 * @param encSignType 编码类型
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(byte[] origin, String sigdate, String cert, String algo, int encCertType, int encSignType) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文(Base64)
	 * @param sigdate 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(String origin, String sigdate, String cert) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文(Base64)
	 * @param sigdate 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @param attached 是否包含原文
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(String origin, String sigdate, String cert, int attached) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文
	 * @param sigdate 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @param algo 签名算法
	 * @param encCertType 签名公钥证书编码类型
	 * @param encSignType 签名结果编码类型
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(String origin, String sigdate, String cert, String algo, int encCertType, int encSignType) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param sigdate 签名结果(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(String sigdate) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param origin 原文
	 * @param sigdate 签名结果(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(byte[] origin, String sigdate) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param origin 原文
	 * @param sigdate 签名结果(Base64)
	 * @param encDataType 数据编码格式
	 * @param encSignType 签名结果编码格式
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(byte[] origin, String sigdate, int encDataType, int encSignType) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param origin 原文(Base64)
	 * @param sigdate 签名结果(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(String origin, String sigdate) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param origin 原文
	 * @param sigdate 签名结果(Base64)
	 * @param encDataType 数据编码格式
	 * @param encSignType 签名结果编码格式
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(String origin, String sigdate, int encDataType, int encSignType) throws IXSANIXException;
	
	/**
	 * 验证签名（XML）
	 * @param sigdate 签名结果
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyXMLSignature(String sigdate) throws IXSANIXException;
	
	/**
	 * 验证签名（XML）
	 * @param sigdate 签名结果
	 * @param certFlag 是否需要返回证书
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyXMLSignature(String sigdate, int certFlag) throws IXSANIXException;
	
	/**
	 * 数字信封加密
	 * @param data 待加密数据
	 * @param algo 对称算法
	 * @param pubkey_cert 加密公钥(Base64)
	 * @param pubkey_cert1 加密公钥(Base64)
	 * @return GxEnvelope
	 * @throws IXSANIXException
	 */
	public GxEnvelope envelopeMessage(String data, String algo, String pubkey_cert, String pubkey_cert1) throws IXSANIXException;
	
	/**
	 * 数字信封加密
	 * @param data 待加密数据
	 * @param algo 对称算法
	 * @param pubkey_cert 加密公钥(Base64)
	 * @param pubkey_cert1 加密公钥(Base64)
	 * @param keyid 密钥标识
	 * @param encDataType 数据编码类型
	 * @return GxEnvelope
	 * @throws IXSANIXException
	 */
	public GxEnvelope envelopeMessage(String data, String algo, String pubkey_cert, String pubkey_cert1, String keyid, int encDataType) throws IXSANIXException;
	
	/**
	 * 数字信封解密
	 * @param seal_data 信封数据(Base64)
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS envelopeOpen(String seal_data, String keyid, String pin) throws IXSANIXException;
	
	/**
	 * 数字信封解密
	 * @param seal_data 信封数据(Base64)
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @param encDataType 解密数据的编码类型
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS envelopeOpen(String seal_data, String keyid, String pin, int encDataType) throws IXSANIXException;
	
	/**
	 * 加密（用私钥对数据进行加密）
	 * @param data 待加密数据
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptByPrikey(String data, String keyid, String pin) throws IXSANIXException;
	
	/**
	 * 加密（用公钥对数据进行加密）
	 * @param data 待加密数据
	 * @param cert 加密公钥(Base64)
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptByPubkey(String data, String cert) throws IXSANIXException;
	
	/**
	 * 加密（用公钥证书对数据进行加密）
	 * @param data 待加密数据
	 * @param cert 加密公钥(Base64)
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptByCert(String data, String cert) throws IXSANIXException;
	
	/**
	 * 加密（用公钥对数据进行加密）
	 * @param data 待加密数据
	 * @param cert 加密公钥(Base64)
	 * @param algo 对称算法
	 * @param encDataType 数据编码类型
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptByPubkey(String data, String cert, String algo, int encDataType) throws IXSANIXException;
	
	/**
	 * 解密（用私钥对数据进行解密）
	 * @param data 待解密数据
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @param algo 对称算法
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptByPrikey(String data, String keyid, String pin, String algo) throws IXSANIXException;
	
	/**
	 * 解密（用私钥对数据进行解密）
	 * @param data 待解密数据
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @param algo 对称算法
	 * @param encDataType 解密数据的编码类型
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptByPrikey(String data, String keyid, String pin, String algo, int encDataType) throws IXSANIXException;
	
	/**
	 * 解密（用公钥证书对数据进行解密）
	 * @param data 待解密数据
	 * @param cert 加密公钥(Base64)
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptByPubkey(String data, String cert) throws IXSANIXException;
	
	/**
	 * 解密（用公钥证书对数据进行解密）
	 * @param data 待解密数据
	 * @param cert 加密公钥(Base64)
	 * @param algo 对称算法
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptByPubkey(String data, String cert, String algo) throws IXSANIXException;
	
	/**
	 * 对称加密
	 * @param data 待加密数据
	 * @param key 使用SessionKey(Base64)
	 * @param algo 对称算法
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encrypt(byte[] data, String key, String algo) throws IXSANIXException;
	
	/**
	 * 对称加密
	 * @param data 待加密数据
	 * @param key 使用SessionKey
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptBySessionkey(byte[] data, byte[] key) throws IXSANIXException;
	
	/**
	 * 对称解密
	 * @param data 待解密数据
	 * @param key 使用SessionKey
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptBySessionkey(byte[] data, byte[] key) throws IXSANIXException;
	
	/**
	 * 对称解密
	 * @param data 待解密数据
	 * @param key 使用SessionKey(Base64)
	 * @param algo 对称算法
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decrypt(byte[] data, String key, String algo) throws IXSANIXException;
	
	/**
	 * 对称加密文件
	 * @param src 待加密文件路径
	 * @param dst 加密后文件路径
	 * @param key 使用SessionKey(Base64)
	 * @param algo 对称算法
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS encryptFile(String src, String dst, String key, String algo) throws IXSANIXException;
	
	/**
	 * 对称加密文件
	 * @param key 使用SessionKey
	 * @param src 待加密文件路径
	 * @param dst 加密后文件路径
	 * @param algo 对称算法
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS encryptFileBySessionKey(byte[] key, String src, String dst, String  algo) throws IXSANIXException;
	
	/**
	 * 对称解密文件
	 * @param src 待解密文件路径
	 * @param dst 解密后文件路径
	 * @param key 使用SessionKey(Base64)
	 * @param algo 对称算法
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS decryptFile(String src, String dst, String key, String algo) throws IXSANIXException;

	/**
	 * 对称解密文件
	 * @param key 使用SessionKey
	 * @param src 待解密文件路径
	 * @param dst 解密后文件路径
	 * @param algo 对称算法
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS decryptFileBySessionKey(byte[] key, String src, String dst, String algo) throws IXSANIXException;
	
	/**
	 * 摘要计算
	 * @param data 原文
	 * @param algo 摘要算法
	 * @param encDataType 编码类型
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS genDigest(String data, String algo, String encDataType) throws IXSANIXException;
	
	/**
	 * 获取随机数
	 * @param len 随机数长度
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS genRandom(int len) throws IXSANIXException;
}
