/*
 * Sends JSON POST requests and returns the JSON reply as a map of strings, optionally signing each
 * request and routing it through a proxy. A static block builds one pooled connection manager and
 * a default request config, and every instance shares both. post serializes the map, adds
 * signature headers, attaches any proxy, executes through a client built over that shared pool,
 * then parses the body. The timeout setters rewrite the shared static config, so they affect every
 * instance and only requests started afterwards. Failures reach callers as IXSANIXException with a
 * short message.
 */
package cn.com.ixsanix.client.process;

import cn.com.ixsanix.client.exception.IXSANIXException;
import cn.com.ixsanix.client.interfaces.IHttpService;
import cn.com.ixsanix.client.util.SignUtil;
import cn.com.ixsanix.client.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.nio.charset.CodingErrorAction;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * @类描述：基于HttpClient的post请求
 */
public class HttpClientService implements IHttpService {

	private static final String CONTENT_TYPE = "application/json;charset=UTF-8"; //http请求header的Content-Type
	private static final String CHARSET = "UTF-8"; //http请求header的编码方式
	private static final String SIGN_METHOD = "SHA-256";//签名算法
	private static final int MAX_TOTAL_CONNECTIONS = 1000; // max total connections
	private static final int MAX_ROUTE_CONNECTIONS = 200;  // max connections per route
	private static final int SOCKET_BUFFER_SIZE = 10 * 1024; //socket buffer

	/**
	 * These three timeouts are static, so a change made through any instance's setter applies to
	 * all instances.
	 */
	private static int connectTimeout = 5000; //连接超时时间，单位毫秒
	private static int socketTimeout = 10000;  //接口读取超时，单位毫秒
	private static int connectionRequestTimeout = 10000; //连接请求超时,单位毫秒
	private static PoolingHttpClientConnectionManager connManager = null; //连接管理器
	/**
	 * Every request shares this config; each timeout setter rebuilds it whole, and post copies it
	 * when a proxy is used.
	 */
	private static RequestConfig defaultRequestConfig;

	protected String appKey = null;
	protected String appPwd = null;
	protected String proxyIp = null;
	protected String proxyPort = null;
	/**
	 * Only the four-argument constructor sets this to true, and only when both the proxy host and
	 * the proxy port are non-blank.
	 */
	protected boolean isProxy  = false;

