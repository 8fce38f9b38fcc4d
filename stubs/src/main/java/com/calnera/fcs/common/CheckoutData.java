// Stand-in of the PLM platform (host API that can't be had here): one file request of a check-out ticket made at the file server.
package com.calnera.fcs.common;

public class CheckoutData {
	final String hashName, fileName;

	/** hashName is "oid|format" of the stored file (see ImageRequestData). */
	public CheckoutData(String locationName, String storeName, String hashName, String fileName, String path, long size, boolean lock) {
		this.hashName = hashName; this.fileName = fileName;
	}
}
