// Stand-in of the PLM platform (host API that can't be had here): lifecycle state checks.
package com.calnera.apps.domain.util;

import java.util.List;
import matrix.db.Context;
import matrix.util.MatrixException;
import stub.Store;

public class PolicyUtil {
	public static final int LT = 1, LE = 2, EQ = 3, GE = 4, GT = 5, NE = 6;

	/** Compares the object's current state with a state of its policy (by their order in the policy). */
	public static boolean checkState(Context ctx, String objectId, String state, int comparison) throws MatrixException {
		Store s = Store.get();
		s.check(ctx);
		Store.Bus b = s.bus(objectId);
		List<String> states = s.admin("policy", b.policy).list("state");
		int cur = states.indexOf(b.current), other = states.indexOf(state);
		if (other < 0) throw new MatrixException("State '" + state + "' is not in policy '" + b.policy + "'");
		switch (comparison) {
		case LT: return cur < other;
		case LE: return cur <= other;
		case EQ: return cur == other;
		case GE: return cur >= other;
		case GT: return cur > other;
		default: return cur != other;
		}
	}
}
