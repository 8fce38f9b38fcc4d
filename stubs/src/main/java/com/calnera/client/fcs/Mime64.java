// Stand-in of the PLM platform (host API that can't be had here): Base64 text.
package com.calnera.client.fcs;

import java.util.Base64;

public class Mime64 {
	public static byte[] decode(String text) { return Base64.getMimeDecoder().decode(text); }
}
