// Stand-in of the PLM platform (host API that can't be had here): application properties and string resources (seed lines "property|key|value=...").
package com.calnera.apps.domain.util;

import java.util.Locale;
import matrix.db.Context;
import stub.Store;

public class EnoviaResourceBundle {
	/** The property value, "" when it is not defined. */
	public static String getProperty(Context ctx, String key) { return Store.get().adminProperty("property", key, "value"); }

	/** The string resource, the key itself when it is not defined. */
	public static String getProperty(Context ctx, String bundle, Locale locale, String key) {
		Store.Admin a = Store.get().admin("property", key);
		return a == null ? key : a.get("value");
	}
}
