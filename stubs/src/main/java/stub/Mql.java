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
			// The answer is always "CaseSensitive=On" here, whereas the platform reports its
			// actual case-sensitivity setting.
			if (take("system")) { expect("casesensitive"); return "CaseSensitive=On"; }
			if (take("trans", "transaction")) return "transaction " + (s.isTransactionActive(ctx) ? "active" : "inactive");
			if (take("bus")) return printBus();
			if (take("connection")) return printConnection();
			if (is("type", "attribute", "policy", "person", "site"))
				return printAdmin(next().toLowerCase());
		} else if (take("temp")) {
			expect("query");
			expect("bus");
			return query();
		} else if (take("set")) {
			// Only the word after "transaction" is read, and nothing is done with it or with any
			// words that follow, whereas the platform applies the setting, such as a savepoint.
			if (take("transaction")) { next(); return ""; }
			if (take("env")) { take("global"); s.setEnv(next(), next()); return ""; }
		} else if (take("unset")) {
			if (take("env")) { take("global"); s.setEnv(next(), null); return ""; }
		} else if (take("trigger")) {
			// Triggers are never run here, so "trigger off" and "trigger on" change nothing,
			// whereas on the platform they switch trigger execution for the session.
			if (take("off", "on")) return "";
		} else if (take("modify")) {
			if (take("bus")) return modifyBus();
			if (take("set")) {
				String set = next();
				expect("add");
				expect("businessobject");
				while (more()) s.addToSet(ctx, ctx.getUser(), set, object().id);
				return "";
			}
		} else if (take("delete")) {
			if (take("bus")) return deleteFiles();
		} else if (take("evaluate")) {
			if (take("expression")) return evaluate();
		} else if (take("execute", "exec")) {
			if (take("program")) {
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

	/** Parses "[select a b c] dump [sep]": the selects, then the separator. */
	private String selects(List<String> sel) throws MatrixException {
		if (take("select")) while (more() && !is("dump")) sel.add(next());
		// "dump" is required here and a command without it fails, whereas the platform accepts a
		// print without dump and answers with "select = value" lines.
		expect("dump");
		return more() ? next() : ",";
	}

	private String printBus() throws MatrixException {
		Store.Bus b = object();
		List<String> sel = new ArrayList<>(), vals = new ArrayList<>();
		String sep = selects(sel);
		for (String x : sel) vals.addAll(Select.bus(ctx, b, x));
		return String.join(sep, vals);
	}

	private String printConnection() throws MatrixException {
		Store s = Store.get();
		List<Store.Rel> rels = new ArrayList<>();
		if (take("bus")) {
			Store.Bus from = object();
			expect("to");
			Store.Bus to = object();
			expect("relationship");
			String type = next();
			for (Store.Rel r : s.rels(from.id, true, type)) if (r.to.equals(to.id)) rels.add(r);
			if (rels.isEmpty()) throw new MatrixException("Connection '" + type + "' from '" + from.id + "' to '" + to.id + "' does not exist");
		} else rels.add(s.rel(next()));
		List<String> sel = new ArrayList<>(), lines = new ArrayList<>();
		String sep = selects(sel);
		for (Store.Rel r : rels) {
			List<String> vals = new ArrayList<>();
			for (String x : sel) vals.addAll(Select.rel(ctx, r, x));
			lines.add(String.join(sep, vals));
		}
		return String.join("\n", lines);
	}

	private String printAdmin(String kind) throws MatrixException {
		String name = next();
		Store.Admin a = Store.get().admin(kind, name);
		if (a == null) throw new MatrixException(kind + " '" + name + "' does not exist");
		List<String> sel = new ArrayList<>(), vals = new ArrayList<>();
		String sep = selects(sel);
		for (String x : sel) vals.addAll(Select.admin(a, x));
		return String.join(sep, vals);
	}

	/** temp query bus T N R [!expand] [select ...] dump [sep]: one line per object, type name revision and the selects. */
	private String query() throws MatrixException {
		String type = next(), name = next(), rev = next();
		boolean exact = take("!expand");
		List<String> sel = new ArrayList<>(), lines = new ArrayList<>();
		String sep = selects(sel);
		for (Store.Bus b : Store.get().query(type, name, rev, exact)) {
			List<String> vals = new ArrayList<>(Arrays.asList(b.type, b.name, b.rev));
			for (String x : sel) vals.addAll(Select.bus(ctx, b, x));
			lines.add(String.join(sep, vals));
		}
		return String.join("\n", lines);
	}

	/** modify bus OBJECT attr value ...: sets attributes. */
	private String modifyBus() throws MatrixException {
		Store.Bus b = object();
		while (more()) Store.get().setAttr(ctx, b.id, next(), next());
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

	private static final Pattern COUNT = Pattern.compile("if\\s*\\(\\s*\\(\\s*count\\s+TRUE\\s*\\)\\s*>\\s*(\\d+)\\s*\\)\\s*then\\s*'([^']*)'\\s*else\\s*'([^']*)'", Pattern.CASE_INSENSITIVE);

	/** evaluate expression "if ( (count TRUE) > N) then 'a' else 'b'" on expand ID from|to relationship R [select rel] [where W] dump */
	private String evaluate() throws MatrixException {
		Matcher m = COUNT.matcher(next());
		if (!m.matches()) throw new MatrixException("Unsupported expression in: evaluate expression");
		expect("on");
		expect("expand");
		Store.Bus b = object();
		boolean from = take("from");
		if (!from) expect("to");
		expect("relationship");
		String rel = next();
		if (take("select")) take("rel");
		String where = take("where") ? next() : null;
		int count = 0;
		for (Store.Rel r : Store.get().rels(b.id, from, rel)) if (where == null || Select.where(where, x -> Select.rel(ctx, r, x))) count++;
		return count > Integer.parseInt(m.group(1)) ? m.group(2) : m.group(3);
	}
}
