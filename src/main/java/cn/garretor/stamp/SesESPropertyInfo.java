/*
 * Holds the seal properties and DER-encodes them as a seven-element SEQUENCE. The order is type,
 * name, certificate-list type and the nested SesCertList, then the creation time and the validity
 * start and end times. toASN1Primitive adds the fields in the constructor's parameter order.
 */
package cn.garretor.stamp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * SES_ESPropertyInfo ::= SEQUENCE {
 * type INTEGER,
 * name UTF8String,
 * certListType INTEGER,
 * certList SES_CertList,
 * createDate GeneralizedTime,
 * validStart GeneralizedTime,
 * validEnd GeneralizedTime}
 */
public class SesESPropertyInfo extends ASN1Object {

	private DERInteger type;// 印章类型
	private DERUTF8String name;// 印章名称
	private DERInteger certListType;// 签章人证书列表类型
	private SesCertList certList;// 签章人证书列表
	private DERGeneralizedTime createDate;// 印章制作日期
	private DERGeneralizedTime validStart;// 印章有效起始日期
	private DERGeneralizedTime validEnd;// 印章有效终止日期

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(type);
		v.add(name);
		v.add(certListType);
		// certList is a SEQUENCE built by SesCertList, so it appears as a nested structure, not a
		// bare OCTET STRING.
		v.add(certList);
		v.add(createDate);
		v.add(validStart);
		v.add(validEnd);
		return new DERSequence(v);
	}

	/**
	 * Nothing ties certListType to the kind of list passed in or checks that validStart precedes
	 * validEnd; the caller must keep them consistent.
	 */
	public SesESPropertyInfo(DERInteger type, DERUTF8String name, DERInteger certListType, SesCertList certList,
			DERGeneralizedTime createDate, DERGeneralizedTime validStart, DERGeneralizedTime validEnd) {
		super();
		this.type = type;
		this.name = name;
		this.certListType = certListType;
		this.certList = certList;
		this.createDate = createDate;
		this.validStart = validStart;
		this.validEnd = validEnd;
	}
}
