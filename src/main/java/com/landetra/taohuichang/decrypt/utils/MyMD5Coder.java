/*
 * MD5 digest of a string's UTF-8 bytes, returned as 32 lower-case hex characters; the output
 * matches Utils.MD5 for the same input.
 */
package com.landetra.taohuichang.decrypt.utils;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MyMD5Coder {

	/**
	 * 返回字符串的MD5值（32位小写十六进制）
	 * 
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(b & 0xff);
				// toHexString drops the leading zero, so 0x05 gives "5". Padding restores it to
				// "05" so every byte takes exactly two characters.
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
