// Stand-in of the PLM platform (host API that can't be had here): evaluation of select expressions and where clauses.
package stub;

import java.util.ArrayList;
import java.util.List;
import matrix.db.Context;
import matrix.util.MatrixException;

/** Select expressions on business objects ("attribute[X]", "from[R].to.id", "format[F].file.name", ...), connections and admin objects. */
public final class Select {
	private Select() { }

	/** Splits "head[arg].rest" into {head, arg or null, rest}. */
	static String[] head(String sel) {
		int i = 0;
		while (i < sel.length() && sel.charAt(i) != '.' && sel.charAt(i) != '[') i++;
		String h = sel.substring(0, i), arg = null;
		if (i < sel.length() && sel.charAt(i) == '[') {
			int depth = 0, j = i;
			for (; j < sel.length(); j++) {
				if (sel.charAt(j) == '[') depth++;
				else if (sel.charAt(j) == ']' && --depth == 0) break;
			}
			arg = sel.substring(i + 1, Math.min(j, sel.length()));
			i = Math.min(j + 1, sel.length());
		}
		String rest = i < sel.length() && sel.charAt(i) == '.' ? sel.substring(i + 1) : sel.substring(i);
		return new String[] { h, arg, rest };
	}

	/** Values of a select expression on a business object. */
	public static List<String> bus(Context c, Store.Bus b, String sel) throws MatrixException {
		Store s = Store.get();
		String[] p = head(sel.trim());
		String h = p[0].toLowerCase(), arg = p[1], rest = p[2];
		List<String> out = new ArrayList<>();
		switch (h) {
		case "exists": out.add("TRUE"); return out;
		case "attribute":
			String v = b.attrs.get(arg);
			if (v != null) out.add(v);
			else if (s.admin("attribute", arg) != null) out.add("");
			else throw new MatrixException("Attribute '" + arg + "' does not exist");
			return out;
		case "format":
			if (!rest.equals("file") && !rest.equals("file.name")) break;
			out.addAll(s.filesOf(b.id, arg).keySet());
			return out;
		case "from": case "to":
			for (Store.Rel r : s.rels(b.id, h.equals("from"), arg)) out.addAll(rel(c, r, rest));
			return out;
		case "revisions":
			for (Store.Bus r : s.revisions(b.id)) out.addAll(bus(c, r, rest));
			return out;
		case "current":
			// Only the person's mask is read here; the platform derives current.access from the
			// policy's access rules for the object's current state.
			if (rest.equals("access")) { out.add(String.join(",", access(c))); return out; }
			break;
		default:
		}
		String v = Store.basic(b, h);
		if (v == null) throw new MatrixException("Invalid select '" + sel + "'");
		out.add(v);
		return out;
	}

	/** Values of a select expression on a connection. */
	public static List<String> rel(Context c, Store.Rel r, String sel) throws MatrixException {
		String[] p = head(sel.trim());
		String h = p[0].toLowerCase();
		List<String> out = new ArrayList<>();
		switch (h) {
		case "id": out.add(r.id); return out;
		case "name": out.add(r.type); return out;
		case "from": case "to": return bus(c, Store.get().bus(h.equals("from") ? r.from : r.to), p[2]);
		case "attribute":
			String v = r.attrs.get(p[1]);
			if (v == null && Store.get().admin("attribute", p[1]) == null) throw new MatrixException("Attribute '" + p[1] + "' does not exist");
			out.add(v == null ? "" : v);
			return out;
		default: throw new MatrixException("Invalid select '" + sel + "' on a connection");
		}
	}

	/** Values of a select expression on an admin object (settings are its keys; format and location are lists). */
	public static List<String> admin(Store.Admin a, String sel) throws MatrixException {
		List<String> out = new ArrayList<>();
		if (a == null) return out;
		String[] p = head(sel.trim());
		String h = p[0], rest = p[2];
		if (h.equals("name")) { out.add(a.name); return out; }
		if (h.equals("property")) { out.add(a.get(p[1])); return out; }
		if (h.equals("assignment")) { // assignment.property[P].value: the roles' non-empty values
			for (String role : a.list("roles")) {
				Store.Admin r = Store.get().admin("role", role);
				if (r != null && !r.get(head(rest)[1]).isEmpty()) out.addAll(admin(r, rest));
			}
			return out;
		}
		if (h.equals("format") || h.equals("location")) return a.list(h);
		out.add(a.kind.equals("attribute") && h.equals("type") && a.get(h).isEmpty() ? "string" : a.get(h));
		return out;
	}

	/** The context user's accesses (e.g. "read", "checkin"; "all" for every access). */
	public static List<String> access(Context c) {
		String m = c == null ? null : Store.get().person(c.getUser(), "mask");
		return Store.split(m, ',');
	}

	/** Tests a where clause ("(a == const"x" && b == "y")") with a select evaluator. */
	public static boolean where(String clause, Evaluator ev) throws MatrixException {
		String w = clause.trim();
		while (w.startsWith("(") && w.endsWith(")") && balanced(w.substring(1, w.length() - 1))) w = w.substring(1, w.length() - 1).trim();
		int and = split(w, "&&");
		if (and >= 0) return where(w.substring(0, and), ev) && where(w.substring(and + 2), ev);
		// Only == comparisons joined by && are understood here; the platform's where clauses also
		// take other operators such as != and ||.
		int i = w.indexOf("==");
		if (i < 0) throw new MatrixException("Invalid where clause '" + clause + "'");
		String rhs = w.substring(i + 2).trim();
		if (rhs.startsWith("const")) rhs = rhs.substring(5).trim();
		if (rhs.length() > 1 && rhs.startsWith("\"")) rhs = rhs.substring(1, rhs.length() - 1);
		boolean eq = false;
		for (String v : ev.eval(w.substring(0, i).trim())) eq |= v.equalsIgnoreCase(rhs);
		return eq;
	}

	private static boolean balanced(String s) {
		int d = 0;
		for (char ch : s.toCharArray()) if ((d += ch == '(' ? 1 : ch == ')' ? -1 : 0) < 0) return false;
		return d == 0;
	}

	/** Index of a top-level operator outside quotes and parentheses, -1 when absent. */
	private static int split(String s, String op) {
		int d = 0; char q = 0;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (q != 0) { if (ch == q) q = 0; continue; }
			if (ch == '"' || ch == '\'') q = ch;
			else if (ch == '(') d++;
			else if (ch == ')') d--;
			else if (d == 0 && s.startsWith(op, i)) return i;
		}
		return -1;
	}

	/** Evaluates one select expression of a where clause. */
	public interface Evaluator { List<String> eval(String sel) throws MatrixException; }
}
