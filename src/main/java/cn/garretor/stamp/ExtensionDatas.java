/*
 * Encodes a varargs array of ExtData entries as a DER SEQUENCE in the order passed. Passing no
 * entries yields an empty sequence.
 */
package cn.garretor.stamp;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * ExtensionDatas ::= SEQUENCE OF ExtData
 */
public class ExtensionDatas extends ASN1Object {

	private ExtData[] extDatas;// 自定义扩展数据

	public ASN1Primitive toASN1Primitive() {
		return new DERSequence(extDatas);
	}

	public ExtensionDatas(ExtData... extDatas) {
		super();
		this.extDatas = extDatas;
	}
}
