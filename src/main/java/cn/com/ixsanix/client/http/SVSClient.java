/*
 * Client for a remote signing and verification service. Each public method checks its arguments
 * and builds a string parameter map that starts with the client's version. It posts the map
 * through the inherited service to the URL for one action constant, then wraps the raw response in
 * a result entity. Byte-array overloads Base64-encode their input and delegate to string
 * overloads, and short overloads fill in defaults before calling the full form. Symmetric
 * operations derive their key locally through GxUtils and send it with each request. The file
 * methods stream a file in FILE_BLOCK_SIZE chunks and carry the CBC chaining value from one
 * request to the next.
 */
package cn.com.ixsanix.client.http;

import cn.com.ixsanix.client.entity.GxCertificate;
import cn.com.ixsanix.client.entity.GxEnvelope;
import cn.com.ixsanix.client.entity.GxKeyList;
import cn.com.ixsanix.client.entity.GxPCS;
import cn.com.ixsanix.client.entity.GxSVS;
import cn.com.ixsanix.client.entity.GxSignData;
import cn.com.ixsanix.client.entity.GxSignPKCS7;
import cn.com.ixsanix.client.exception.IXSANIXException;
import cn.com.ixsanix.client.interfaces.ISVSClient;
import cn.com.ixsanix.client.util.GxUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.util.encoders.Base64;

/**
 * Adds only a logger; connection settings, version, service and getServiceUrl are inherited from
 * BaseClient, and any exception inside a request is printed and rethrown as IXSANIXException with
 * the cause attached.
 */
public class SVSClient extends BaseClient implements ISVSClient {
	private static final Log log = LogFactory.getLog(SVSClient.class);

	/**
	 * Each constructor only forwards to the matching BaseClient constructor; the overloads add
	 * timeouts, an application key and password, or a proxy address.
	 */
	public SVSClient(String host, String port, String version) {
		super(host, port, version);
	}
	
	public SVSClient(String host, String port, String version, int connectTimeout, int readTimeout){
		super(host, port, version, connectTimeout, readTimeout);
	}
	
	public SVSClient(String host, String port, String version, String appKey, String appPwd) {
		super(host, port, version, appKey, appPwd);
	}

	public SVSClient(String host, String port, String version, String appKey, String appPwd, String proxyIp, String proxyPort) {
		super(host, port, version, appKey, appPwd, proxyIp, proxyPort);
	}

	/**
	 * The three filters are sent as decimal strings with no local range check, so zero or negative
	 * values go to the server unchanged.
	 */
	public GxKeyList listKeyID(int maxCertCount, int keyAlg, int keyUsage) throws IXSANIXException {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("max_cert_count", String.valueOf(maxCertCount));
			params.put("key_alg", String.valueOf(keyAlg));
			params.put("key_usage", String.valueOf(keyUsage));
			String url = getServiceUrl(SVS_LIST_KEYID_ACTION);
			return new GxKeyList(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("下载证书库列表失败!", e);
		}
	}

