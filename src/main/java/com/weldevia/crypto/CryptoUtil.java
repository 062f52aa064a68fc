/*
 * Each call builds a new Cipher from the fixed key and IV, so the static methods keep no cipher
 * state between calls. encrypt and decrypt are inverses through StringBytes conversion and the
 * shared Base64Codec. An encryption failure surfaces as IllegalStateException, while every
 * decryption failure is caught and turned into null.
 */
package com.weldevia.crypto;

import com.weldevia.codec.Base64Codec;
import com.weldevia.codec.StringBytes;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The text cipher the app shares with its server: request and response bodies, QR and link
 * payloads, server-encrypted fields and stored preferences all use it, so one fixed key serves
 * every device and run.
 * <p>
 * Scheme: UTF-8 text, AES-128 in CBC mode with PKCS5 padding under the fixed {@link #KEY} and
 * {@link #IV}, then standard Base64 ('+', '/', '=' padding, one line) through
 * {@link Base64Codec}. The same plain text always gives the same cipher text. Callers that put
 * it in a URL URL-encode it.
 * <p>
 * {@link #decrypt(String)} returns null for null and for anything that is not such cipher text
 * (empty string included), so callers test the result for empty, or fail on it inside their own
 * catch. {@link #getKey()} is the identifier of this key, sent in request header {@code k}.
 */
public class CryptoUtil {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final byte[] KEY = {
			0x57, 0x00, 0x3b, 0x06, 0x44, 0x22, 0x51, 0x1F,
			0x60, 0x74, 0x7A, 0x11, 0x27, 0x60, 0x1a, 0x60
	};
	private static final byte[] IV = {
			0x21, 0x4c, 0x07, 0x6a, 0x15, 0x38, 0x5b, 0x70,
			0x0e, 0x43, 0x26, 0x79, 0x1d, 0x52, 0x0b, 0x64
	};
	// Names KEY to the server; it changes whenever KEY does.
	private static final String KEY_ID = "aes128cbc-1";

	private static final Base64Codec BASE64 = new Base64Codec();

	/**
	 * Encrypts text to Base64 cipher text; null stays null.
	 */
	public static String encrypt(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			return StringBytes.bytesToString(BASE64.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(
					StringBytes.stringToBytes(plain))));
		} catch (Exception e) {
			// AES/CBC/PKCS5Padding is on every Java platform, so this means a broken runtime.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Decrypts what {@link #encrypt(String)} gave; null for null input or text that is not such
	 * cipher text.
	 */
	public static String decrypt(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] data = BASE64.decode(encrypted);
			// A string with no Base64 characters decodes to no bytes and returns null at once.
			if (data.length == 0) {
				return null;
			}
			// doFinal throws when the length is not a multiple of the 16-byte block or the padding
			// is wrong; the catch below turns that, like any decoding fault, into null.
			return StringBytes.bytesToString(cipher(Cipher.DECRYPT_MODE).doFinal(data));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The key identifier the server checks in request header {@code k}.
	 */
	public static String getKey() {
		return KEY_ID;
	}

	/**
	 * Same value as {@link #getKey()}, for the same header on requests made outside ApiClient2.
	 */
	public static String getRequestKey() {
		return getKey();
	}

	/**
	 * A Cipher keeps state between init and doFinal, so a new one for every call lets the static
	 * methods run from several threads.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}
}
