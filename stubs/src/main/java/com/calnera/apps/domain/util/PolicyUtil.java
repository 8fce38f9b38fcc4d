// Stand-in of the PLM platform (host API that can't be had here): lifecycle state checks.
package com.calnera.apps.domain.util;

import java.util.List;
import matrix.db.Context;
import matrix.util.MatrixException;
import stub.Store;

public class PolicyUtil {
	/** Whether the object's current state is at or after a state of its policy (comparison 4, GE: the only one the project passes). */
	public static boolean checkState(Context ctx, String objectId, String state, int comparison) throws MatrixException {
		Store s = Store.get();
		s.check(ctx);
		Store.Bus b = s.bus(objectId);
		List<String> states = s.admin("policy", b.policy).list("state");
		int other = states.indexOf(state);
		if (other < 0) throw new MatrixException("State '" + state + "' is not in policy '" + b.policy + "'");
		return states.indexOf(b.current) >= other;
	}
}
