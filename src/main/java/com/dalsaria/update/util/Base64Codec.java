/*
 * Standard Base64 with the usual alphabet. encode turns each 3 input bytes into 4 characters, pads
 * a short tail with = and inserts a space after every 15 groups. decode skips spaces and control
 * characters before each 4-character group and stops at the first padding.
 */
package com.dalsaria.update.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {

	private static final char[] ALPHABET = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabc"
			+ "defghijklmnopqrstuvwxyz0123456789+/").toCharArray();

	/** 
	 * Encodes a byte array into BASE64 
	 * @param in  an array containing the data bytes to be encoded
	 * @return A String containing the resulting BASE64 encoded characters
	 */
	public static String encode(byte in[]) {
		int iLen = in.length;
		int oDataLen = (iLen * 3) / 2;
		StringBuffer out = new StringBuffer(oDataLen);
		int ip = 0;
		// The loop runs while at least three bytes remain; 7 bytes give two full groups and leave
		// ip at 6.
		int iEnd = iLen - 3;
		int i = 0;

		while (ip <= iEnd) {
			// Masking with 0xff turns signed bytes into 0..255 so the shifts do not carry sign
			// bits.
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int i2 = in[ip++] & 0xff;
			int o0 = i0 >> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >> 6);
			int o3 = i2 & 0x3f;

			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append(ALPHABET[o2]);
			out.append(ALPHABET[o3]);
			i++;
			// After 15 groups, or 60 characters, a space is added, which decode skips.
			if (i > 14) {
				i = 0;
				out.append(" ");
			}

		}

		// In the 7-byte example one byte remains, so ip - iLen is -1 and the tail becomes two
		// characters plus ==.
		if (ip - iLen == -2) { // 1 byte missing
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;

			int o0 = i0 >> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >> 4);
			int o2 = (i1 & 0xf) << 2;

			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append(ALPHABET[o2]);
			out.append("=");
		} else if (ip - iLen == -1) { // 2 bytes missing
			int i0 = in[ip++] & 0xff;

			int o0 = i0 >> 2;
			int o1 = ((i0 & 3) << 4);

			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append("==");
		}
		return out.toString();
	}

	private static int decodeChar(char c) {
		if (c >= 'A' && c <= 'Z')
			return c - 65;
		else if (c >= 'a' && c <= 'z')
			return c - 97 + 26;
		else if (c >= '0' && c <= '9')
			return c - 48 + 26 + 26;
		else
			switch (c) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				return 0;
			default:
				throw new RuntimeException((new StringBuilder(
						"unexpected code: ")).append(c).toString());
			}
	}

	/** 
	 * Decodes a BASE64 string 
	 * @param s  a BASE64 String to be decoded into a byte array
	 * @return An array containing the decoded data bytes
	 */
	public static byte[] decode(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decode(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}
		return decodedBytes;
	}

	private static void decode(String s, OutputStream os) throws IOException {
		int i = 0;
		int len = s.length();
		while (true) {
			// Skips every character at or below space, covering encode's separators and line
			// breaks.
			do {
				if (i >= len)
					break;
				char c = s.charAt(i);
				if (c > ' ')
					break;
				i++;
			} while (true);
			if (i == len)
				return;
			// Assumes four characters remain after skipping; a shorter tail throws
			// StringIndexOutOfBoundsException.
			int tri = (decodeChar(s.charAt(i)) << 18)
					+ (decodeChar(s.charAt(i + 1)) << 12)
					+ (decodeChar(s.charAt(i + 2)) << 6)
					+ decodeChar(s.charAt(i + 3));
			os.write(tri >> 16 & 0xff);
			// A group ending in == yields one byte and one ending in a single = yields two.
			if (s.charAt(i + 2) == '=')
				return;
			os.write(tri >> 8 & 0xff);
			if (s.charAt(i + 3) == '=') {
				return;
			} else {
				os.write(tri & 0xff);
				i += 4;
			}
		}
	}

}
