/*
 * DES helpers for the update exchange: encrypt turns text into ciphertext wrapped as Base64 text,
 * and decrypt Base64-decodes before running the cipher. Both convert between String and bytes with
 * the platform default charset, so text round-trips only when both ends share it.
 */
package com.dalsaria.update.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	public static String decrypt(String input)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		Base64Codec codec = new Base64Codec();
		byte[] decrypted = codec.decode(input);

		IvParameterSpec iv = new IvParameterSpec(
				"".getBytes());
		SecretKeySpec skeySpec = new SecretKeySpec(
				"".getBytes(), "DES");

		Cipher cipher = Cipher
				.getInstance("");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
		byte[] original = cipher.doFinal(decrypted);

		// Bytes become text with the default charset, mirroring getBytes in encrypt.
		return new String(original);
	}

	public static String encrypt(String message) throws Exception {
		// The two-argument form does the work; this one supplies a fixed key and the message
		// bytes.
		return encrypt("",
				message.getBytes());
	}

	public static String encrypt(String key, byte[] clear) throws Exception {
		try {
			// DESKeySpec takes the first 8 bytes of the key, and the factory turns them into a DES
			// SecretKey.
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

			Cipher cipher = Cipher
					.getInstance("");
			IvParameterSpec iv = new IvParameterSpec(
					"".getBytes());

			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

			byte[] encrypted = cipher.doFinal(clear);
			return Base64Codec.encode(encrypted);
		} catch (Exception e) {
			// Every failure is rewrapped as a plain Exception, so callers find the cause through
			// getCause.
			throw new Exception(e);
		}
	}
}
