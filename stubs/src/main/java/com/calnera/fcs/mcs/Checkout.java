// Stand-in of the PLM platform (host API that can't be had here): issues a check-out ticket for files of business objects.
package com.calnera.fcs.mcs;

import java.util.ArrayList;
import java.util.List;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;
import stub.FcsRegistry;
import stub.Store;

public class Checkout {
	/** Check-out ticket listing the proxies' files; each is fetched with GET actionURL?ticket=..&name=fileName. */
	public static TicketWrapper doIt(Context context, String mcsURL, List proxies) throws MatrixException {
		Store.get().check(context);
		List<String[]> entries = new ArrayList<>();
		for (Object o : proxies) {
			BusinessObjectProxy p = (BusinessObjectProxy) o;
			if (!Store.get().exists(p.getObjectId())) throw new MatrixException("Business object '" + p.getObjectId() + "' does not exist");
			entries.add(new String[] {p.getObjectId(), p.getFormat(), p.getFileName()});
		}
		return new TicketWrapper(FcsRegistry.issue(entries), FcsRegistry.base(mcsURL) + "/servlet/fcs/checkout");
	}
}
