/*
 * Reads XML through dom4j readers set up by newReader, returning either the whole document as a
 * string or its root element.
 */
package cn.garretor.util;

import java.io.InputStream;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Xmlutil {

	/**
	 * On a parse or reader setup failure the stack trace is printed and the initial empty string
	 * is returned, so no exception reaches the caller.
	 */
	public static String XML2Str(InputStream inputStream) {
		String documentStr="";
		
		try {
			SAXReader reader = newReader();
			Document document = reader.read(inputStream);
			documentStr=document.asXML();
		} catch (DocumentException | SAXException e) {
			e.printStackTrace();
		}
		
		return documentStr;
	}
	
	
	/**
     * string转dom
     *
     * @param xml XML字符串
     * @return 根元素
     */
    public static Element Str2XML(String xml) throws Exception {
        // Unlike XML2Str, this lets parse and setup errors propagate to the caller.
        SAXReader reader = newReader();
        Document doc = reader.read(new StringReader(xml));    //将字符串转为XML
        Element root = doc.getRootElement();
        return root;

    }

	// 创建不加载外部实体和外部DTD的解析器
	private static SAXReader newReader() throws SAXException {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// These features must be set before read is called; a parser that does not recognise one
		// of the names makes setFeature throw SAXException.
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}

}
