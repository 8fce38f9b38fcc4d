// Stand-in of the PLM platform (host API that can't be had here): string and schema helpers.
package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.util.StringList;
import stub.Store;

public class FrameworkUtil {
	public static String findAndReplace(String s, String find, String replace) { return s == null ? null : s.replace(find, replace); }

	/** Symbolic name (e.g. "type_DesignerSpec") of an admin object, "" when unknown. */
	public static String getAliasForAdmin(Context ctx, String kind, String name, boolean cached) {
		return Store.get().symbolicName(kind.toLowerCase(), name);
	}

	public static String lookupStateName(Context ctx, String policy, String symbolicState) { return Store.get().stateName(policy, symbolicState); }

	/** Splits on the delimiter string (not a pattern), keeping empty tokens. */
	public static StringList split(String s, String delim) {
		StringList l = new StringList();
		if (s == null) return l;
		int i = 0;
		for (int j; delim != null && !delim.isEmpty() && (j = s.indexOf(delim, i)) >= 0; i = j + delim.length()) l.add(s.substring(i, j));
		l.add(s.substring(i));
		return l;
	}
}
