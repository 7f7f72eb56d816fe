/*
 * Models a pair of a printable type label and an octet-string value, encoded as a DER SEQUENCE of
 * the two in that order.
 */
package cn.garretor.stamp.cert;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;

/**
 * CertDigestList ::= SEQUENCE {
 * type	PrintableString，
 * value OCTET STRING}
 */
public class CertDigestList extends ASN1Object {
	private DERPrintableString type;
	private DEROctetString value;

	/**
	 * Type is added before value, as the ASN.1 definition above requires; swapping them would
	 * produce a different encoding.
	 */
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector eV = new ASN1EncodableVector();
		eV.add(type);
		eV.add(value);
		return new DERSequence(eV);
	}

	public DERPrintableString getType() {
		return type;
	}

	public void setType(DERPrintableString type) {
		this.type = type;
	}

	public DEROctetString getValue() {
		return value;
	}

	public void setValue(DEROctetString value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "CertDigestList [type=" + type + ", value=" + value + "]";
	}

	public CertDigestList(DERPrintableString type, DEROctetString value) {
		super();
		this.type = type;
		this.value = value;
	}
}
