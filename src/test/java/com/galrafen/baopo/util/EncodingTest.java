/*
 * Checks that passwords and tokens come back intact after AppEncode and Base64 are applied and
 * then reversed, Chinese text included, and that a broken or null token fails with
 * GeneralSecurityException.
 */
package com.galrafen.baopo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.GeneralSecurityException;

import org.junit.Test;

/** Passwords and tokens as the app and its server encode them: AppEncode (3DES), then Base64. */
public class EncodingTest {
	/**
	 * Token strings use their own Base64 variant, encode4Token and decode4Token, unlike passwords.
	 */
	private static final String TOKEN = "1453769709017814101";

	@Test
	public void passwordSurvivesEncodeAndDecode() throws Exception {
		String sent = Base64.encode(AppEncode.encode("123456"));
		assertEquals("123456", AppEncode.decode(Base64.decode(sent)));
		// The Chinese characters in the password must survive the whole round trip too.
		assertEquals("爆破123456", AppEncode.decode(Base64.decode(Base64.encode(AppEncode.encode("爆破123456")))));
	}

	@Test
	public void tokenSurvivesEncodeAndDecode() throws Exception {
		String stored = Base64.encode4Token(AppEncode.encode(TOKEN));
		assertEquals(TOKEN, AppEncode.decode(Base64.decode4Token(stored)));
	}

	@Test
	public void corruptedTokenFailsAsTheCallersCatch() {
		String stored = Base64.encode4Token(AppEncode.encode(TOKEN));
		// Four broken forms: the first character dropped, one extra character, every copy of the
		// fourth character changed to '#', and null.
		String[] corrupted = {stored.substring(1), stored + "A", stored.replace(stored.charAt(3), '#'), null};
		for (String token : corrupted) {
			try {
				AppEncode.decode(Base64.decode4Token(token));
				// fail throws an AssertionError, which the catch below does not take, so a token
				// that decodes fails the test.
				fail("decoded " + token);
			} catch (GeneralSecurityException expected) {
			}
		}
	}
}
