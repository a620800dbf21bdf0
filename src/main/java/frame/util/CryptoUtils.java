/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package frame.util;

import java.security.MessageDigest;

/**
 * MD5摘要 (32位小写十六进制)
 */
public class CryptoUtils {

	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// ORing with 0x100 forces three hex digits and substring(1) drops the leading 1,
				// keeping a leading zero; e.g. byte 0x0a gives 10a, then 0a.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any exception, including the NullPointerException from a null text, comes out
			// unchecked as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
