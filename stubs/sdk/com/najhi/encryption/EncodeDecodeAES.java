/* Stand-in for the EncodeDecodeAES library: AES (CBC, random IV) keyed by the 16-character seed, ciphertext as hex of IV + data. */
package com.najhi.encryption;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncodeDecodeAES {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final String HEX = "0123456789ABCDEF";

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(seed), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(cleartext.getBytes("UTF-8"));
		byte[] out = new byte[IV_LENGTH + data.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(data, 0, out, IV_LENGTH, data.length);
		return toHex(out);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] in = fromHex(encrypted);
		if (in.length <= IV_LENGTH) {
			throw new IllegalArgumentException("Not an encrypted text");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(seed), new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}

	// The seed's 16 bytes are the AES-128 key; any other length is refused by the cipher.
	private static SecretKeySpec key(String seed) throws Exception {
		return new SecretKeySpec(seed.getBytes("UTF-8"), "AES");
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Not an encrypted text");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("Not an encrypted text");
			}
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
