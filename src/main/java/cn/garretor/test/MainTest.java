/*
 * Builds an electronic seal from a seal description XML, a picture file and a PKCS#12 signing key,
 * then writes its DER encoding to a file. The XML fills SealInfo; its values, the picture and
 * fixed extension entries are wrapped into SesESPropertyInfo, SesESPictureInfo, SesHeader and
 * SesSealInfo. The encoded SesSealInfo is signed with the keystore's first private key, and SeSeal
 * joins the seal data, the maker certificate, the algorithm identifier and the signature.
 */
package cn.garretor.test;

import cn.garretor.stamp.ExtData;
import cn.garretor.stamp.ExtensionDatas;
import cn.garretor.stamp.SeSeal;
import cn.garretor.stamp.SesCertList;
import cn.garretor.stamp.SesESPictureInfo;
import cn.garretor.stamp.SesESPropertyInfo;
import cn.garretor.stamp.SesHeader;
import cn.garretor.stamp.SesSealInfo;
import cn.garretor.util.FileUtil;
import cn.garretor.util.Xmlutil;
import cn.eseals.bbf.data.Base64;
import cn.eseals.seal.data.SealInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

public class MainTest {

	public static void main(String[] args) throws Exception {
		// 印章图片路径
		String imgPath = "D:\\zhangsan.png";
		// 制章人证书路径
		String zzrPfxPath = "D:\\45.pfx";
		// 制章人证书口令
		String zzrPfxPwd = "123456";

		// 根据印章原文构建印章
		SealInfo sealInfo = new SealInfo();
		// The XML file is read into bytes, parsed and re-serialized by Xmlutil.XML2Str before
		// SealInfo takes it as a string; a parse failure there yields an empty string instead of
		// an exception.
		sealInfo.setXML(Xmlutil.XML2Str(new ByteArrayInputStream(FileUtil.File2byte(new File("D:\\nm-4-16\\Pdf_sign\\src\\resource\\GZ.xml")))));

		/** ----------------------构建印章数据结构---------------------------------- */
		// 唯一码
		String uniqueCode = sealInfo.getSealSerialNumber() == null ? sealInfo.getSealSerialNubmber() : sealInfo.getSealSerialNumber();
		// 构建单位证书链表单
		SesCertList sesCertList = new SesCertList(new DEROctetString(Base64.decode(sealInfo.getCertificate())));
		// 印章扩展数据
		ExtensionDatas extensionDatas = new ExtensionDatas(
				new ExtData(new DERObjectIdentifier("1.2.156.112600.7.1"), new DERBoolean(false),
						new DEROctetString("社会信用代码+名称".getBytes())),
				new ExtData(new DERObjectIdentifier("1.2.156.112600.7.2"), new DERBoolean(false),
						new DEROctetString("单位少数名族名称".getBytes())),
				new ExtData(new DERObjectIdentifier("1.2.156.112600.7.3"), new DERBoolean(false),
						new DEROctetString("单位的英文名称".getBytes())));

		// 印章图片对象
		byte[] bytes = FileUtil.File2byte(new File(imgPath));// 印章图片byte[]数据
		// The picture is tagged PNG and given two size values of 40; the raw file bytes are stored
		// unchanged as an octet string.
		SesESPictureInfo pictureInfo = new SesESPictureInfo(new DERIA5String("PNG"), // 图像类型
				new DEROctetString(bytes), new DERInteger(40), new DERInteger(40));

		// 印章的属性
		Date notBefore = new Date();
		// The deprecated Date constructor counts the year from 1900 and the month from zero, so
		// 199 and 1 place the end of validity well after notBefore, which is the current time.
		Date notAfter = new Date(199, 1, 1);
		SesESPropertyInfo propertyInfo = new SesESPropertyInfo(new DERInteger(1),
				new DERUTF8String(sealInfo.getTitle()), new DERInteger(1), sesCertList,
				new DERGeneralizedTime(sealInfo.getCreateTime()),
				new DERGeneralizedTime(notBefore), new DERGeneralizedTime(notAfter));
		// 印章头
		SesHeader header = new SesHeader(new DERIA5String("ES"), // 印章ID
				new DERInteger(4), // 印章内容版本号
				new DERIA5String("ExampleVendor")// 印章厂商信息
		);
		// 电子印章数据
		SesSealInfo seal = new SesSealInfo(header, // 印章头
				// 印章服务系统生成的唯一码
				sealInfo.getSealSerialNumber() == null ? new DERIA5String(sealInfo.getSealSerialNubmber()) : new DERIA5String(sealInfo.getSealSerialNumber()),
				propertyInfo, // 印章属性
				pictureInfo, // 印章图片
				extensionDatas// 扩展数据
		);
		/** ----------------------印章构建完成---------------------------------- */

		// 制章人私钥对电子印章数据签名
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// The same password opens the keystore and, below, the key entry.
		keyStore.load(new ByteArrayInputStream(FileUtil.File2byte(new File(zzrPfxPath))), zzrPfxPwd.toCharArray());
		// The OID passed to SeSeal below is the standard identifier for SHA-1 with RSA, so this
		// algorithm name and that OID must change together.
		Signature signature = Signature.getInstance("SHA1withRSA");
		// Only the first alias is used, so with several entries the key is whichever the
		// enumeration yields first.
		signature.initSign((PrivateKey) keyStore.getKey(keyStore.aliases().nextElement(), zzrPfxPwd.toCharArray()));
		// The signed bytes are the DER of SesSealInfo, so any change to that structure after this
		// point is not covered by the signature.
		signature.update(seal.getEncoded());

		// 构建印章
		SeSeal sealObj = new SeSeal(seal, // 电子印章数据
				// 制章人证书
				new DEROctetString(Base64.decode(
						sealInfo.getCreateUserCert())),
				// 签名算法
				new DERObjectIdentifier("1.2.840.113549.1.1.5"),
				// 电子印章签名
				new DERBitString(signature.sign()));

		// 转成ASN1Primitive
		ASN1Primitive p = sealObj.toASN1Primitive();
		// 然后保存为es文件
		byte[] f = p.getEncoded();

		// The full DER encoding of SeSeal is written out as the .es file.
		FileUtil.byte2File(f, "D:\\", "333.es");

	}

}
