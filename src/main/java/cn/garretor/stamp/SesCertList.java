package cn.garretor.stamp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * SES_CertList ::= CHOICE {
 * certs CertInfoList,
 * certDigestList CertDigestList}
 * CertInfoList ::= SEQUENCE OF OCTET STRING
 * 此处为证书列表（certs），含一张证书
 */
public class SesCertList extends ASN1Object {

	private DEROctetString cert;// 签章人证书

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(cert);
		return new DERSequence(v);
	}

	public SesCertList(DEROctetString cert) {
		super();
		this.cert = cert;
	}
}
