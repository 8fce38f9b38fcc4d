// Stand-in of the PLM platform (host API that can't be had here): issues a check-in ticket for the files of business objects.
package com.calnera.fcs.mcs;

import java.util.List;
import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;
import stub.FcsRegistry;
import stub.Store;

public class CheckinStart {
	/** Check-in ticket for the proxies' files (argument order as in the caller MCADMCSeFCSHelper_V10). */
	public static TicketWrapper doIt(Context context, String mcsURL, String store, List proxies) throws MatrixException {
		Store.get().check(context);
		return new TicketWrapper(FcsRegistry.issue(null), FcsRegistry.base(mcsURL) + "/servlet/fcs/checkin");
	}
}
