// 替身（stub）：代替外部库 cn.eseals 的 Base64，只含本项目调用的方法，交由BouncyCastle解码。
package cn.eseals.bbf.data;

public class Base64 {

	public static byte[] decode(String data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}
}
