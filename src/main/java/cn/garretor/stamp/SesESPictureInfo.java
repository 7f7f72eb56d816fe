/*
 * Describes the seal image: its type text, raw image bytes, and display width and height. These
 * are DER-encoded as a four-element SEQUENCE in schema order.
 */
package cn.garretor.stamp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * SES_ESPictureInfo ::= SEQUENCE {
 * type IA5String,
 * data OCTET STRING,
 * width INTEGER,
 * height INTEGER}
 */
public class SesESPictureInfo extends ASN1Object {

	private DERIA5String type;// 图像类型
	private DEROctetString data;// 图像数据
	private DERInteger width;// 图像显示宽度，单位毫米
	private DERInteger height;// 图像显示高度，单位毫米

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(type);
		// data carries the image bytes unchanged inside an OCTET STRING.
		v.add(data);
		v.add(width);
		v.add(height);
		return new DERSequence(v);
	}

	/**
	 * No range check is done on width or height; any integer value is encoded as given.
	 */
	public SesESPictureInfo(DERIA5String type, DEROctetString data, DERInteger width, DERInteger height) {
		super();
		this.type = type;
		this.data = data;
		this.width = width;
		this.height = height;
	}
}
