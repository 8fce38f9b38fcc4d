// Stand-in of the PLM platform (host API that can't be had here): interpreter of the MQL commands the project sends.
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import matrix.db.Context;
import matrix.util.MatrixException;

/** Runs one MQL command on the store; $1, $2 ... are replaced by the arguments (each as one token). */
public final class Mql {
	private final Context ctx;
	private final List<String> t = new ArrayList<>();
	private final List<Boolean> quoted = new ArrayList<>();
	private int pos;

	private Mql(Context ctx) { this.ctx = ctx; }

	/** Result text of the command; MatrixException with the error text when it fails. */
	public static String run(Context ctx, String command, String... args) throws MatrixException {
		Store.get().check(ctx);
		Mql m = new Mql(ctx);
		m.tokenize(command == null ? "" : command.trim().replaceAll(";\\s*$", ""), args == null ? new String[0] : args);
		if (m.t.isEmpty()) throw new MatrixException("Empty MQL command");
		synchronized (Store.get()) { return m.exec(command); }
	}

	private void tokenize(String s, String[] args) throws MatrixException {
		for (int i = 0; i < s.length();) {
			char ch = s.charAt(i);
			if (Character.isWhitespace(ch)) { i++; continue; }
			StringBuilder b = new StringBuilder();
			boolean q = ch == '"' || ch == '\'';
			if (q) {
				int j = s.indexOf(ch, i + 1);
				if (j < 0) throw new MatrixException("Unbalanced quote in MQL command: " + s);
				b.append(s, i + 1, j);
				i = j + 1;
			} else {
				// a select's [...] may hold spaces: attribute[CAD Type]
				for (int depth = 0; i < s.length() && (depth > 0 || !Character.isWhitespace(s.charAt(i))); i++) {
					char c = s.charAt(i);
					depth += c == '[' ? 1 : c == ']' && depth > 0 ? -1 : 0;
					b.append(c);
				}
			}
			String tok = b.toString();
			Matcher m = Pattern.compile("\\$(\\d+)").matcher(tok);
			if (!q && tok.matches("\\$\\d+")) {
				tok = arg(args, tok);
				q = true;
			} else {
				StringBuffer r = new StringBuffer();
				while (m.find()) m.appendReplacement(r, Matcher.quoteReplacement(arg(args, m.group())));
				m.appendTail(r);
				tok = r.toString();
			}
			t.add(tok);
			quoted.add(q);
		}
	}

	private static String arg(String[] args, String ref) throws MatrixException {
		int n = Integer.parseInt(ref.substring(1));
		if (n < 1 || n > args.length) throw new MatrixException("No value for " + ref + " in MQL command");
		return args[n - 1] == null ? "" : args[n - 1];
	}

	private boolean more() { return pos < t.size(); }

	private String peek() { return more() ? t.get(pos) : ""; }

	private String next() throws MatrixException {
		if (!more()) throw new MatrixException("Incomplete MQL command");
		return t.get(pos++);
	}

	private boolean is(String... words) {
		if (!more() || quoted.get(pos)) return false;
		for (String w : words) if (t.get(pos).equalsIgnoreCase(w)) return true;
		return false;
	}

	private boolean take(String... words) { if (is(words)) { pos++; return true; } return false; }

	private void expect(String... words) throws MatrixException {
		if (!take(words)) throw new MatrixException("Expected '" + words[0] + "' at '" + peek() + "'");
	}

	private String exec(String command) throws MatrixException {
		Store s = Store.get();
		if (take("print")) {
			if (take("system")) { expect("casesensitive"); return "CaseSensitive=On"; }
			if (take("trans", "transaction")) return "transaction " + (s.isTransactionActive(ctx) ? "active" : "inactive");
			if (take("bus", "businessobject")) return printBus();
			if (take("connection")) return printConnection();
			if (is("type", "attribute", "policy", "person", "site", "format", "role", "relationship", "program", "vault", "store", "location", "group"))
				return printAdmin(next().toLowerCase());
		} else if (take("temp")) {
			expect("query");
			expect("bus", "businessobject");
			return query();
		} else if (take("set")) {
			if (take("transaction")) { next(); return ""; }
			if (take("env")) { take("global"); String n = next(); s.setEnv(n, more() ? next() : ""); return ""; }
		} else if (take("unset")) {
			if (take("env")) { take("global"); s.setEnv(next(), null); return ""; }
		} else if (take("trigger")) {
			if (take("off")) { s.setTriggers(ctx, false); return ""; }
			if (take("on")) { s.setTriggers(ctx, true); return ""; }
		} else if (take("modify", "mod")) {
			if (take("bus", "businessobject")) return modifyBus();
			if (take("connection")) return modifyConnection();
			if (take("set")) {
				String set = next();
				expect("add");
				expect("businessobject", "bus");
				while (more()) s.addToSet(ctx, ctx.getUser(), set, object().id);
				return "";
			}
		} else if (take("delete", "del")) {
			if (take("bus", "businessobject")) return deleteFiles();
		} else if (take("evaluate", "eval")) {
			if (take("expression", "expr")) return evaluate();
		} else if (take("execute", "exec")) {
			if (take("program", "prog")) {
				String name = next();
				List<String> a = new ArrayList<>(t.subList(pos, t.size()));
				return Programs.tcl(ctx, name, a);
			}
		}
		throw new MatrixException("Unsupported MQL command: " + command);
	}

