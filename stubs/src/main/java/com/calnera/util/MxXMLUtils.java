// Stand-in of the PLM platform (host API that can't be had here): XML and compression helpers.
package com.calnera.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class MxXMLUtils {
	/** Inflates zlib-deflated bytes. */
	public static byte[] inflateToByteArray(byte[] data) throws IOException {
		try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
			return in.readAllBytes();
		}
	}
}
