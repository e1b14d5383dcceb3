package com.weldeno.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 编码解码等工具
 */
public class CryptoUtils {

	/**
	 * RSA私钥签名
	 */
	public static String signRsa(String dataString, String key) {

		String signedData = null;

		// 提取私钥
		try {
			// The key must be a Base64 (NO_WRAP) encoded PKCS#8 RSA private key.
			PKCS8EncodedKeySpec priKey = new PKCS8EncodedKeySpec(base64Decode(key));
			// Asks for the "BC" provider by name; if that provider is absent, this throws and the
			// method returns null.
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			PrivateKey privateKey = keyFactory.generatePrivate(priKey);
			Signature signature = Signature.getInstance("SHA1WithRSA");

			// 用上面得到的privateKey对原始数据data用签名算法SHA1WithRSA 签名
			signature.initSign(privateKey);
			// Data is signed as UTF-8 bytes, so the verifying side must use the same encoding.
			signature.update(dataString.getBytes("UTF-8"));
			byte[] signedBytes = signature.sign();

			// The signature is returned as Base64 with no line breaks.
			signedData = base64EncodeBytes(signedBytes);
		}
		catch (Exception e) {
			// Any failure, including a bad key or a null input, is swallowed, and the result is
			// null.
			e.printStackTrace();
		}

		return signedData;
	}

	// Base64编码
	public static String base64EncodeString(String str) {
		// Uses the platform default charset; null or empty input returns null, not an empty
		// string.
		return TextUtils.isEmpty(str) ? null : new String(Base64.encode(str.getBytes(), Base64.NO_WRAP));
	}

	public static String base64EncodeBytes(byte[] data) {

		// Null or empty input returns null.
		return ( null == data || data.length == 0 ) ? null : new String(Base64.encode(data, Base64.NO_WRAP));
	}

	public static byte[] base64Decode(String data) {
		// NO_WRAP on decode still accepts input that has no line breaks; empty input returns null.
		return TextUtils.isEmpty(data) ? null : Base64.decode(data, Base64.NO_WRAP);
	}

	// Base64解码
	public static String base64DecodeString(String data) {
		return TextUtils.isEmpty(data) ? null : new String(Base64.decode(data.getBytes(), Base64.NO_WRAP));
	}

	/**
	 * MD5加密
	 */
	public static String md5(String src) {

		// Stays empty if hashing fails, for example when src is null.
		String md5Hex = "";
		try {
			// Create MessageDigest instance for MD5
			MessageDigest md = MessageDigest.getInstance("MD5");

			//Add source bytes to digest
			md.update(src.getBytes());

			//Get the hash's bytes
			byte[] bytes = md.digest();

			// 16 digest bytes give 32 upper-case hex characters.
			md5Hex = toHexString(bytes);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return md5Hex;
	}

    /**
     * Mapping to convert a byte (0-15) --> hexadecimal String
     */
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Convert a byte array to a String in which each byte of array is
     * represented by two hex characters.
     *
     * @param bytes the byte array
     * @return the upper-case hex string
     */
    private static String toHexString(byte[] bytes) {

        int len = bytes.length;
        // Each byte takes exactly two characters, so the capacity is exact.
        StringBuilder buf = new StringBuilder(len * 2);

        for (int idx = 0; idx < len; ++idx) {
            // High nibble first: byte 0xAB (-85) gives 'A' then 'B'; the mask stops the sign bits
            // from reaching the index.
            buf.append(HEX_DIGITS[(bytes[idx] & 0xF0) >>> 4]);
            buf.append(HEX_DIGITS[bytes[idx] & 0x0F]);
        }

        return buf.toString();
    }
}
