package cn.garretor.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.dom4j.Element;
import org.junit.Test;

public class XmlutilTest {

	@Test
	public void roundTrip() throws Exception {
		String xml = Xmlutil.XML2Str(new ByteArrayInputStream("<seal><title>公章</title></seal>".getBytes("UTF-8")));
		Element root = Xmlutil.Str2XML(xml);
		assertEquals("seal", root.getName());
		assertEquals("公章", root.elementText("title"));
	}

	@Test
	public void brokenInputGivesEmptyText() {
		assertEquals("", Xmlutil.XML2Str(new ByteArrayInputStream("<seal><title>".getBytes())));
	}
}
