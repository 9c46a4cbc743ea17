/*
 * Encrypts strings to bytes and decrypts them back with Triple DES (DESede), using two static
 * Cipher objects built once from the same fixed key: one in encrypt mode, which both encode
 * overloads use, and one in decrypt mode, which decode uses. Single-string encode and decode both
 * use GBK, so decode(encode(s)) returns s for any non-empty s that GBK can represent. All callers
 * share these two Cipher objects.
 */
package com.galrafen.baopo.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AppEncode {
	// 定义Triple DES加密算法
	private static Cipher TripleDES;
	private static Cipher TripleDES_decode;
	static {
		// The key string's bytes in the platform default charset become the raw DESede key
		// material. If setup fails, the exception is only printed, and later encode and decode
		// calls fail on the cipher that was never set up.
		String ori_key = generateKey();
		byte[] keyBytes = ori_key.getBytes();
		SecretKey secretKey = new SecretKeySpec(keyBytes, "DESede");
		try {
			TripleDES = Cipher.getInstance("DESede");
			TripleDES.init(Cipher.ENCRYPT_MODE, secretKey);
			TripleDES_decode = Cipher.getInstance("DESede");
			TripleDES_decode.init(Cipher.DECRYPT_MODE, secretKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}

	private AppEncode() {
	}

	// 返回固定秘钥
	protected static String generateKey() {
		return "PLACEHOLDER-3DES-KEY-24B";
	}

	// 加密
	public static final byte[] encode(String waitforencode) {
		byte[] bs = null;
		// Null or empty input returns null without touching the cipher, and any encryption error
		// is printed and also yields null.
		if ((waitforencode != null) && (!waitforencode.equals(""))) {
			try {
				byte[] waitforencode_bytes = waitforencode.getBytes("GBK");
				bs = TripleDES.doFinal(waitforencode_bytes);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}
		return bs;
	}

	// 拼接三段后加密
	public static final byte[] encode(String pre, String crc, String use) {
		byte[] bs = null;
		try {
			// pre and use are encoded in the platform default charset, but crc uses ISO-8859-1,
			// which maps each char from 0 to 255 to exactly one byte. A null part throws
			// NullPointerException, which is not caught.
			byte[] b1 = pre.getBytes();
			byte[] b2 = crc.getBytes("iso8859_1");
			byte[] b3 = use.getBytes();
			byte[] b = new byte[b1.length + b2.length + b3.length];
			// The three loops join the parts in order: for a 2-byte pre, a 1-byte crc and a 3-byte
			// use, b holds pre at 0 to 1, crc at 2 and use at 3 to 5.
			int i = 0;
			for (i = 0; i < b1.length; i++) {
				b[i] = b1[i];
			}
			for (; i < b1.length + b2.length; i++) {
				b[i] = b2[i - b1.length];
			}
			for (; i < b1.length + b2.length + b3.length; i++) {
				b[i] = b3[i - b1.length - b2.length];
			}
			bs = TripleDES.doFinal(b);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return bs;
	}

	// 解密
	public static final String decode(byte[] waitfordecode)
			throws GeneralSecurityException {
		String s = null;
		// Null or empty input returns null, while padding and block-size errors are rethrown to
		// the caller as GeneralSecurityException subclasses.
		if ((waitfordecode != null) && (waitfordecode.length != 0)) {
			try {
				byte[] decode_bytes = TripleDES_decode.doFinal(waitfordecode);
				s = new String(decode_bytes, Charset.forName("GBK"));
			} catch (IllegalBlockSizeException pose) {
				throw pose;
			} catch (BadPaddingException pose) {
				throw pose;
			}
		}
		return s;
	}

	public static void main(String[] args) {
		// 定义要加密的数据
		try {
			// Runs a sample password and token through encode, Base64 and decode and prints each
			// result.
			String password = "123456";
			String token = "1453769709017814101";
			String encodedToken = "0RSb633071543d4a77693134333a753c63327b4073315e6359675e46575c6f47635";
			// 加密检测
			decode(encode(password));
			String base = Base64.encode(encode(password));
			System.out.println("密码加密" + base + "       len = "
					+ base.length());
			System.out.println("密码解密 " + decode(Base64.decode(base)));
			System.out.println("Token加密" + Base64.encode4Token(encode(token))
					+ "--leng--" + Base64.encode4Token(encode(token)).length());
			System.out.println("Token解密 " + decode(Base64.decode4Token(encodedToken)));
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

}
