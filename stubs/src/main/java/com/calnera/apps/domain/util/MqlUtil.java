// Stand-in of the PLM platform (host API that can't be had here): runs MQL commands.
package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;
import stub.Mql;

public class MqlUtil {
	/** Runs the command with $1, $2 ... taken from args; the trimmed result, FrameworkException with the error. */
	public static String mqlCommand(Context ctx, String command, String... args) throws FrameworkException {
		try {
			return Mql.run(ctx, command, args).trim();
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public static String mqlCommand(Context ctx, String command, boolean history) throws FrameworkException {
		return mqlCommand(ctx, command, new String[0]);
	}
}
