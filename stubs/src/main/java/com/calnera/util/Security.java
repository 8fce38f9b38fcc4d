// Stand-in of the PLM platform (host API that can't be had here): payload encryption; the real key can't be had, so this stand-in's transform is the identity.
package com.calnera.util;

public class Security {
	public static byte[] deCrypt(byte[] data) { return data; }
}
