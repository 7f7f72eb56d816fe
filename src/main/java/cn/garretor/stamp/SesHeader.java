/*
 * Seal header: DER-encodes an identifier, a version number and a vendor ID as a three-element
 * SEQUENCE.
 */
package cn.garretor.stamp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;

/**
 * SES_Header ::= SEQUENCE {
 * ID IA5String,
 * version INTEGER,
 * Vid IA5String}
 */
public class SesHeader extends ASN1Object {

	private DERIA5String id;// 电子印章数据标识，固定为"ES"
	private DERInteger version;// 电子印章数据版本号
	private DERIA5String vid;// 电子印章厂商ID

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(id);
		v.add(version);
		v.add(vid);
		return new DERSequence(v);
	}

	/**
	 * The identifier is not checked against the fixed "ES" value, so callers must supply it
	 * themselves.
	 */
	public SesHeader(DERIA5String id, DERInteger version, DERIA5String vid) {
		super();
		this.id = id;
		this.version = version;
		this.vid = vid;
	}
}
