// Stand-in of the PLM platform (host API that can't be had here): string helpers.
package com.calnera.apps.domain.util;

import matrix.util.StringList;

public class StringUtil {
	public static StringList split(String s, String delim) { return FrameworkUtil.split(s, delim); }
}
