// Stand-in of the PLM platform (host API that can't be had here): issues a check-in ticket for several files.
package com.calnera.fcs.mcs;

import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;
import stub.FcsRegistry;
import stub.Store;

public class PreCheckin {
	/** Check-in ticket for count files; the files are posted to the action URL. */
	public static TicketWrapper doIt(Context context, String store, String mcsURL, int count) throws MatrixException {
		Store.get().check(context);
		return new TicketWrapper(FcsRegistry.issue(null), FcsRegistry.base(mcsURL) + "/servlet/fcs/checkin");
	}
}
