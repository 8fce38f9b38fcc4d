// Stand-in of the PLM platform (host API that can't be had here): the accesses a user has (from the person's access mask).
package matrix.db;

import java.util.List;

public class Access {
	private final List<String> mask;

	public Access(List<String> mask) { this.mask = mask; }

	private boolean has(String a) { return mask.contains("all") || mask.contains(a); }

	public boolean hasReadAccess() { return has("read"); }

	public boolean hasModifyAccess() { return has("modify"); }

	public boolean hasCheckinAccess() { return has("checkin"); }

	public boolean hasCheckoutAccess() { return has("checkout"); }

	public boolean hasLockAccess() { return has("lock"); }

	public boolean hasReviseAccess() { return has("revise"); }
}