	static {
		defaultRequestConfig = RequestConfig.custom()
				.setSocketTimeout(socketTimeout)
				.setConnectTimeout(connectTimeout)
				.setConnectionRequestTimeout(connectionRequestTimeout)
				.build();

		// The platform's default trust store checks certificates, along with the default hostname
		// verifier. If any of the three caught exceptions occurs, only its stack trace is printed
		// and connManager stays null.
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			// Initialising with a null KeyStore selects the default trust store, and the first
			// manager returned is cast to X509TrustManager.
			final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
			X509TrustManager x509TrustManager = new X509TrustManager() { // 自定义信任管理器，交由系统默认的信任管理器（javax.net.ssl.trustStore）验证证书
				@Override
				public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
					defaultTrustManager.checkClientTrusted(x509Certificates, s);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
					defaultTrustManager.checkServerTrusted(x509Certificates, s);
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return defaultTrustManager.getAcceptedIssuers();
				}
			};

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null,  new TrustManager[]{x509TrustManager}, null);
			SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());

			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("https", sslConnectionSocketFactory)
					.register("http", new PlainConnectionSocketFactory())
					.build();

			// One pool serves every client built by getHttpClient, with up to 1000 connections in
			// total and 200 per host route.
			connManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
			connManager.setMaxTotal(MAX_TOTAL_CONNECTIONS);
			connManager.setDefaultMaxPerRoute(MAX_ROUTE_CONNECTIONS);

			// Malformed or unmappable bytes are dropped rather than raising an error while
			// decoding as UTF-8.
			ConnectionConfig connectionConfig = ConnectionConfig.custom()
					.setBufferSize(SOCKET_BUFFER_SIZE)
					.setMalformedInputAction(CodingErrorAction.IGNORE)
					.setUnmappableInputAction(CodingErrorAction.IGNORE)
					.setCharset(Consts.UTF_8).build();
			connManager.setDefaultConnectionConfig(connectionConfig);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
	}

	public HttpClientService(String appKey, String appPwd) {
		this.appKey = appKey;
		this.appPwd = appPwd;
	}

	/**
	 * If either proxy value is blank, requests go out directly, as with the two-argument
	 * constructor.
	 */
	public HttpClientService(String appKey, String appPwd, String proxyIp, String proxyPort) {
		this.appKey = appKey;
		this.appPwd = appPwd;
		this.proxyIp = proxyIp;
		this.proxyPort = proxyPort;
		if( !StringUtil.isBlank(this.proxyIp) && !StringUtil.isBlank(this.proxyPort) ) {
			this.isProxy  = true;
		}
	}

	/**
	 * With no key and password set, post sends no signature headers.
	 */
	public HttpClientService() {
	}

	@Override
	public Map<String, String> post(String url, Map<String, String> requestMap) throws IXSANIXException {
		HttpPost httpPost = null;
		CloseableHttpResponse response = null;
		Map<String, String> mapRes = new HashMap<String, String>();
		String responseStr = null;
		try {
			// The same Gson instance serializes the request and later parses the response.
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();//禁用html转义（转换“=“成为\\\\u003d）
			String requestJson = gson.toJson(StringUtil.nullToEmpty(requestMap));
			httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", CONTENT_TYPE);
			// Signing needs both appKey and appPwd. The signature covers the nonce, the timestamp,
			// the key, the method, appPwd and the exact requestJson string that becomes the body,
			// so the body must stay that same string.
			if(!StringUtil.isBlank(appKey) && !StringUtil.isBlank(appPwd)) {
				String once = SignUtil.getOnce();
				// The timestamp is in epoch milliseconds.
				String ts = String.valueOf(System.currentTimeMillis());
				httpPost.addHeader("once", once);
				httpPost.addHeader("ts", ts);
				httpPost.addHeader("appKey", appKey); //应用key
				httpPost.addHeader("signMethod", SIGN_METHOD);
				httpPost.addHeader("signData", SignUtil.getSignData(once, ts, appKey, SIGN_METHOD, appPwd, requestJson)); //请求参数签名
			}
			StringEntity entity = new StringEntity(requestJson, CHARSET);
			entity.setContentEncoding(CHARSET);
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
			if(isProxy) {
				// A non-numeric proxyPort throws NumberFormatException here, and the catch below
				// reports it as 服务器异常.
				HttpHost proxyHost = new HttpHost(proxyIp, Integer.valueOf(proxyPort));
				// This copies the shared timeouts and adds only the proxy, so a per-request config
				// never alters defaultRequestConfig.
				RequestConfig reqConfig = RequestConfig.copy(defaultRequestConfig).setProxy(proxyHost).build();
				httpPost.setConfig(reqConfig);
			}
			// Each call builds a new client wrapper over the shared pool and the default config.
			response = getHttpClient().execute(httpPost);

			// HTTP响应码，200：处理成功；非200：具体含义详见http文档
			int httpRspCode = response.getStatusLine().getStatusCode();
			// Any status other than 200, such as 201 or 404, counts as a failure.
			if (httpRspCode != 200) {
				throw new IXSANIXException("请求服务器失败,请求的URL为" + url + " httpRspCode:" + httpRspCode);
			}

			HttpEntity resEntity = response.getEntity();

			// With no entity, the method returns the empty map created above.
			if (resEntity != null) {
				responseStr = EntityUtils.toString(resEntity, CHARSET);
				Type type = new TypeToken<Map<String, String>>() {
				}.getType();
				mapRes = gson.fromJson(responseStr, type);
				// The body must be a flat JSON object of string values. Only status 200 reaches
				// this line, so statusCode is always "200", and it overwrites any statusCode key
				// from the body.
				mapRes.put("statusCode", String.valueOf(httpRspCode));
			}
			EntityUtils.consume(resEntity);
			response.close();
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof SocketTimeoutException) {
				throw new IXSANIXException("服务器请求超时");
			}else if ( e instanceof ConnectTimeoutException) {
				throw new IXSANIXException("服务器响应超时");
			}else {
				throw new IXSANIXException("服务器异常");
			}
		} finally {
			// This runs on success and on failure alike. The response is consumed and closed
			// again, and any IOException from that is ignored.
			if (httpPost != null) {
				httpPost.releaseConnection();
				httpPost.abort();
			}
			if (response != null) {
				try {
					EntityUtils.consume(response.getEntity());
					response.close();
				} catch (IOException e) {
					// 关闭响应时的异常忽略
				}
			}
		}
		return mapRes;
	}

	/**
	 * @描述：获取承载连接池的客户端
	 */
	private CloseableHttpClient getHttpClient() {
		HttpClientBuilder   httpClientBuilder  = HttpClients.custom();
		// This uses the connManager built by the static block, so the pool limits and TLS setup
		// apply to every request.
		httpClientBuilder.setConnectionManager(connManager).setDefaultRequestConfig(defaultRequestConfig);
		return httpClientBuilder.build();
	}

	public void setConnectionTimeOut(int connectionTimeOut) {
		// Changing the static value makes the new connect timeout reach the next request of every
		// instance.
		connectTimeout = connectionTimeOut;
		defaultRequestConfig = RequestConfig.custom()
				.setSocketTimeout(socketTimeout)
				.setConnectTimeout(connectTimeout)
				.setConnectionRequestTimeout(connectionRequestTimeout)
				.build();
	}

	public void setSocketTimeout(int socketTimeOut) {
		socketTimeout = socketTimeOut;
		// Each setter rebuilds the whole config from all three current values. For example,
		// setSocketTimeout(3000) with the other defaults gives a socket timeout of 3000, a connect
		// timeout of 5000 and a connection-request timeout of 10000 milliseconds.
		defaultRequestConfig = RequestConfig.custom()
				.setSocketTimeout(socketTimeout)
				.setConnectTimeout(connectTimeout)
				.setConnectionRequestTimeout(connectionRequestTimeout)
				.build();
	}

	public void setConnectRequestTimeout(int connectRequestTimeout) {
		connectionRequestTimeout = connectRequestTimeout;
		// The rebuilt config reaches only requests started after this call, since proxied requests
		// copy it at the moment they are sent.
		defaultRequestConfig = RequestConfig.custom()
				.setSocketTimeout(socketTimeout)
				.setConnectTimeout(connectTimeout)
				.setConnectionRequestTimeout(connectionRequestTimeout)
				.build();
	}
}
