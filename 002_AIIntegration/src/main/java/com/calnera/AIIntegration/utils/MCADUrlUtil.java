package com.calnera.AIIntegration.utils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * URL and hex encodings of strings, UTF-8 based.
 */
public class MCADUrlUtil
{
	/**
	 * Decodes a URL-encoded (UTF-8) string; null (an absent attribute) stays null.
	 */
	public static String decode(String s)
	{
		// A '+' decodes to a space, as in form encoding.
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/**
	 * Returns two lowercase hex digits for each byte of the UTF-8 form of the string.
	 */
	public static String hexEncode(String s)
	{
		StringBuffer hex = new StringBuffer();
		for (byte b : s.getBytes(StandardCharsets.UTF_8))
		{
			// Masking gives 0..255, so bytes above 0x7f still print as two digits: "é" gives
			// "c3a9".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