	/** An object named by id or by type, name, revision. */
	private Store.Bus object() throws MatrixException {
		String first = next();
		Store s = Store.get();
		if (s.exists(first) || !more() || is("select", "dump", "to", "format")) return s.bus(first);
		return s.find(first, next(), next(), true);
	}

	/** Parses "select a b c [dump [sep]]": the selects, then the separator (null without dump). */
	private String[] selects(List<String> sel) throws MatrixException {
		if (take("select")) while (more() && !is("dump")) sel.add(next());
		if (!take("dump")) return new String[] { null };
		return new String[] { more() ? next() : "," };
	}

	private String printBus() throws MatrixException {
		Store.Bus b = object();
		List<String> sel = new ArrayList<>();
		String sep = selects(sel)[0];
		if (sel.isEmpty() && sep == null) return listing(b);
		List<String> vals = new ArrayList<>();
		StringBuilder out = new StringBuilder("business object  " + b.type + " " + b.name + " " + b.rev);
		for (String x : sel) {
			List<String> v = Select.bus(ctx, b, x);
			vals.addAll(v);
			for (String y : v) out.append("\n    ").append(x).append(" = ").append(y);
		}
		return sep == null ? out.toString() : String.join(sep, vals);
	}

	private String listing(Store.Bus b) {
		StringBuilder o = new StringBuilder("business object  " + b.type + " " + b.name + " " + b.rev);
		for (String f : new String[] { "vault", "policy", "current", "owner", "locked", "locker", "description", "originated", "modified" })
			o.append("\n  ").append(f).append(' ').append(Store.basic(b, f));
		b.attrs.forEach((k, v) -> o.append("\n  attribute[").append(k).append("] = ").append(v));
		for (String f : Store.get().formatsOf(b.id))
			for (String n : Store.get().filesOf(b.id, f).keySet()) o.append("\n  format[").append(f).append("].file = ").append(n);
		return o.toString();
	}

	private String printConnection() throws MatrixException {
		Store s = Store.get();
		List<Store.Rel> rels = new ArrayList<>();
		if (take("bus", "businessobject")) {
			Store.Bus from = object();
			expect("to");
			Store.Bus to = object();
			expect("relationship", "rel");
			String type = next();
			for (Store.Rel r : s.rels(from.id, true, type)) if (r.to.equals(to.id)) rels.add(r);
			if (rels.isEmpty()) throw new MatrixException("Connection '" + type + "' from '" + from.id + "' to '" + to.id + "' does not exist");
		} else rels.add(s.rel(next()));
		List<String> sel = new ArrayList<>();
		String sep = selects(sel)[0];
		List<String> lines = new ArrayList<>();
		for (Store.Rel r : rels) {
			List<String> vals = new ArrayList<>();
			StringBuilder out = new StringBuilder("connection " + r.type + " " + r.id);
			for (String x : sel.isEmpty() ? Arrays.asList("type", "from.id", "to.id") : sel) {
				List<String> v = Select.rel(ctx, r, x);
				vals.addAll(v);
				for (String y : v) out.append("\n    ").append(x).append(" = ").append(y);
			}
			lines.add(sep == null ? out.toString() : String.join(sep, vals));
		}
		return String.join("\n", lines);
	}

