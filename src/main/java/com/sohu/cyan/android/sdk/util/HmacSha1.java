package com.sohu.cyan.android.sdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1 {

	private static final String HMACSHA1 = "HMACSHA1";

	public static String hmacSha1(String data, String key) {
		try {
			String oauthSignature = SignBaseStringUtils.encode(key);
			// get an hmac_sha1 key from the raw key bytes
			SecretKeySpec signingKey = new SecretKeySpec(
					oauthSignature.getBytes("UTF-8"), HMACSHA1);

			// get an hmac_sha1 Mac instance and initialize with the signing key
			Mac mac = Mac.getInstance(HMACSHA1);
			mac.init(signingKey);

			// compute the hmac on input data bytes
			byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(rawHmac,Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
		}
		return "";
	}
}
