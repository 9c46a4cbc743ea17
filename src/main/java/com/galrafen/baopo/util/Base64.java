package com.galrafen.baopo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 for what AppEncode encrypts. encode/decode use the standard alphabet with '=' padding
 * (passwords); encode4Token/decode4Token use the URL-safe alphabet without padding (the user
 * token), so a token travels in forms and URLs unchanged.
 */
public class Base64 {
	/**
	 * The two alphabets differ only in their last two characters (+/ against -_), and both ends
	 * must use the same one.
	 */
	private static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static final String TOKEN = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

	public static String encode(byte[] b) {
		return encode(b, STANDARD, true);
	}

	public static byte[] decode(String s) {
		return decode(s, STANDARD);
	}

	public static String encode4Token(byte[] b) {
		return encode(b, TOKEN, false);
	}

	public static byte[] decode4Token(String s) {
		return decode(s, TOKEN);
	}

	private static String encode(byte[] b, String alphabet, boolean pad) {
		StringBuilder sb = new StringBuilder();
		int bits = 0;
		int count = 0;
		for (byte x : b) {
			// For example, the one byte 'M' (77) gives 'T' from its top six bits, then 'Q' from
			// the last two bits shifted left four. That makes "TQ==" padded, or "TQ" for a token.
			bits = bits << 8 | (x & 0xff);
			count += 8;
			while (count >= 6) {
				count -= 6;
				sb.append(alphabet.charAt(bits >> count & 63));
			}
			// Only the unwritten bits (fewer than six) are kept, so the int never overflows
			// however long the input is.
			bits &= (1 << count) - 1;
		}
		if (count > 0) {
			sb.append(alphabet.charAt(bits << (6 - count) & 63));
		}
		// Padding brings the length to a multiple of four and is added only when pad is set.
		while (pad && sb.length() % 4 != 0) {
			sb.append('=');
		}
		return sb.toString();
	}

	// Text that is no Base64 comes back as one byte: no 3DES block is one byte long, so
	// AppEncode.decode fails on it with IllegalBlockSizeException, the GeneralSecurityException
	// its callers catch.
	private static byte[] decode(String s, String alphabet) {
		try {
			return decodeBuffer(s, alphabet);
		} catch (IOException e) {
			return new byte[1];
		}
	}

	private static byte[] decodeBuffer(String s, String alphabet) throws IOException {
		if (s == null) {
			throw new CEFormatException("no text");
		}
		int end = s.length();
		// Any number of trailing '=' is dropped. An '=' anywhere else is not in the alphabet and
		// fails.
		while (end > 0 && s.charAt(end - 1) == '=') {
			end--;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0;
		int count = 0;
		for (int i = 0; i < end; i++) {
			int v = alphabet.indexOf(s.charAt(i));
			if (v < 0) {
				throw new CEFormatException("not Base64: " + s.charAt(i));
			}
			bits = bits << 6 | v;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out.write(bits >> count);
				// The low bits are kept for the next byte. Two or four bits left over at the end
				// are dropped.
				bits &= (1 << count) - 1;
			}
		}
		// One character alone in the last group: the text ended in the middle of a byte.
		if (count == 6) {
			throw new CEStreamExhausted();
		}
		return out.toByteArray();
	}
}
