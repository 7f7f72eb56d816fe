// 替身（stub）：代替外部库 cn.eseals 的印章原文 SealInfo，只含本项目调用的方法。
// setXML读入印章原文XML，每个值为一个同名的简单元素（如<title>），各get方法返回读到的值，没有该元素时为null。
package cn.eseals.seal.data;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SealInfo {

	private Map<String, String> values = new HashMap<String, String>();

	public void setXML(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		NodeList elements = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("*");
		values.clear();
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			values.put(element.getTagName(), element.getTextContent().trim());
		}
	}

	public String getSealSerialNumber() {
		return values.get("sealSerialNumber");
	}

	public String getSealSerialNubmber() {
		return values.get("sealSerialNubmber");
	}

	// Base64编码的单位证书
	public String getCertificate() {
		return values.get("certificate");
	}

	// Base64编码的制章人证书
	public String getCreateUserCert() {
		return values.get("createUserCert");
	}

	public String getTitle() {
		return values.get("title");
	}

	// 制章时间，GeneralizedTime格式，如20200101000000Z
	public String getCreateTime() {
		return values.get("createTime");
	}
}
