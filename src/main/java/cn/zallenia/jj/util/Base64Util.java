/*
 * Encodes bytes as standard Base64. encodeBase64 packs each group of 3 input bytes into four 6-bit
 * values and handles a 1- or 2-byte tail. It then maps the values to A-Z, a-z, 0-9, + and /, and
 * pads the rest with =. encodeToString wraps the result in a String of the given charset, and
 * encode uses UTF-8.
 */
package cn.zallenia.jj.util;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName: Base64Util
 * @Description: Base64编码工具类
 * 
 */
public class Base64Util {

	/**
	 * Base64编码，将byte数据转成字符串
	 * 
	 * @param byteData
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String encode(byte[] byteData)
			throws UnsupportedEncodingException {
		return encodeToString(byteData, "UTF-8");
	}

	/**
	 * 
	 * @param byteData
	 * @param charset
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeToString(byte[] byteData, String charset)
			throws UnsupportedEncodingException {
		if (byteData == null) {
			throw new IllegalArgumentException("byteData cannot be null");
		}
		return new String(encodeBase64(byteData), charset);
	}


	/**
	 * Base64编码，把数组里的字节转化成64进制字符.<br>
	 * 注解：<br>
	 * base64编码： 3个字节(每字节8位)变成4个byte(每byte取前2位为0)<br>
	 * 
	 * @param byteData
	 * @return base64编码后的字符数组
	 */
	public static final byte[] encodeBase64(byte[] byteData) {
		if (byteData == null) {
			throw new IllegalArgumentException("byteData cannot be null");
		}
		// The output length rounds up to whole 4-character groups: 2 input bytes give (2+2)/3*4 =
		// 4.
		int bytes = (byteData.length + 2) / 3 * 4; // 编码后的长度，含补位
		byte[] temp = new byte[bytes];// 存储转换过的数字
		int tempLen = 0;
		int dn = 0;
		// 首先不管余数，循环将每组数据3个字节取出转换成64进制
		for (int n = 0; n < byteData.length - 2; n += 3) {
			// 每次同时移动3个字节
			temp[tempLen++] = (byte) (byteData[n] >>> 2 & 0x3f);
			// The mask after each shift cuts off the sign bits that byte-to-int promotion brings
			// in, so negative bytes encode correctly.
			temp[tempLen++] = (byte) ((byteData[n] << 4 & 0x3f) | (byteData[n + 1] >>> 4 & 0x0f));
			temp[tempLen++] = (byte) ((byteData[n + 1] << 2 & 0x3f) | (byteData[n + 2] >>> 6 & 0x03));
			temp[tempLen++] = (byte) (byteData[n + 2] & 0x3f);// 与111111与一下就取了后6位
			dn = n + 3;
		}

		// 然后将多出来的数据转成base64
		if (dn < byteData.length) {
			// For 2 input bytes the main loop never runs because n < 0 fails, so dn stays 0. This
			// branch then writes 3 values, and the padding loop adds one =.
			temp[tempLen++] = (byte) ((byteData[dn] >>> 2) & 0x3f);// 就取了后6位
			if ((dn < byteData.length - 1)) {
				temp[tempLen++] = (byte) ((byteData[dn] << 4 & 0x3f) | (byteData[dn + 1] >>> 4 & 0x0f));
				temp[tempLen++] = (byte) (byteData[dn + 1] << 2 & 0x3f);
			} else {
				temp[tempLen++] = (byte) (byteData[dn] << 4 & 0x3f);
			}
		}

		// 都转成base64编码后转换进制
		for (int n = 0; n < tempLen; n++) {// 此循环只循环0-63
			if (temp[n] < 26) {// 0 - 25 转成ABC..Z
				temp[n] = (byte) (temp[n] + 65);// 65为字符A
			} else if (temp[n] < 52) {// 26 - 51 转成abc..z
				temp[n] = (byte) (temp[n] + 97 - 26);// 97为字符a
			} else if (temp[n] < 62) {// 52 - 61 转成012..9
				temp[n] = (byte) (temp[n] + 48 - 52);// 48为字符0
			} else if (temp[n] < 63) {
				temp[n] = 43;// 字符区域的+
			} else {
				temp[n] = 47;// 字符区域的/
			}
		}
		// 余数被转成了=,即61
		for (int n = tempLen; n < temp.length; n++) {// 此循环补61
			temp[n] = 61;// 字符区域的=
		}
		return temp;
	}

}
