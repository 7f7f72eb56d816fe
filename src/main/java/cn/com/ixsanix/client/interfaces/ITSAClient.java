package cn.com.ixsanix.client.interfaces;

import cn.com.ixsanix.client.entity.GxTSA;
import cn.com.ixsanix.client.exception.IXSANIXException;

import java.util.Date;

/**
 * TSA接口方法
 */
public interface ITSAClient {

	/**
	 * 签发时间戳
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @param reqType 是否需要TSA证书
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA createTimestamp(byte[] data, String algo, String reqType) throws IXSANIXException;

	/**
	 * 签发时间戳
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA createTimestamp(byte[] data, String algo) throws IXSANIXException;

	/**
	 * 签发时间戳
	 * @param data Base64待签名数据
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA createTimestamp(String data) throws IXSANIXException;

	/**
	 * 签发时间戳
	 * @param data Base64待签名数据
	 * @param algo 摘要算法
	 * @param reqType 是否需要TSA证书
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA createTimestamp(String data, String algo, String reqType) throws IXSANIXException;

	/**
	 * 验证时间戳
	 * @param originData 原文
	 * @param timestamp 时间戳(Base64Data)
	 * @param algo 原文的摘要算法
	 * @param base64Cert 签发时间戳的公钥证书
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA verifyTimestamp(String originData, String timestamp, String algo, String base64Cert) throws IXSANIXException;

	/**
	 * 验证时间戳
	 * @param timestamp 时间戳(Base64Data)
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA verifyTimestamp(String timestamp) throws IXSANIXException;

	/**
	 * 验证时间戳
	 * @param originData 原文
	 * @param timestamp 时间戳(Base64Data)
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA verifyTimestamp(String originData, String timestamp) throws IXSANIXException;

	/**
	 * 解析时间戳的签发时间
	 * @param timeStamp 时间戳(Base64Data)
	 * @return 签发时间
	 * @throws IXSANIXException
	 */
	public Date parseTimeStamp(String timeStamp) throws IXSANIXException;
}
