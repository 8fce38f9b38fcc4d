// Stand-in of the PLM platform (host API that can't be had here): a file location and store.
package com.calnera.jdl;

public class bosLocationSt {
	public String locationName;
	public String storeName;
}