	private String printAdmin(String kind) throws MatrixException {
		String name = next();
		Store.Admin a = Store.get().admin(kind, name);
		if (a == null) throw new MatrixException(kind + " '" + name + "' does not exist");
		List<String> sel = new ArrayList<>();
		String sep = selects(sel)[0];
		if (sel.isEmpty()) {
			StringBuilder o = new StringBuilder(kind + " " + a.name);
			a.p.forEach((k, v) -> { if (!k.equals("password")) o.append("\n  ").append(k).append(' ').append(v); });
			return o.toString();
		}
		List<String> vals = new ArrayList<>();
		StringBuilder out = new StringBuilder(kind + " " + a.name);
		for (String x : sel) {
			List<String> v = Select.admin(a, x);
			vals.addAll(v);
			for (String y : v) out.append("\n    ").append(x).append(" = ").append(y);
		}
		return sep == null ? out.toString() : String.join(sep, vals);
	}

	private String query() throws MatrixException {
		String type = next(), name = next(), rev = next();
		boolean exact = take("!expand");
		take("expand");
		String where = take("where") ? next() : null;
		int limit = take("limit") ? Integer.parseInt(next()) : Integer.MAX_VALUE;
		List<String> sel = new ArrayList<>();
		String sep = selects(sel)[0];
		List<String> lines = new ArrayList<>();
		for (Store.Bus b : Store.get().query(type, name, rev, exact)) {
			if (lines.size() >= limit) break;
			if (where != null && !Select.where(where, x -> Select.bus(ctx, b, x))) continue;
			List<String> vals = new ArrayList<>(Arrays.asList(b.type, b.name, b.rev));
			StringBuilder out = new StringBuilder(b.type + " " + b.name + " " + b.rev);
			for (String x : sel) {
				List<String> v = Select.bus(ctx, b, x);
				vals.addAll(v);
				for (String y : v) out.append("\n    ").append(x).append(" = ").append(y);
			}
			lines.add(sep == null ? out.toString() : String.join(sep, vals));
		}
		return String.join("\n", lines);
	}

	private static final List<String> BASICS = Arrays.asList("owner", "description", "policy", "vault", "name", "revision", "current");

	private String modifyBus() throws MatrixException {
		Store.Bus b = object();
		Store s = Store.get();
		while (more()) {
			boolean basic = !quoted.get(pos) && BASICS.contains(peek().toLowerCase());
			String key = next(), val = next();
			if (basic) s.setBasic(ctx, b.id, key.toLowerCase(), val);
			else s.setAttr(ctx, b.id, key, val);
		}
		return "";
	}

	private String modifyConnection() throws MatrixException {
		Store.Rel r = Store.get().rel(next());
		while (more()) { String key = next(); Store.get().setRelAttr(ctx, r.id, key, next()); }
		return "";
	}

	private String deleteFiles() throws MatrixException {
		Store.Bus b = object();
		expect("format");
		String format = next();
		expect("file");
		List<String> names = new ArrayList<>();
		while (more()) names.addAll(Store.split(next(), ','));
		Store.get().deleteFiles(ctx, b.id, format, names.size() == 1 && names.get(0).equalsIgnoreCase("all") ? null : names);
		return "";
	}

	private static final Pattern COUNT = Pattern.compile("if\\s*\\(\\s*\\(\\s*count\\s+TRUE\\s*\\)\\s*(>=|<=|==|!=|>|<)\\s*(\\d+)\\s*\\)\\s*then\\s*'([^']*)'\\s*else\\s*'([^']*)'", Pattern.CASE_INSENSITIVE);

	/** evaluate expression "if ( (count TRUE) > N) then 'a' else 'b'" on expand ID [from|to] relationship R [select rel] [where W] dump */
	private String evaluate() throws MatrixException {
		Matcher m = COUNT.matcher(next());
		if (!m.matches()) throw new MatrixException("Unsupported expression in: evaluate expression");
		expect("on");
		expect("expand");
		Store.Bus b = object();
		boolean from = take("from"), to = !from && take("to");
		String rel = take("relationship", "rel") ? next() : "*";
		if (take("select")) take("rel", "relationship", "bus");
		String where = take("where") ? next() : null;
		take("dump");
		int count = 0;
		List<Store.Rel> rels = new ArrayList<>();
		if (!to) rels.addAll(Store.get().rels(b.id, true, rel));
		if (!from) rels.addAll(Store.get().rels(b.id, false, rel));
		for (Store.Rel r : rels) if (where == null || Select.where(where, x -> Select.rel(ctx, r, x))) count++;
		int n = Integer.parseInt(m.group(2));
		String op = m.group(1);
		boolean ok = op.equals(">") ? count > n : op.equals("<") ? count < n : op.equals(">=") ? count >= n : op.equals("<=") ? count <= n : op.equals("==") ? count == n : count != n;
		return ok ? m.group(3) : m.group(4);
	}
}
