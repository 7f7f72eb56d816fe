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
	 * @param maxCertCount 最大证书个数
	 * @param keyAlg 密钥算法
	 * @param keyUsage 密钥用途
	 * @return GxKeyList
	 * @throws IXSANIXException
	 */
	public GxKeyList listKeyID(int maxCertCount, int keyAlg, int keyUsage) throws IXSANIXException;

	/**
	 * 取公钥证书（获取服务器端证书）
	 * @param keyid 密钥标识
	 * @return GxCertificate
	 * @throws IXSANIXException
	 */
	public GxCertificate exportServerCert(String keyid) throws IXSANIXException;

	/**
	 * 取公钥证书
	 * @param certId 证书标识
	 * @param keyAlg 密钥算法
	 * @param keyUsage 密钥用途
	 * @return GxCertificate
	 * @throws IXSANIXException
	 */
	public GxCertificate exportUserCert(String certId, int keyAlg, int keyUsage) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#1）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createPKCS1(String keyid, String keyPass, byte[] data) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#1）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @param dataType 原文类型
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createPKCS1(String keyid, String keyPass, byte[] data, String algo, int dataType) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#1）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createPKCS1(String keyid, String keyPass, String data) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#1）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @param dataType 原文类型
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createPKCS1(String keyid, String keyPass, String data, String algo, int dataType) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#7）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @return GxSignPKCS7
	 * @throws IXSANIXException
	 */
	public GxSignPKCS7 createPKCS7(String keyid, String keyPass, byte[] data) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#7）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @param dataType 原文类型
	 * @param attach 是否包含原文
	 * @param fullchain 是否包含证书链
	 * @return GxSignPKCS7
	 * @throws IXSANIXException
	 */
	public GxSignPKCS7 createPKCS7(String keyid, String keyPass, byte[] data, String algo, int dataType, int attach, int fullchain) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#7）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @return GxSignPKCS7
	 * @throws IXSANIXException
	 */
	public GxSignPKCS7 createPKCS7(String keyid, String keyPass, String data) throws IXSANIXException;
	
	/**
	 * 签名（PKCS#7）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @param dataType 原文类型
	 * @param attach 是否包含原文
	 * @param fullchain 是否包含证书链
	 * @return GxSignPKCS7
	 * @throws IXSANIXException
	 */
	public GxSignPKCS7 createPKCS7(String keyid, String keyPass, String data, String algo, int dataType, int attach, int fullchain) throws IXSANIXException;
	
	/**
	 * 签名（XML）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createXMLSignature(String keyid, String keyPass, String data, String algo) throws IXSANIXException;
	
	/**
	 * 签名（XML）
	 * @param keyid 密钥标识
	 * @param keyPass 私钥口令
	 * @param data 待签名数据
	 * @return GxSignData
	 * @throws IXSANIXException
	 */
	public GxSignData createXMLSignature(String keyid, String keyPass, String data) throws IXSANIXException;
	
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
	 * @param greenpass 服务器的greenpass参数
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyCertificate(String cert, int greenpass) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文
	 * @param signedData 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(byte[] origin, String signedData, String cert) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文
	 * @param signedData 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @param algo 摘要算法
	 * @param dataType 原文类型
	 * @param greenpass 为1时不验证证书
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(byte[] origin, String signedData, String cert, String algo, int dataType, int greenpass) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文(Base64)
	 * @param signedData 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(String origin, String signedData, String cert) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文(Base64)
	 * @param signedData 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @param greenpass 为1时不验证证书
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(String origin, String signedData, String cert, int greenpass) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#1）
	 * @param origin 原文
	 * @param signedData 签名结果(Base64)
	 * @param cert 签名公钥证书(Base64)
	 * @param algo 摘要算法
	 * @param dataType 原文类型
	 * @param greenpass 为1时不验证证书
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS1(String origin, String signedData, String cert, String algo, int dataType, int greenpass) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param signedData 签名结果(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(String signedData) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param origin 原文
	 * @param signedData 签名结果(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(byte[] origin, String signedData) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param origin 原文
	 * @param signedData 签名结果(Base64)
	 * @param dataType 原文类型
	 * @param greenpass 为1时不验证证书
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(byte[] origin, String signedData, int dataType, int greenpass) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param origin 原文(Base64)
	 * @param signedData 签名结果(Base64)
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(String origin, String signedData) throws IXSANIXException;
	
	/**
	 * 验证签名（PKCS#7）
	 * @param origin 原文
	 * @param signedData 签名结果(Base64)
	 * @param dataType 原文类型
	 * @param greenpass 为1时不验证证书
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyPKCS7(String origin, String signedData, int dataType, int greenpass) throws IXSANIXException;
	
	/**
	 * 验证签名（XML）
	 * @param signedData 签名结果
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyXMLSignature(String signedData) throws IXSANIXException;
	
	/**
	 * 验证签名（XML）
	 * @param signedData 签名结果
	 * @param greenpass 为1时不验证证书
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS verifyXMLSignature(String signedData, int greenpass) throws IXSANIXException;
	
	/**
	 * 数字信封加密
	 * @param keyid 签名密钥标识
	 * @param pin 用户口令
	 * @param data 待加密数据
	 * @param cert 加密公钥证书(Base64)
	 * @return GxEnvelope
	 * @throws IXSANIXException
	 */
	public GxEnvelope envelopeMessage(String keyid, String pin, String data, String cert) throws IXSANIXException;
	
	/**
	 * 数字信封加密
	 * @param keyid 签名密钥标识
	 * @param pin 用户口令
	 * @param data 待加密数据
	 * @param cert 加密公钥证书(Base64)
	 * @param encAlgo 对称算法
	 * @param signFlag 是否签名
	 * @return GxEnvelope
	 * @throws IXSANIXException
	 */
	public GxEnvelope envelopeMessage(String keyid, String pin, String data, String cert, String encAlgo, int signFlag) throws IXSANIXException;
	
	/**
	 * 数字信封解密
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @param data 信封数据(Base64)
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS envelopeOpen(String keyid, String pin, String data) throws IXSANIXException;
	
	/**
	 * 数字信封解密
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @param data 信封数据(Base64)
	 * @param signFlag 是否验证签名
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS envelopeOpen(String keyid, String pin, String data, int signFlag) throws IXSANIXException;
	
	/**
	 * 加密（用私钥对数据进行加密）
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @param data 待加密数据
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptByPrikey(String keyid, String pin, String data) throws IXSANIXException;
	
	/**
	 * 加密（用公钥对数据进行加密）
	 * @param keyid 密钥标识
	 * @param data 待加密数据
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptByPubkey(String keyid, String data) throws IXSANIXException;
	
	/**
	 * 加密（用公钥证书对数据进行加密）
	 * @param cert 加密公钥证书(Base64)
	 * @param data 待加密数据
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptByCert(String cert, String data) throws IXSANIXException;
	
	/**
	 * 加密（用公钥对数据进行加密）
	 * @param keyid 密钥标识
	 * @param cert 加密公钥证书(Base64)
	 * @param data 待加密数据
	 * @param keyAlgo 密钥算法
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptByPubkey(String keyid, String cert, String data, int keyAlgo) throws IXSANIXException;
	
	/**
	 * 解密（用私钥对数据进行解密）
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @param data 待解密数据
	 * @param sessionkey 会话密钥
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptByPrikey(String keyid, String pin, String data, String sessionkey) throws IXSANIXException;
	
	/**
	 * 解密（用私钥对数据进行解密）
	 * @param keyid 密钥标识
	 * @param pin 用户口令
	 * @param data 待解密数据
	 * @param sessionkey 会话密钥
	 * @param keyAlgo 密钥算法
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptByPrikey(String keyid, String pin, String data, String sessionkey, int keyAlgo) throws IXSANIXException;
	
	/**
	 * 解密（用公钥证书对数据进行解密）
	 * @param keyid 密钥标识
	 * @param data 待解密数据
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptByPubkey(String keyid, String data) throws IXSANIXException;
	
	/**
	 * 解密（用公钥证书对数据进行解密）
	 * @param keyid 密钥标识
	 * @param cert 公钥证书(Base64)
	 * @param data 待解密数据
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptByPubkey(String keyid, String cert, String data) throws IXSANIXException;
	
	/**
	 * 对称加密
	 * @param data 待加密数据
	 * @param algoID 对称算法及模式
	 * @param password 口令
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encrypt(byte[] data, String algoID, String password) throws IXSANIXException;
	
	/**
	 * 对称加密
	 * @param data 待加密数据
	 * @param sessionkey 会话密钥
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS encryptBySessionkey(byte[] data, byte[] sessionkey) throws IXSANIXException;
	
	/**
	 * 对称解密
	 * @param data 待解密数据
	 * @param sessionkey 会话密钥
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decryptBySessionkey(byte[] data, byte[] sessionkey) throws IXSANIXException;
	
	/**
	 * 对称解密
	 * @param data 待解密数据
	 * @param algoID 对称算法及模式
	 * @param password 口令
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS decrypt(byte[] data, String algoID, String password) throws IXSANIXException;
	
	/**
	 * 对称加密文件
	 * @param password 口令
	 * @param algoID 对称算法及模式
	 * @param inFileName 待加密文件路径
	 * @param outFileName 加密后文件路径
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS encryptFile(String password, String algoID, String inFileName, String outFileName) throws IXSANIXException;
	
	/**
	 * 对称加密文件
	 * @param sessionkey 会话密钥
	 * @param algoID 对称算法及模式
	 * @param inFileName 待加密文件路径
	 * @param outFileName 加密后文件路径
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS encryptFileBySessionKey(byte[] sessionkey, String algoID, String inFileName, String outFileName) throws IXSANIXException;
	
	/**
	 * 对称解密文件
	 * @param password 口令
	 * @param algoID 对称算法及模式
	 * @param inFileName 待解密文件路径
	 * @param outFileName 解密后文件路径
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS decryptFile(String password, String algoID, String inFileName, String outFileName) throws IXSANIXException;

	/**
	 * 对称解密文件
	 * @param sessionkey 会话密钥
	 * @param algoID 对称算法及模式
	 * @param inFileName 待解密文件路径
	 * @param outFileName 解密后文件路径
	 * @return GxSVS
	 * @throws IXSANIXException
	 */
	public GxSVS decryptFileBySessionKey(byte[] sessionkey, String algoID, String inFileName, String outFileName) throws IXSANIXException;
	
	/**
	 * 摘要计算
	 * @param data 原文
	 * @param algo 摘要算法
	 * @param cert 公钥证书(Base64)
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS genDigest(String data, String algo, String cert) throws IXSANIXException;
	
	/**
	 * 获取随机数
	 * @param len 随机数长度
	 * @return GxPCS
	 * @throws IXSANIXException
	 */
	public GxPCS genRandom(int len) throws IXSANIXException;
}
