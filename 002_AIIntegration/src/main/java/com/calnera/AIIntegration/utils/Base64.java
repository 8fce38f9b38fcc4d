package com.calnera.AIIntegration.utils;

/**
 * Base64 text of binary data (message digests), through java.util.Base64.
 */
public class Base64
{
	/**
	 * Returns the Base64 text of the bytes.
	 */
	public static String encodeBytes(byte[] data)
	{
		// Standard alphabet with padding and no line breaks.
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Returns the bytes of a Base64 text.
	 */
	public static byte[] decode(String s)
	{
		// Text that is not valid Base64 throws IllegalArgumentException.
		return java.util.Base64.getDecoder().decode(s);
	}
}
