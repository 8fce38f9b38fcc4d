// Stand-in of the PLM platform (host API that can't be had here): a policy (states, revision sequence, formats).
package matrix.db;

import matrix.util.MatrixException;
import stub.Store;

public class Policy {
	private final String name;

	public Policy(String name) { this.name = name; }

	public String getName() { return name; }

	private Store.Admin admin(Context ctx) throws MatrixException {
		Store.get().check(ctx);
		Store.Admin a = Store.get().admin("policy", name);
		if (a == null) throw new MatrixException("Policy '" + name + "' does not exist");
		return a;
	}

	public boolean hasSequence(Context ctx) throws MatrixException { return !admin(ctx).list("sequence").isEmpty(); }

	public String getFirstInSequence(Context ctx) throws MatrixException {
		java.util.List<String> s = admin(ctx).list("sequence");
		if (s.isEmpty()) throw new MatrixException("Policy '" + name + "' has no revision sequence");
		return s.get(0);
	}
}
