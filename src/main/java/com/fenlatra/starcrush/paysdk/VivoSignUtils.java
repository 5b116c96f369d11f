/*
 * Builds the MD5 signature attached to pay orders: getVivoSign assembles a sorted name=value
 * string, and md5 hashes it to lowercase hex. Because the signature and signMethod fields are
 * skipped, a receiver can recompute the signature over the full map it was sent.
 */
package com.fenlatra.starcrush.paysdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class VivoSignUtils {

	public static final String SIGNATURE = "signature";
	public static final String SIGN_METHOD = "signMethod";

	/**
	 * 订单签名：参数按名称排序，去掉空值和签名字段，拼成 name=value&...，再接上密钥的MD5，整体取MD5（小写）
	 */
	public static String getVivoSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap copy sorts keys in natural String order and leaves the caller's map
		// untouched; for example, {b=2, a=1} yields "a=1&b=2&".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			String value = entry.getValue();
			if (value == null || value.length() == 0 || SIGNATURE.equals(entry.getKey())
					|| SIGN_METHOD.equals(entry.getKey())) {
				continue;
			}
			sb.append(entry.getKey()).append('=').append(value).append('&');
		}
		// The trailing '&' after the last pair separates it from the hashed key.
		sb.append(md5(key));
		return md5(sb.toString());
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// exactly two hex digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Every Java platform must support MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
