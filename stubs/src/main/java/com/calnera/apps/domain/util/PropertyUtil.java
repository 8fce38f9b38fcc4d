// Stand-in of the PLM platform (host API that can't be had here): symbolic name and property lookups.
package com.calnera.apps.domain.util;

import matrix.db.Context;
import stub.Store;

public class PropertyUtil {
	public static String getSchemaProperty(String symbolic) { return Store.get().actualName(symbolic); }

	public static String getSchemaProperty(Context ctx, String symbolic) { return Store.get().actualName(symbolic); }

	public static String getSchemaProperty(Context ctx, String kind, String adminName, String symbolicState) {
		return Store.get().stateName(adminName, symbolicState);
	}

	public static String getAdminProperty(Context ctx, String kind, String adminName, String property) {
		return Store.get().adminProperty(kind, adminName, property);
	}

	public static String getEnvironmentProperty(Context ctx, String name) { return Store.get().env(name); }
}