	/**
	 * Only keyID is checked; the lookup shares the get-cert action with exportUserCert.
	 */
	public GxCertificate exportServerCert(String keyID) throws IXSANIXException {
		if (GxUtils.isEmpty(keyID)) {
			throw new IXSANIXException("参数错误");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("key_id", keyID);
			// Blank cert_id, key_alg and key_usage accompany key_id, so key_id is the only filled
			// selector in this request.
			params.put("cert_id", "");
			params.put("key_alg", "");
			params.put("key_usage", "");
			String url = getServiceUrl(SVS_GET_CERT_ACTION);
			return new GxCertificate(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("下载证书失败!", e);
		}
	}

	/**
	 * No key_id entry is sent here; the certificate is selected by cert_id plus the numeric
	 * algorithm and usage, which are sent as decimal strings.
	 */
	public GxCertificate exportUserCert(String certId, int keyAlg, int keyUsage) throws IXSANIXException {
		if (GxUtils.isEmpty(certId)) {
			throw new IXSANIXException("参数错误");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("cert_id", certId);
			params.put("key_alg", String.valueOf(keyAlg));
			params.put("key_usage", String.valueOf(keyUsage));
			String url = getServiceUrl(SVS_GET_CERT_ACTION);
			return new GxCertificate(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("下载证书失败!", e);
		}
	}

	/**
	 * Sends an empty digest algorithm, which skips the local algorithm check, and data type 0.
	 */
	public GxSignData createPKCS1(String keyID, String keyPass, byte[] data) throws IXSANIXException {
		return createPKCS1(keyID, keyPass, data, "", 0);
	}
	
	public GxSignData createPKCS1(String keyID, String keyPass, byte[] data, String algo, int dataType) throws IXSANIXException {
		if (data == null) {
			throw new IXSANIXException("参数错误!");
		}
		
		// Base64-encodes the raw bytes and hands them to the string overload, so the string form's
		// emptiness and algorithm checks apply to the encoded text.
		String base64Data = Base64.toBase64String(data);
		return createPKCS1(keyID, keyPass, base64Data, algo, dataType);
	}

	public GxSignData createPKCS1(String keyID, String keyPass, String data) throws IXSANIXException {
		return createPKCS1(keyID, keyPass, data, "", 0);
	}
	
	public GxSignData createPKCS1(String keyID, String keyPass, String data, String algo, int dataType) throws IXSANIXException {
		if (GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}
		// An empty algo is passed through unchecked as alg_digest; a non-empty one must pass
		// isDigestAlgoValid before any request is made.
		if (!GxUtils.isEmpty(algo) && !GxUtils.isDigestAlgoValid(algo)) {
			throw new IXSANIXException("不支持的摘要算法!");
		}
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("key_id", keyID);
			// keyID and keyPass are not checked locally and are sent as given.
			params.put("passwd", keyPass);
			params.put("alg_digest", algo);
			params.put("origin_data_type", String.valueOf(dataType));
			String url = getServiceUrl(SVS_SIGN_PKCS1_ACTION);
			return new GxSignData(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("PKCS1签名失败!", e);
		}
	}
	
	/**
	 * Defaults are empty algo, data type 0, attach 1 and fullchain 0; because algo is empty, keyID
	 * must be non-empty to pass the check in the full string overload.
	 */
	public GxSignPKCS7 createPKCS7(String keyID, String keyPass, byte[] data) throws IXSANIXException {
		return createPKCS7(keyID, keyPass, data, "", 0, 1, 0);
	}
	
	/**
	 * Passes an empty key ID, so the full overload accepts the call only when algo is non-empty
	 * and valid.
	 */
	public GxSignPKCS7 createPKCS7(String keyPass, byte[] data, String algo) throws IXSANIXException {
		return createPKCS7("", keyPass, data, algo, 0, 1, 0);
	}
	
	public GxSignPKCS7 createPKCS7(String keyID, String keyPass, byte[] data, String algo, int dataType, int attach, int fullchain) throws IXSANIXException {
		if (data == null) {
			throw new IXSANIXException("参数错误!");
		}
		
		String base64Data = Base64.toBase64String(data);
		return createPKCS7(keyID, keyPass, base64Data, algo, dataType, attach, fullchain);
	}
	
	public GxSignPKCS7 createPKCS7(String keyID, String keyPass, String data) throws IXSANIXException {
		return createPKCS7(keyID, keyPass, data, "", 0, 1, 0);
	}
	
	public GxSignPKCS7 createPKCS7(String keyID, String keyPass, String data, String algo, int dataType, int attach, int fullchain) throws IXSANIXException {
		if (GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}
		// Signing needs at least one of key ID or digest algorithm; a call with both empty fails
		// here before any request is made.
		if(GxUtils.isEmpty(keyID) && GxUtils.isEmpty(algo)) {
			throw new IXSANIXException("参数错误!");
		}
		if (!GxUtils.isEmpty(algo) && !GxUtils.isDigestAlgoValid(algo)) {
			throw new IXSANIXException("不支持的摘要算法!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("key_id", keyID);
			params.put("passwd", keyPass);
			params.put("alg_digest", algo);
			params.put("origin_data_type", String.valueOf(dataType));
			// attach and fullchain are sent as decimal strings with no range check.
			params.put("attach", String.valueOf(attach));
			params.put("full_chain", String.valueOf(fullchain));
			String url = getServiceUrl(SVS_SIGN_PKCS7_ACTION);
			return new GxSignPKCS7(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("PKCS7签名失败!", e);
		}
	}

	public GxSignData createXMLSignature(String keyID, String keyPass, String data) throws IXSANIXException {
		return createXMLSignature(keyID, keyPass, data, "");
	}
	
	/**
	 * Unlike the PKCS1 string overload, keyID is mandatory here alongside data.
	 */
	public GxSignData createXMLSignature(String keyID, String keyPass, String data, String algo) throws IXSANIXException {
		if (GxUtils.isEmpty(keyID) || GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}
		if (!GxUtils.isEmpty(algo) && !GxUtils.isDigestAlgoValid(algo)) {
			throw new IXSANIXException("不支持的摘要算法!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			// The XML text is encoded as UTF-8 and then Base64 before sending, so callers pass
			// plain XML rather than Base64.
			params.put("origin_data", Base64.toBase64String(data.getBytes("UTF-8")));
			params.put("key_id", keyID);
			params.put("passwd", keyPass);
			params.put("alg_digest", algo);
			String url = getServiceUrl(SVS_SIGN_XML_ACTION);
			return new GxSignData(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("PKCS1签名失败!", e);
		}
	}

	public GxSVS verifyCertificate(String base64Cert) throws IXSANIXException {
		return verifyCertificate(base64Cert, 0);
	}
	
	/**
	 * greenpass is sent as a decimal string; the one-argument overload uses 0.
	 */
	public GxSVS verifyCertificate(String base64Cert, int greenpass) throws IXSANIXException {
		if (GxUtils.isEmpty(base64Cert)) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("b64_cert", base64Cert);
			params.put("greenpass", String.valueOf(greenpass));
			String url = getServiceUrl(SVS_VERIFY_CERT_ACTION);
			return new GxSVS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("验证证书失败!", e);
		}
	}

	public GxSVS verifyPKCS1(byte[] data, String signedData, String base64Cert) throws IXSANIXException {
		return verifyPKCS1(data, signedData, base64Cert, "", 0, 0);
	}
	
	/**
	 * Encodes data to Base64 and delegates, so the string overload still checks signedData and
	 * base64Cert.
	 */
	public GxSVS verifyPKCS1(byte[] data, String signedData, String base64Cert, String algo, int dataType, int greenpass) throws IXSANIXException {
		if (data == null) {
			throw new IXSANIXException("参数错误!");
		}
		
		String base64Data = Base64.toBase64String(data);
		return verifyPKCS1(base64Data, signedData, base64Cert, algo, dataType, greenpass);
	}
	
	public GxSVS verifyPKCS1(String data, String signedData, String base64Cert) throws IXSANIXException {
		return verifyPKCS1(data, signedData, base64Cert, "", 0, 0);
	}
	
	public GxSVS verifyPKCS1(String data, String signedData, String base64Cert, int greenpass) throws IXSANIXException {
		return verifyPKCS1(data, signedData, base64Cert, "", 0, greenpass);
	}
	
	public GxSVS verifyPKCS1(String data, String signedData, String base64Cert, String algo, int dataType, int greenpass) throws IXSANIXException {
		// All three of original data, signature and certificate must be non-empty, whichever
		// overload was used.
		if (GxUtils.isEmpty(data) || GxUtils.isEmpty(signedData) || GxUtils.isEmpty(base64Cert)) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("b64_cert", base64Cert);
			params.put("signed_data", signedData);
			params.put("alg_digest", algo);
			params.put("origin_data_type", String.valueOf(dataType));
			params.put("greenpass", String.valueOf(greenpass));
			String url = getServiceUrl(SVS_VERIFY_PKCS1_ACTION);
			return new GxSVS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("PKCS1验签失败!", e);
		}
	}

	/**
	 * Sends an empty origin_data, so only the signed data is submitted.
	 */
	public GxSVS verifyPKCS7(String signedData) throws IXSANIXException {
		return verifyPKCS7("", signedData, 0, 0);
	}
	
	public GxSVS verifyPKCS7(byte[] data, String signedData) throws IXSANIXException {
		return verifyPKCS7(data, signedData, 0, 0);
	}
	
	public GxSVS verifyPKCS7(byte[] data, String signedData, int dataType, int greenpass) throws IXSANIXException {
		if (data == null) {
			throw new IXSANIXException("参数错误!");
		}
		
		String base64Data = Base64.toBase64String(data);
		return verifyPKCS7(base64Data, signedData, dataType, greenpass);
	}
	
	public GxSVS verifyPKCS7(String data, String signedData) throws IXSANIXException {
		return verifyPKCS7(data, signedData, 0, 0);
	}
	
	/**
	 * Only signedData is checked; data is sent as passed, including empty.
	 */
	public GxSVS verifyPKCS7(String data, String signedData, int dataType, int greenpass) throws IXSANIXException {
		if (GxUtils.isEmpty(signedData)) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("signed_data", signedData);
			params.put("origin_data_type", String.valueOf(dataType));
			params.put("greenpass", String.valueOf(greenpass));
			String url = getServiceUrl(SVS_VERIFY_PKCS7_ACTION);
			return new GxSVS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("PKCS7验签失败!", e);
		}
	}

	public GxSVS verifyXMLSignature(String signedData) throws IXSANIXException {
		return verifyXMLSignature(signedData, 0);
	}
	
	public GxSVS verifyXMLSignature(String signedData, int greenpass) throws IXSANIXException {
		if (GxUtils.isEmpty(signedData)) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("signed_data", signedData);
			params.put("greenpass", String.valueOf(greenpass));
			String url = getServiceUrl(SVS_VERIFY_XML_ACTION);
			return new GxSVS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("xml验签失败!", e);
		}
	}

	public GxEnvelope envelopeMessage(String keyID,
									  String password,
									  String data,
									  String base64Cert) throws IXSANIXException{
		// Defaults to the DESede algorithm and signFlag 0.
		return envelopeMessage(keyID, password, data, base64Cert, "DESede", 0);
	}
	
	public GxEnvelope envelopeMessage(String keyID,
									  String password,
									  String data,
									  String base64Cert,
									  String encAlgo,
									  int signFlag) throws IXSANIXException {
		if (GxUtils.isEmpty(data) || GxUtils.isEmpty(base64Cert)) {
			throw new IXSANIXException("参数错误!");
		}
		
		// The DESede-to-3DES rename happens only after the name passes isSymmAlgoValid, so the
		// server receives 3DES for that case and any other accepted name unchanged.
		if (!GxUtils.isSymmAlgoValid(encAlgo)) {
			throw new IXSANIXException("不支持的对称算法");
		} else if (encAlgo.equals("DESede")) {
			encAlgo = "3DES";
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("b64_cert", base64Cert);
			params.put("is_sign", String.valueOf(signFlag));
			// keyID and password are not checked locally and are sent even when empty.
			params.put("key_id", keyID);
			params.put("passwd", password);
			params.put("encrypt_alg", encAlgo);
			String url = getServiceUrl(SVS_ENVELOPE_SEAL_ACTION);
			return new GxEnvelope(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("数字信封封包失败!", e);
		}
	}

	public GxPCS envelopeOpen(String keyID,
							  String password,
							  String data) throws IXSANIXException {
		// Uses signFlag 0.
		return envelopeOpen(keyID, password, data, 0);
	}
	
	public GxPCS envelopeOpen(String keyID,
							  String password,
							  String data,
							  int signFlag) throws IXSANIXException {
		if (GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("evp_data", data);
			// The key ID is sent under the cert_id parameter, as in the private-key and public-key
			// encryption calls.
			params.put("cert_id", keyID);
			params.put("passwd", password);
			params.put("is_sign", String.valueOf(signFlag));
			String url = getServiceUrl(SVS_ENVELOPE_OPEN_ACTION);
			return new GxPCS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("数字解包失败!", e);
		}
	}

	public GxPCS encryptByPrikey(String keyID,
			String password,
			String data) throws IXSANIXException {
		// Both key ID and data must be non-empty; password is sent unchecked.
		if (GxUtils.isEmpty(keyID) || GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("cert_id", keyID);
			params.put("passwd", password);
			String url = getServiceUrl(SVS_ENCRYPT_PRIKEY_ACTION);
			return new GxPCS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("私钥加密失败!", e);
		}
	}

	public GxPCS encryptByPubkey(String keyID,
								 String data) throws IXSANIXException {
		// Passes an empty certificate and keyAlgo 0, which becomes an empty key_alg in the full
		// overload.
		return encryptByPubkey(keyID, "", data, 0);
	}

	public GxPCS encryptByCert(String base64Cert, String data) throws IXSANIXException {
		// The full overload checks only data, so the certificate check is done here before
		// delegating with an empty key ID.
		if(GxUtils.isEmpty(base64Cert) || GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}
		return encryptByPubkey("", base64Cert, data, 0);
	}

	public GxPCS encryptByPubkey(String keyID,
								 String base64Cert,
			 					String data,
			 					int keyAlgo) throws IXSANIXException {
		if(GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("b64_cert", base64Cert);
			params.put("cert_id", keyID);
			// Only 1 and 2 are forwarded: keyAlgo 2 sends "2", while 0, 3 or -1 all send an empty
			// key_alg.
			if(keyAlgo == 1 || keyAlgo == 2) {
				params.put("key_alg", String.valueOf(keyAlgo));
			} else {
				params.put("key_alg", "");
			}
			String url = getServiceUrl(SVS_ENCRYPT_PUBKEY_ACTION);
			return new GxPCS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("公钥加密失败!", e);
		}
	}

	public GxPCS decryptByPrikey(String keyID,
								 String password,
								 String data,
								 String sessionkey) throws IXSANIXException {
		// This overload alone requires keyID; the five-argument form accepts an empty one.
		if(GxUtils.isEmpty(keyID)) {
			throw new IXSANIXException("参数错误!");
		}
		return decryptByPrikey(keyID, password, data, sessionkey, 0);
	}

	public GxPCS decryptByPrikey(String keyID,
			 					String password,
			 					String data,
			 					String sessionkey,
			 					int keyAlgo) throws IXSANIXException {
		if (GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("cipher_data", data);
			// sessionkey is sent as given without a check.
			params.put("sessionkey", sessionkey);
			params.put("cert_id", keyID);
			// Only 0 maps to an empty key_alg; any other value, such as 3 or -1, is sent as its
			// decimal text, unlike the filter in encryptByPubkey.
			if(keyAlgo == 0) {
				params.put("key_alg", "");
			} else {
				params.put("key_alg", String.valueOf(keyAlgo));
			}
			params.put("passwd", password);
			String url = getServiceUrl(SVS_DECRYPT_PRIKEY_ACTION);
			return new GxPCS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("公钥加密失败!", e);
		}
	}

	public GxPCS decryptByPubkey(String keyID,
	 		 					String data) throws IXSANIXException {
		if(GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}
		// Passes an empty certificate, so keyID must be non-empty to satisfy the check in the
		// three-argument form.
		return decryptByPubkey(keyID, "", data);
	}

	public GxPCS decryptByPubkey(String keyID,
	 							 String base64Cert,
			 					 String data) throws IXSANIXException {
		// Needs data plus at least one of certificate or key ID; the request then sends both
		// fields.
		if (GxUtils.isEmpty(data) || (GxUtils.isEmpty(base64Cert) && GxUtils.isEmpty(keyID))) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("cipher_data", data);
			params.put("cert_id", keyID);
			params.put("b64_cert", base64Cert);
			String url = getServiceUrl(SVS_DECRYPT_PUBKEY_ACTION);
			return new GxPCS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("公钥解密失败!", e);
		}
	}

	public GxPCS encryptBySessionkey(byte[] data, byte[] sessionkey) throws IXSANIXException {
		if (data == null || sessionkey == null) {
			throw new IXSANIXException("参数错误!");
		}
		
		// The session key is turned into a symmetric key by GxUtils, Base64-encoded, and always
		// used with 3DES_CBC, an empty IV and a single final request.
		String b64SymmKey = Base64.toBase64String(GxUtils.genSymmKeyBySessionKey(sessionkey));
		return encryptBySvs(b64SymmKey, "3DES_CBC", "", Base64.toBase64String(data), true);
	}
	
	public GxPCS encrypt(byte[] data, String algoID, String password) throws IXSANIXException {
		// Checks for null data, then validates the algorithm and mode name before deriving a key
		// from the password.
		if (data == null || GxUtils.isEmpty(algoID) || GxUtils.isEmpty(password)) {
			throw new IXSANIXException("参数错误!");
		}

		if (!GxUtils.isSymmAlgoAndModeValid(algoID)) {
			throw new IXSANIXException("不支持的算法模式!");
		}
		
		// The key derived from algoID and password is what gets sent; the password itself never
		// appears in the request.
		String base64SymmKey = Base64.toBase64String(GxUtils.genSymmKey(algoID, password));
		return encryptBySvs(base64SymmKey, algoID, "", Base64.toBase64String(data), true);
	}
	
	/**
	 * Performs one symmetric request with a key that is already Base64 and data that is already
	 * Base64; IV is sent as given and bfinal becomes "1" or "0".
	 */
	private GxPCS encryptBySvs(String key, String algID, String IV, String data, boolean bfinal) throws IXSANIXException {
		if (GxUtils.isEmpty(key) || GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("alg_symm", algID);
			params.put("iv_value", IV);
			params.put("symm_key", key);
			params.put("bfinal", bfinal ? "1" : "0");
			String url = getServiceUrl(SVS_ENCRYPT_SYMM_ACTION);
			return new GxPCS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("对称加密失败!", e);
		}
	}
	
	/**
	 * Mirrors encryptBySessionkey: the same derived key, 3DES_CBC and an empty IV, sent as one
	 * final request.
	 */
	public GxPCS decryptBySessionkey(byte[] data, byte[] sessionkey) throws IXSANIXException {
		if (data == null || sessionkey == null) {
			throw new IXSANIXException("参数错误!");
		}
		
		String b64SymmKey = Base64.toBase64String(GxUtils.genSymmKeyBySessionKey(sessionkey));
		return decryptBySvs(b64SymmKey, "3DES_CBC", "", Base64.toBase64String(data), true);
	}
	
	public GxPCS decrypt(byte[] data, String algoID, String password) throws IXSANIXException {
		if (data == null || GxUtils.isEmpty(algoID) || GxUtils.isEmpty(password)) {
			throw new IXSANIXException("参数错误!");
		}
		
		if (!GxUtils.isSymmAlgoAndModeValid(algoID)) {
			throw new IXSANIXException("不支持的算法模式!");
		}
		
		// Derives the key exactly as encrypt does, so the same algoID and password must be used to
		// reverse encrypt.
		String base64SymmKey = Base64.toBase64String(GxUtils.genSymmKey(algoID, password));
		return decryptBySvs(base64SymmKey, algoID, "", Base64.toBase64String(data), true);
	}
	
	private GxPCS decryptBySvs(String key, String algID, String IV, String data, boolean bfinal) throws IXSANIXException {
		if (GxUtils.isEmpty(key) || GxUtils.isEmpty(data)) {
			throw new IXSANIXException("参数错误!");
		}
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("cipher_data", data);
			params.put("alg_symm", algID);
			params.put("iv_value", IV);
			params.put("symm_key", key);
			params.put("bfinal", bfinal ? "1" : "0");
			String url = getServiceUrl(SVS_DECRYPT_SYMM_ACTION);
			return new GxPCS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("对称解密失败!", e);
		}
	}

	/**
	 * All four arguments must be non-empty, and only 3DES_CBC or 3DES_ECB (any case) are accepted
	 * before a key is derived.
	 */
	public GxSVS encryptFile(String password, String algoID, String inFileName, String outFileName) throws IXSANIXException {
		if (GxUtils.isEmpty(password) ||
			GxUtils.isEmpty(algoID) ||
			GxUtils.isEmpty(inFileName) ||
			GxUtils.isEmpty(outFileName)) {
			throw new IXSANIXException("参数错误!");
		}
		
		
		if (!algoID.equalsIgnoreCase("3DES_CBC") && !algoID.equalsIgnoreCase("3DES_ECB")) {
			throw new IXSANIXException("不支持的算法模式!");
		}
		
		String base64SymmKey = Base64.toBase64String(GxUtils.genSymmKey(algoID, password));
		return encryptFileBySvs(base64SymmKey, algoID, "", inFileName, outFileName);
	}

	/**
	 * File names are not checked here; the algorithm is checked later in encryptFileBySvs.
	 */
	public GxSVS encryptFileBySessionKey(byte[] sessionkey, String algoID, String inFileName, String outFileName) throws IXSANIXException {
		if (sessionkey == null 
				|| GxUtils.isEmpty(algoID) ) {
			throw new IXSANIXException("参数错误!");
		}
		
		String b64SymmKey = Base64.toBase64String(GxUtils.genSymmKeyBySessionKey(sessionkey));
		return encryptFileBySvs(b64SymmKey, algoID, "", inFileName, outFileName);
	}
	
	/**
	 * Reads the input file in chunks of up to FILE_BLOCK_SIZE bytes and encrypts each chunk with
	 * its own request. Each chunk's IV comes from the previous chunk's ciphertext, and the cipher
	 * bytes are appended to the output file. The result is built from the last response.
	 */
	private GxSVS encryptFileBySvs(String key, String algo, String IV, String inFileName, String outFileName) throws IXSANIXException {
		if (GxUtils.isEmpty(key)) {
			throw new IXSANIXException("参数错误!");
		}
		
		if (!algo.equalsIgnoreCase("3DES_CBC") && !algo.equalsIgnoreCase("3DES_ECB")) {
			throw new IXSANIXException("不支持的算法模式!");
		}

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		GxPCS gxPCS = null;
		
		try {
			File inFile = new File(inFileName);
			if(!inFile.exists()){
				// This exception is raised inside the try, so the catch below rewraps it under the
				// generic file-encryption message, with this one as the cause.
				throw new IXSANIXException("明文文件不存在");
			}
			
			File outFile = new File(outFileName);
			File fileParent = outFile.getParentFile();
			// Missing parent directories are created; createNewFile leaves an existing file alone,
			// and the FileOutputStream then truncates it.
			if(fileParent != null && !fileParent.exists()){
				fileParent.mkdirs();
			}
			outFile.createNewFile();
			
			bis = new BufferedInputStream(new FileInputStream(inFile), FILE_BLOCK_SIZE);
			bos = new BufferedOutputStream(new FileOutputStream(outFile));
			
			// Tracks the remaining byte count so the loop can tell which chunk is last.
			long   plainFileLen = inFile.length();
			
			byte[] plainBlock = new byte[FILE_BLOCK_SIZE];
			int len = 0;
			
			while ((len = bis.read(plainBlock)) != - 1) {
				// A short read is copied into an exact-length array so the Base64 text covers only
				// the bytes actually read.
				if (len != FILE_BLOCK_SIZE) {
					byte tmp[] = plainBlock;
					plainBlock = new byte[len];
					System.arraycopy(tmp, 0, plainBlock, 0, len);
				}
				
				String plainB64 = new String(Base64.encode(plainBlock));
				// Example: a file of 2 × FILE_BLOCK_SIZE + 10 bytes gives three reads; the first
				// two are sent with bfinal false, and the 10-byte chunk brings the count to 0 and
				// is sent with bfinal true.
				plainFileLen -= len;
				// only the last block is sent as final
				if (plainFileLen != 0) {
					gxPCS = encryptBySvs(key, algo, IV, plainB64, false);
				} else {
					gxPCS = encryptBySvs(key, algo, IV, plainB64, true);
				}
				
				// A non-zero response code stops the loop; chunks already written stay in the
				// output file when the streams are closed.
				if (gxPCS.getRespCode() != 0) {
					throw new IXSANIXException("加密文件失败!");
				} 
				
				// The server returns Base64 ciphertext; it is decoded here both to write it out
				// and to take the chaining value from its tail.
				byte cipherByte[] = Base64.decode(gxPCS.getRetBase64String());
				
				byte cipherIV[] = null;

				// in CBC mode the last cipher block becomes the IV of the next chunk
				if(algo.equalsIgnoreCase("AES_CBC") || algo.equalsIgnoreCase("SM4_CBC")) {
					cipherIV = new byte[16];
					System.arraycopy(cipherByte, cipherByte.length - 16, cipherIV, 0, 16);
				} else if(algo.equalsIgnoreCase("3DES_CBC")) {
					cipherIV = new byte[8];
					System.arraycopy(cipherByte, cipherByte.length - 8, cipherIV, 0, 8);
				} else if(algo.equalsIgnoreCase("AES_ECB") || algo.equalsIgnoreCase("SM4_ECB") || algo.equalsIgnoreCase("3DES_ECB")){
					// ECB chunks carry an empty IV, so each request is independent.
					cipherIV = new byte[0];
				}else {
					throw new IXSANIXException("不支持的算法类型");
				}

				// The IV passed in by the caller is used only for the first chunk and is replaced
				// after every response.
				IV = Base64.toBase64String(cipherIV);

				bos.write(cipherByte);
			}
			
			bos.flush();
			// The returned status comes from the last chunk's response only.
			return new GxSVS(gxPCS.getResult());
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("文件对称加密失败", e);
		} finally {
			// Close failures are printed but not thrown, so they cannot replace an exception
			// already being raised from the try block.
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Accepts the same two 3DES modes as encryptFile and derives the key the same way, so the same
	 * password and algoID reverse an encryptFile output.
	 */
	public GxSVS decryptFile(String password, String algoID, String inFileName, String outFileName) throws IXSANIXException {
		if (GxUtils.isEmpty(password) ||
			GxUtils.isEmpty(algoID) ||
			GxUtils.isEmpty(inFileName) ||
			GxUtils.isEmpty(outFileName)) {
			throw new IXSANIXException("参数错误!");
		}
		
		if (!algoID.equalsIgnoreCase("3DES_CBC") && !algoID.equalsIgnoreCase("3DES_ECB")) {
			throw new IXSANIXException("不支持的算法模式!");
		}
		
		String base64SymmKey = Base64.toBase64String(GxUtils.genSymmKey(algoID, password));
		return decryptFileBySvs(base64SymmKey, algoID, "", inFileName, outFileName);
	}

	/**
	 * Only the session key is checked here; file names and the algorithm are validated in
	 * decryptFileBySvs.
	 */
	public GxSVS decryptFileBySessionKey(byte[] sessionkey, String algoID, String inFileName, String outFileName) throws IXSANIXException{
		if (sessionkey == null) {
			throw new IXSANIXException("参数错误!");
		}
		
		String b64SymmKey = Base64.toBase64String(GxUtils.genSymmKeyBySessionKey(sessionkey));
		return decryptFileBySvs(b64SymmKey, algoID, "", inFileName, outFileName);
	}
	
	/**
	 * Decrypts the file chunk by chunk with the same chunking and bfinal rule as encryptFileBySvs.
	 * The next IV is taken from the input ciphertext rather than from the server's output.
	 */
	private GxSVS decryptFileBySvs(String key, String algo, String IV, String inFileName, String outFileName) throws IXSANIXException {
		if (GxUtils.isEmpty(key) ||
			GxUtils.isEmpty(inFileName) ||
			GxUtils.isEmpty(outFileName)) {
			throw new IXSANIXException("参数错误!");
		}

		if (!algo.equalsIgnoreCase("3DES_CBC") && !algo.equalsIgnoreCase("3DES_ECB")) {
			throw new IXSANIXException("不支持的算法模式!");
		}
		
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		GxPCS gxPCS = null;
		
		try {
			File inFile = new File(inFileName);
			if(!inFile.exists()){
				throw new IXSANIXException("密文文件不存在");
			}
			
			File outFile = new File(outFileName);
			File fileParent = outFile.getParentFile();
			if(fileParent != null && !fileParent.exists()){
				fileParent.mkdirs();
			}
			
			outFile.createNewFile();
			
			bis = new BufferedInputStream(new FileInputStream(inFile), FILE_BLOCK_SIZE);
			bos = new BufferedOutputStream(new FileOutputStream(outFile));
			
			// Counts down the remaining ciphertext bytes so that only the last chunk is sent with
			// bfinal true.
			long cipherFileLen = inFile.length();
			
			byte[] cipherBlock = new byte[FILE_BLOCK_SIZE];
			
			int len = 0;
			while ((len = bis.read(cipherBlock)) != - 1) {
				if (len != FILE_BLOCK_SIZE) {
					byte tmp[] = cipherBlock;
					cipherBlock = new byte[len];
					System.arraycopy(tmp, 0, cipherBlock, 0, len);
				}
				
				String cipherB64 = new String(Base64.encode(cipherBlock));
				// Example: a ciphertext of exactly FILE_BLOCK_SIZE bytes is one read that brings
				// the count to 0, so it is sent as final at once.
				cipherFileLen -= len;
				// only the last block is sent as final
				if (cipherFileLen != 0) {
					gxPCS = decryptBySvs(key, algo, IV, cipherB64, false);
				} else {
					gxPCS = decryptBySvs(key, algo, IV, cipherB64, true);
				}
				
				if (gxPCS.getRespCode() != 0) {
					throw new IXSANIXException("文件对称解密失败!");
				} 
				
				byte cipherIV[] = null;
				
				// in CBC mode the last cipher block becomes the IV of the next chunk
				if (algo.equalsIgnoreCase("AES_CBC") || algo.equalsIgnoreCase("SM4_CBC")) {
					cipherIV = new byte[16];
					// In CBC decryption the chaining value is the tail of this chunk's ciphertext
					// as read from the file, so it is copied from cipherBlock and not from the
					// response.
					System.arraycopy(cipherBlock, cipherBlock.length - 16, cipherIV, 0, 16);
				} else if (algo.equalsIgnoreCase("3DES_CBC")) {
					cipherIV = new byte[8];
					System.arraycopy(cipherBlock, cipherBlock.length - 8, cipherIV, 0, 8);
				} else if (algo.equalsIgnoreCase("AES_ECB") || algo.equalsIgnoreCase("SM4_ECB") || algo.equalsIgnoreCase("3DES_ECB")) {
					cipherIV = new byte[0];
				} else {
					throw new IXSANIXException("不支持的算法类型");
				}
				IV = new String(Base64.encode(cipherIV));
				
				// Decoded plaintext from each response is appended in read order.
				bos.write(Base64.decode(gxPCS.getRetBase64String()));
			}
			
			// There is no explicit flush here; closing the BufferedOutputStream in the finally
			// block writes any buffered bytes.
			return new GxSVS(gxPCS.getResult());
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("文件对称解密失败", e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public GxPCS genDigest(String data, String algDigest) throws IXSANIXException {
		// Sends an empty certificate, so this overload fails the check for the lowercase sm3
		// algorithm.
		return genDigest(data, algDigest, "");
	}
	
	public GxPCS genDigest(String data, String algDigest, String base64Cert) throws IXSANIXException {
		// data is rejected only when null, not through isEmpty, so an empty string is still sent
		// for digesting.
		if (data == null || GxUtils.isEmpty(algDigest)) {
			throw new IXSANIXException("参数错误!");
		}
		
		// The match is exact and case-sensitive: "sm3" without a certificate is rejected, while
		// "SM3" skips this check.
		if (algDigest.equals("sm3") && GxUtils.isEmpty(base64Cert)) {
			throw new IXSANIXException("参数错误!");
		}
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("origin_data", data);
			params.put("alg_digest", algDigest);
			params.put("b64_cert", base64Cert);
			String url = getServiceUrl(SVS_GEN_DIGEST_ACTION);
			return new GxPCS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("产生摘要失败!", e);
		}
	}
	
	public GxPCS genRandom(int length) throws IXSANIXException {
		// Lengths below 1 are rejected; any positive length is sent as a decimal string without an
		// upper bound.
		if (length < 1) {
			throw new IXSANIXException("参数错误!");
		}
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("length", String.valueOf(length));
			String url = getServiceUrl(SVS_GEN_RANDOM_ACTION);
			return new GxPCS(service.post(url, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IXSANIXException("产生随机数失败!", e);
		}
	}

}
