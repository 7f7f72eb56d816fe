package cn.garretor.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.eseals.seal.data.SealInfo;
import cn.garretor.util.Xmlutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Signature;
import java.security.cert.CertificateFactory;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

/**
 * MainTest与Test2的main
 */
public class MainTestTest {

	private static final File IMAGE = new File("D:\\zhangsan.png");
	private static final File XML = new File("D:\\nm-4-16\\Pdf_sign\\src\\resource\\GZ.xml");
	private static final File PFX = new File("D:\\45.pfx");
	private static final File OUT_DIR = new File("D:\\");

	@Test
	public void buildsSealFile() throws Exception {
		try {
			Files.copy(new File("src/resource/zhangsan.png").toPath(), IMAGE.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.copy(new File("src/resource/GZ.xml").toPath(), XML.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.copy(new File("src/resource/45.pfx").toPath(), PFX.toPath(), StandardCopyOption.REPLACE_EXISTING);
			MainTest.main(new String[0]);

			SealInfo sample = new SealInfo();
			sample.setXML(Xmlutil.XML2Str(new FileInputStream(XML)));
			ASN1Sequence seal = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(Files.readAllBytes(new File(OUT_DIR, "333.es").toPath())));
			ASN1Sequence sealInfo = seq(seal, 0);
			ASN1Sequence header = seq(sealInfo, 0);
			assertEquals("ES", str(header, 0));
			assertEquals(4, ASN1Integer.getInstance(header.getObjectAt(1)).getValue().intValue());
			assertEquals(sample.getSealSerialNumber(), str(sealInfo, 1));
			ASN1Sequence property = seq(sealInfo, 2);
			assertEquals(1, ASN1Integer.getInstance(property.getObjectAt(0)).getValue().intValue());
			assertEquals(sample.getTitle(), str(property, 1));
			assertEquals("2099", ASN1GeneralizedTime.getInstance(property.getObjectAt(6)).getTimeString().substring(0, 4));
			assertArrayEquals(Base64.decode(sample.getCertificate()), octets(seq(property, 3), 0));
			ASN1Sequence picture = seq(sealInfo, 3);
			assertEquals("PNG", str(picture, 0));
			assertArrayEquals(Files.readAllBytes(IMAGE.toPath()), octets(picture, 1));
			ASN1Sequence extDatas = seq(sealInfo, 4);
			assertEquals(3, extDatas.size());
			for (int i = 0; i < 3; i++) {
				assertEquals("1.2.156.112600.7." + (i + 1), ASN1ObjectIdentifier.getInstance(seq(extDatas, i).getObjectAt(0)).getId());
			}
			assertArrayEquals(Base64.decode(sample.getCreateUserCert()), octets(seal, 1));
			assertEquals("1.2.840.113549.1.1.5", ASN1ObjectIdentifier.getInstance(seal.getObjectAt(2)).getId());
			// 制章人证书验证对电子印章数据的签名
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(octets(seal, 1))));
			signature.update(sealInfo.getEncoded());
			assertTrue(signature.verify(DERBitString.getInstance(seal.getObjectAt(3)).getBytes()));
		} finally {
			IMAGE.delete();
			XML.delete();
			PFX.delete();
			new File(OUT_DIR, "333.es").delete();
			OUT_DIR.delete();
		}
	}

	@Test
	public void test2Prints() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Test2.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("55.71066666666667", printed.toString().trim());
	}

	private static ASN1Sequence seq(ASN1Sequence seq, int i) {
		return ASN1Sequence.getInstance(seq.getObjectAt(i));
	}

	private static String str(ASN1Sequence seq, int i) {
		return ((ASN1String) seq.getObjectAt(i)).getString();
	}

	private static byte[] octets(ASN1Sequence seq, int i) {
		return ASN1OctetString.getInstance(seq.getObjectAt(i)).getOctets();
	}
}
