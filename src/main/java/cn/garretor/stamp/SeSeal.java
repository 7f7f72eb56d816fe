/*
 * Top-level seal structure. It DER-encodes the seal info, maker certificate, signature algorithm
 * ID and signature bit string, in that order, as one SEQUENCE.
 */
package cn.garretor.stamp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * SESeal ::= SEQUENCE {
 * eSealInfo SES_SealInfo,
 * cert OCTET STRING,
 * signAlgID OBJECT IDENTIFIER,
 * signedValue BIT STRING}
 */
public class SeSeal extends ASN1Object {

	private SesSealInfo eSealInfo;// 电子印章数据
	private DEROctetString cert;// 制章人证书
	private DERObjectIdentifier signAlgID;// 签名算法标识
	private DERBitString signedValue;// 制章人对电子印章的签名值

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// eSealInfo goes in as a nested structure, and its own type encodes it.
		v.add(eSealInfo);
		v.add(cert);
		v.add(signAlgID);
		v.add(signedValue);
		return new DERSequence(v);
	}

	/**
	 * No checks are made here. The signature value must already be computed by the caller before
	 * the seal is built.
	 */
	public SeSeal(SesSealInfo eSealInfo, DEROctetString cert, DERObjectIdentifier signAlgID, DERBitString signedValue) {
		super();
		this.eSealInfo = eSealInfo;
		this.cert = cert;
		this.signAlgID = signAlgID;
		this.signedValue = signedValue;
	}
}
