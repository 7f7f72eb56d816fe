/*
 * ASN.1 model of one extension entry: it DER-encodes its identifier, critical flag and value as a
 * three-element SEQUENCE.
 */
package cn.garretor.stamp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * ExtData ::= SEQUENCE {
 * extnID OBJECT IDENTIFIER,
 * critical BOOLEAN DEFAULT FALSE,
 * extnValue OCTET STRING}
 */
public class ExtData extends ASN1Object {

	private DERObjectIdentifier extnID;// 自定义扩展字段标识
	private DERBoolean critical;// 是否关键
	private DEROctetString extnValue;// 自定义扩展字段数据值

	public ASN1Primitive toASN1Primitive() {
		// Elements are added in schema order; reordering them would change the encoding that
		// readers of this structure expect.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(extnID);
		v.add(critical);
		v.add(extnValue);
		return new DERSequence(v);
	}

	/**
	 * Fields are stored as given without checks and are read only by toASN1Primitive.
	 */
	public ExtData(DERObjectIdentifier extnID, DERBoolean critical, DEROctetString extnValue) {
		super();
		this.extnID = extnID;
		this.critical = critical;
		this.extnValue = extnValue;
	}
}
