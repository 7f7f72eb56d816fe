/*
 * Holds the five parts of an electronic seal's data and encodes them as one DER SEQUENCE in a
 * fixed order: header, esID, property, picture, extDatas. Instances are filled through the
 * all-fields constructor or the setters before encoding, and the setters replace a part outright.
 */
package cn.garretor.stamp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

public class SesSealInfo extends ASN1Object {

	private SesHeader header;// 印章头
	private DERIA5String esID;// 印章数据库的ID
	private SesESPropertyInfo property;// 印章属性
	private SesESPictureInfo picture;// 印章图片
	private ExtensionDatas extDatas;// 其它扩展自定义的数据集合

	/**
	 * The add order defines the encoded sequence, and MainTest signs exactly these encoded bytes,
	 * so reordering or changing any field changes the signature input.
	 */
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(header);
		v.add(esID);
		v.add(property);
		v.add(picture);
		v.add(extDatas);
		return new DERSequence(v);
	}

	public SesSealInfo() {
	}

	public SesHeader getHeader() {
		return header;
	}

	public void setHeader(SesHeader header) {
		this.header = header;
	}

	public DERIA5String getEsID() {
		return esID;
	}

	public void setEsID(DERIA5String esID) {
		this.esID = esID;
	}

	public SesESPropertyInfo getProperty() {
		return property;
	}

	public void setProperty(SesESPropertyInfo property) {
		this.property = property;
	}

	public SesESPictureInfo getPicture() {
		return picture;
	}

	public void setPicture(SesESPictureInfo picture) {
		this.picture = picture;
	}

	public ExtensionDatas getExtDatas() {
		return extDatas;
	}

	public void setExtDatas(ExtensionDatas extDatas) {
		this.extDatas = extDatas;
	}

	public SesSealInfo(SesHeader header, DERIA5String esID, SesESPropertyInfo property, SesESPictureInfo picture,
			ExtensionDatas extDatas) {
		super();
		this.header = header;
		this.esID = esID;
		this.property = property;
		this.picture = picture;
		this.extDatas = extDatas;
	}

	@Override
	public String toString() {
		return "SesSealInfo [header=" + header + ", esID=" + esID + ", property=" + property + ", picture=" + picture
				+ ", extDatas=" + extDatas + "]";
	}

}
