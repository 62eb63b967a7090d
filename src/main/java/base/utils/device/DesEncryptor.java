package base.utils.device;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final public class DesEncryptor {
	/**
	 *
	 * @param key The key of DES
	 * @param iv  The iv key of DES
	 * @param plainText The text to be encrypted
	 * @return cipher text
	 */
	public static String encryptDes(String key, byte[] iv, String plainText)
			throws
			InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

		byte[] cipherText = cipher.doFinal(plainText.getBytes());
		return Base64.encodeToString(cipherText, Base64.NO_WRAP);
	}
}
