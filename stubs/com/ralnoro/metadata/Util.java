/*
 * Stand-in for the value encoding helpers of the metadata repository server's client API (a
 * product not available here). Values are encrypted with the project's own proprietary cipher
 * and written as Base64 text, so they can be kept in XML attributes.
 */
package com.ralnoro.metadata;

import com.ralnoro.net.crypto.CipherInterface;
import com.ralnoro.net.crypto.Crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Properties;

/**
 * Reversible encryption of stored values such as passwords.
 */
public class Util
{
	/**
	 * Encrypts a value into text that safeDecrypt turns back into the value.
	 * @param value the value; null gives null
	 */
	public static String safeEncrypt(String value)
	{
		if (value == null)
			return null;
		try
		{
			byte[] plain = value.getBytes("UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			openCipher().encrypt(plain, 0, plain.length, out);
			return Base64.getEncoder().encodeToString(out.toByteArray());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Decrypts text made by safeEncrypt.
	 * @param value the encrypted text; null gives null
	 */
	public static String safeDecrypt(String value)
	{
		if (value == null)
			return null;
		try
		{
			byte[] cipherText = Base64.getDecoder().decode(value);
			CipherInterface cipher = openCipher();
			byte[] plain = new byte[cipher.getMaxPlainTextLength(cipherText.length) + 8];
			int length = cipher.decrypt(new ByteArrayInputStream(cipherText), cipherText.length, plain, 0);
			return new String(plain, 0, length, "UTF-8");
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e.toString());
		}
	}

	private static CipherInterface openCipher() throws Exception
	{
		return Crypto.getCrypto("sasproprietary", new Properties()).openCipher();
	}
}
