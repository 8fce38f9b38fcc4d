// Stand-in of the PLM platform (host API that can't be had here): cached user data.
package com.calnera.apps.framework.ui;

import java.util.Vector;
import matrix.db.Context;
import stub.Store;

public class UICache {
	/** The roles assigned to the context user. */
	public static Vector getUserRoles(Context ctx) {
		String roles = Store.get().person(ctx.getUser(), "roles");
		Vector v = new Vector();
		if (roles != null) for (String r : roles.split(",")) if (!r.trim().isEmpty()) v.add(r.trim());
		return v;
	}
}
