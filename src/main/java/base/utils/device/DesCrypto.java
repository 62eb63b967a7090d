/*
 * Lazily creates one DesCrypto that holds a fixed key constant and uses that constant's UTF-8
 * bytes as the IV. encrypt passes text to DesEncryptor.encryptDes, which returns the DES/CBC/PKCS5
 * ciphertext as Base64 without line wraps. DES in CBC mode needs an 8-byte IV, so the constant
 * must encode to exactly 8 bytes.
 */
package base.utils.device;

import android.support.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DesCrypto {

	private static final String SECRET_KEY = "changeme";

	private String key;
	private byte[] iv;

	private static DesCrypto instance;

	public static DesCrypto getInstance() {
		if (instance == null) {
			byte[] iv = SECRET_KEY.getBytes(Charset.forName("UTF-8"));
			instance = new DesCrypto(SECRET_KEY, iv);
		}

		return instance;
	}

	private DesCrypto(@NonNull String key, @NonNull byte[] iv) {
		this.key = key;
		this.iv = iv;
	}

	public String encrypt(String plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// A null input is not encrypted; it returns an empty string.
		if (plainText == null) {
			return "";
		}

		return DesEncryptor.encryptDes(key, iv, plainText);
	}
}
