// Stand-in of the PLM platform (host API that can't be had here): commits the files uploaded under a receipt to business objects.
package com.calnera.fcs.mcs;

import java.io.File;
import java.util.List;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.util.MatrixException;
import stub.FcsRegistry;
import stub.Store;

public class Checkin {
	/** Checks in, for each proxy, the file uploaded under the receipt with the proxy's file name (last path segment), in the context's transaction. */
	public static void doIt(Context context, String receipt, String store, List proxies, boolean flag) throws MatrixException {
		Store.get().check(context);
		if (!FcsRegistry.isReceipt(receipt)) throw new MatrixException("Unknown receipt: " + receipt);
		File[] files = new File[proxies.size()];
		for (int i = 0; i < files.length; i++) {
			String name = ((BusinessObjectProxy) proxies.get(i)).getFileName();
			files[i] = FcsRegistry.uploaded(receipt, name);
			if (files[i] == null) throw new MatrixException("File '" + name + "' was not uploaded under receipt " + receipt);
		}
		for (int i = 0; i < files.length; i++) {
			BusinessObjectProxy p = (BusinessObjectProxy) proxies.get(i);
			Store.get().checkin(context, p.getObjectId(), p.getFormat(), FcsRegistry.lastSegment(p.getFileName()), files[i], p.isAppend());
		}
	}
}
