// Stand-in of the PLM platform (host API that can't be had here): licence checks against the licence server.
package com.calnera.apps.common.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ComponentsUtil {
	/** The licence server stand-in refuses every licence. */
	public static void checkLicenseReserved(Context ctx, String licence) throws MatrixException {
		throw new MatrixException("Licence '" + licence + "' is not available: the licence server refused it");
	}
}
