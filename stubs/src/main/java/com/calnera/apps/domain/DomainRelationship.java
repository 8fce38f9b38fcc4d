// Stand-in of the PLM platform (host API that can't be had here): connections between domain objects.
package com.calnera.apps.domain;

import matrix.db.Context;
import matrix.util.MatrixException;
import stub.Store;

public class DomainRelationship {
	public static void connect(Context ctx, DomainObject from, String relType, DomainObject to) throws MatrixException {
		Store.get().connect(ctx, relType, from.getObjectId(ctx), to.getObjectId(ctx));
	}

	public static void disconnect(Context ctx, String relId) throws MatrixException { Store.get().disconnect(ctx, relId); }
}
