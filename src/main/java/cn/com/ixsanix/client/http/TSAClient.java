package cn.com.ixsanix.client.http;

import cn.com.ixsanix.client.entity.GxTSA;
import cn.com.ixsanix.client.exception.IXSANIXException;
import cn.com.ixsanix.client.interfaces.ITSAClient;
import cn.com.ixsanix.client.util.GxUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.util.encoders.Base64;

public class TSAClient extends BaseClient implements ITSAClient{

	/* 创建时间戳 */
	private static final String TSA_CREATE_ACTION = "tsa/createTimestamp";
	
	/* 验证时间戳 */
	private static final String TSA_VERIFY_ACTION = "tsa/verifyTimestamp";

	/**
	 * Constructor
	 * @param host 服务器IP或域名
	 * @param port 服务器端口
	 * @param version 版本号
	 */
	public TSAClient(String host, String port, String version) {
		super(host, port, version);
	}

	/**
	 * Constructor
	 * @param host 服务器IP或域名
	 * @param port 服务器端口
	 * @param version 版本号
	 * @param connectTimeout 连接超时
	 * @param readTimeout 读取超时
	 */
	public TSAClient(String host, String port, String version, int connectTimeout, int readTimeout) {
		super(host, port, version, connectTimeout, readTimeout);
	}

	/**
	 * Constructor
	 * @param host 服务器IP或域名
	 * @param port 服务器端口
	 * @param version 版本号
	 * @param appKey 授权码AppKey
	 * @param appPwd 授权码AppPwd
	 */
	public TSAClient(String host, String port, String version, String appKey, String appPwd) {
		super(host, port, version, appKey, appPwd);
	}

	/**
	 * Constructor
	 * @param host 服务器IP或域名
	 * @param port 服务器端口
	 * @param version 版本号
	 * @param appKey 授权码AppKey
	 * @param appPwd 授权码AppPwd
	 * @param proxyIp 代理IP
	 * @param proxyPort 代理端口
	 */
	public TSAClient(String host, String port, String version, String appKey, String appPwd, String proxyIp, String proxyPort) {
		super(host, port, version, appKey, appPwd, proxyIp, proxyPort);
	}
	
	/**
	 * 签发时间戳
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @param reqType 是否需要TSA证书
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA createTimestamp(byte[] data, String algo, String reqType) throws IXSANIXException {
		if (data == null)
			throw new IXSANIXException("待签名数据不能为空!");
		// The byte[] overloads Base64-encode the raw data, so the String overloads expect Base64
		// text.
		String base64Data = Base64.toBase64String(data);
		return this.createTimestamp(base64Data, algo, reqType);
	}
	
	/**
	 * 签发时间戳
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA createTimestamp(byte[] data, String algo) throws IXSANIXException {
		return this.createTimestamp(data, algo, "0");
	}
	
	/**
	 * 签发时间戳
	 * @param data Base64待签名数据
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA createTimestamp(String data) throws IXSANIXException {
		return this.createTimestamp(data, "", "0");
	}
	
	/**
	 * 创建时间戳
	 * @param data 待签名数据
	 * @param algo 摘要算法
	 * @param reqType 是否需要TSA证书
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA createTimestamp(String data, String algo, String reqType) throws IXSANIXException {
		// data is required. algo may be empty but not null.
		if (GxUtils.isEmpty(data) || algo == null) 
			throw new IXSANIXException("参数错误!");
		// An empty algo skips this check and is sent as given. Only a non-empty name must pass
		// isDigestAlgoValid.
		if(!GxUtils.isEmpty(algo) && !GxUtils.isDigestAlgoValid(algo)) 
			throw new IXSANIXException("不支持的摘要算法!");
		// reqType must not be null. trim() runs here outside the try, so a null gives a
		// NullPointerException rather than an IXSANIXException. A blank value falls back to "0".
		if(reqType.trim().equals(""))
			reqType = "0";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("alg_digest", algo);
			params.put("req_type", reqType);
			String url = getServiceUrl(TSA_CREATE_ACTION);
			// Any failure, from the request or from building GxTSA out of the reply, is rethrown
			// as IXSANIXException with the cause kept.
			return new GxTSA(service.post(url, params));
		} catch (Exception e) {
			throw new IXSANIXException("签发时间戳失败!", e);
		}
	}
	
	/**
	 * 验证时间戳
	 * @param originData 原文
	 * @param timestamp 时间戳(Base64Data)
	 * @param algo 原文的摘要算法
	 * @param base64Cert 签发时间戳的公钥证书
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA verifyTimestamp(String originData, String timestamp, String algo, String base64Cert) throws IXSANIXException {
		// Only timestamp and algo are checked. originData and base64Cert may be null and go into
		// the request as given.
		if (timestamp == null || algo == null) 
			throw new IXSANIXException("参数错误!");
		if(!GxUtils.isEmpty(algo) && !GxUtils.isDigestAlgoValid(algo)) 
			throw new IXSANIXException("不支持的摘要算法!");
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", originData);
			params.put("timestamp", timestamp);
			params.put("alg_digest", algo);
			params.put("b64_cert", base64Cert);
			String url = getServiceUrl(TSA_VERIFY_ACTION);
			return new GxTSA(service.post(url, params));
		} catch (Exception e) {
			throw new IXSANIXException("验证时间戳失败!", e);
		}
	}
	
	/**
	 * 验证时间戳
	 * @param timestamp 时间戳(Base64Data)
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA verifyTimestamp(String timestamp) throws IXSANIXException {
		// Empty strings, not nulls, are passed so algo clears the null check and the digest check
		// is skipped.
		return this.verifyTimestamp("", timestamp, "", "");
	}
	
	/**
	 * 验证时间戳
	 * @param originData 原文
	 * @param timestamp  时间戳(Base64Data)
	 * @return GxTSA
	 * @throws IXSANIXException
	 */
	public GxTSA verifyTimestamp(String originData, String timestamp) throws IXSANIXException {
		return this.verifyTimestamp(originData, timestamp, "", "");
	}
	
	/**
	 * 解析时间戳的签发时间
	 * @param timeStamp 时间戳(Base64Data)
	 * @return 签发时间
	 * @throws IXSANIXException
	 */
	public Date parseTimeStamp(String timeStamp) throws IXSANIXException {
		try {
			// This is parsed locally with no server call. The input must be a whole DER
			// TimeStampResponse, not a bare token. A response without a token yields a null token,
			// and the resulting exception is wrapped below.
			TimeStampResponse timeStampResp = new TimeStampResponse(Base64.decode(timeStamp));
			return timeStampResp.getTimeStampToken().getTimeStampInfo().getGenTime();
		} catch (Exception e) {
			throw new IXSANIXException("解析时间戳失败！", e);
		}
	}
}
