package cn.com.ixsanix.client.interfaces;

import cn.com.ixsanix.client.exception.IXSANIXException;

import java.util.Map;

/**
 * HTTP请求接口
 */
public interface IHttpService {

	/**
	 * 发送post请求
	 * @param url 请求地址
	 * @param params 请求参数
	 * @return 服务器返回的键值
	 * @throws IXSANIXException
	 */
	public Map<String, String> post(String url, Map<String, String> params) throws IXSANIXException;

	/**
	 * 设置连接超时
	 * @param connectionTimeOut 连接超时，单位毫秒
	 */
	public void setConnectionTimeOut(int connectionTimeOut);

	/**
	 * 设置读取超时
	 * @param socketTimeOut 读取超时，单位毫秒
	 */
	public void setSocketTimeout(int socketTimeOut);
}
