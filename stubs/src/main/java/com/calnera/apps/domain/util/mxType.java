// Stand-in of the PLM platform (host API that can't be had here): type hierarchy checks.
package com.calnera.apps.domain.util;

import matrix.db.Context;
import stub.Store;

public class mxType {
	public static boolean isOfParentType(Context ctx, String type, String parent) { return Store.get().isKindOf(type, parent); }
}
