// Stand-in of the PLM platform (host API that can't be had here): one file request of a check-in ticket made at the file server.
package com.calnera.fcs.common;

/** The stand-in's check-in tickets take whatever files are sent, so nothing is kept. */
public class CheckinData {
	public CheckinData(String locationName, String storeName, String name) {
	}
}
