package cn.com.ixsanix.client.http;

import cn.com.ixsanix.client.interfaces.IHttpService;
import cn.com.ixsanix.client.process.HttpClientService;

/**
 * HTTP接口客户端基类
 */
public abstract class BaseClient {
	
	/* 获取证书列表 */
	protected static final String SVS_LIST_KEYID_ACTION = "svs/certList";
	
	/* 取公钥证书 */
	protected static final String SVS_GET_CERT_ACTION = "svs/getCert";
	
	/* 签名（PKCS#1） */
	protected static final String SVS_SIGN_PKCS1_ACTION = "svs/signPkcs1";
	
	/* 签名（PKCS#7） */
	protected static final String SVS_SIGN_PKCS7_ACTION = "svs/signPkcs7";
	
	/* XML签名 */
	protected static final String SVS_SIGN_XML_ACTION = "svs/signXml";
	
	/* 验证证书 */
	protected static final String SVS_VERIFY_CERT_ACTION = "svs/verifyCert";
	
	/* 验证签名（PKCS#1） */
	protected static final String SVS_VERIFY_PKCS1_ACTION = "svs/verifyPkcs1";
	
	/* 验证签名（PKCS#7） */
	protected static final String SVS_VERIFY_PKCS7_ACTION = "svs/verifyPkcs7";
	
	/* 验证XML签名 */
	protected static final String SVS_VERIFY_XML_ACTION = "svs/verifyXml";
	
	/* 数字信封加密 */
	protected static final String SVS_ENVELOPE_SEAL_ACTION = "svs/envelopeSeal";
	
	/* 数字信封解密 */
	protected static final String SVS_ENVELOPE_OPEN_ACTION = "svs/envelopeOpen";
	
	/* 加密（用公钥证书对数据进行加密） */
	protected static final String SVS_ENCRYPT_PUBKEY_ACTION = "svs/encPubkey";
	
	/* 加密（用私钥对数据进行加密） */
	protected static final String SVS_ENCRYPT_PRIKEY_ACTION = "svs/encPrikey";
	
	/* 解密（用公钥证书对数据进行解密） */
	protected static final String SVS_DECRYPT_PUBKEY_ACTION = "svs/decPubkey";
	
	/* 解密（用私钥对数据进行解密） */
	protected static final String SVS_DECRYPT_PRIKEY_ACTION = "svs/decPrikey";
	
	/* 对称加密 */
	protected static final String SVS_ENCRYPT_SYMM_ACTION = "svs/symmEncStr";
	
	/* 对称解密 */
	protected static final String SVS_DECRYPT_SYMM_ACTION = "svs/symmDecStr";
	
	/* 摘要计算 */
	protected static final String SVS_GEN_DIGEST_ACTION = "svs/digest";
	
	/* 获取随机数 */
	protected static final String SVS_GEN_RANDOM_ACTION = "svs/genrandom";

	/**
	 * This is read on every getServiceUrl call, so setSSL affects only requests built afterwards.
	 * Until then, plain http is used.
	 */
	private boolean isSSL = false;// 是否使用https
	
	protected String version;//版本号
	
	protected String host;//服务器IP或域名
	
	protected String port;//端口
	
	protected final int FILE_BLOCK_SIZE = 8192;//文件块大小
	
	protected IHttpService service;
	
	/**
	 * Constructor
	 * @param host 服务器IP或域名
	 * @param port 服务器端口
	 * @param version 版本号
	 */
	public BaseClient(String host, String port, String version) {
		this.host = host;
		this.port = port;
		this.version = version;
		// Each client builds its own HttpClientService, so nothing is shared between instances.
		this.service = new HttpClientService();
	}
	
	/**
	 * Constructor
	 * @param host 服务器IP或域名
	 * @param port 服务器端口
	 * @param version 版本号
	 * @param connectTimeout 连接超时
	 * @param readTimeout 读取超时
	 */
	public BaseClient(String host, String port, String version, int connectTimeout, int readTimeout){
		this.host = host;
		this.port = port;
		this.version = version;
		this.service = new HttpClientService();
		// Timeouts are set on the service after it is built. The other constructors leave the
		// service's own defaults.
		this.service.setConnectionTimeOut(connectTimeout);
		this.service.setSocketTimeout(readTimeout);
	}
	
	/**
	 * Constructor
	 * @param host 服务器IP或域名
	 * @param port 服务器端口
	 * @param version 版本号
	 * @param appKey 授权码AppKey
	 * @param appPwd 授权码AppPwd
	 */
	public BaseClient(String host, String port, String version, String appKey, String appPwd){
		this.host = host;
		this.port = port;
		this.version = version;
		// The credentials go only to the service. No field of this class holds them.
		this.service = new HttpClientService(appKey, appPwd);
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
	public BaseClient(String host, String port, String version, String appKey, String appPwd, String proxyIp, String proxyPort){
		this.host = host;
		this.port = port;
		this.version = version;
		this.service = new HttpClientService(appKey, appPwd, proxyIp, proxyPort);
	}
    
    /**
     * 设置是否使用https
     * @param sslParam 是否使用https
     */
    public void setSSL(boolean sslParam){
        this.isSSL = sslParam;
    }
    
    /**
     * 获取完整的请求地址
     * @param action 接口路径
     * @return 完整的请求地址
     */
    protected String getServiceUrl(String action){
        return (this.isSSL ? "https" : "http") + "://" + this.host + ":" + this.port + "/" + action;
    }
}
