// Stand-in of the PLM platform (host API that can't be had here): list of maps (query results).
package com.calnera.apps.domain.util;

public class MapList extends java.util.ArrayList {
	public MapList() { super(); }
}
