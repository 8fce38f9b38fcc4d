// Stand-in of the PLM platform (host API that can't be had here): the in-memory platform store, loaded from plm-seed.txt.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

/** Admin data, business objects, connections, files, sets and per-context sessions (with undo logs). */
public final class Store {
	/** An admin object (type, attribute, policy, person, ...): a name and key=value settings. */
	public static final class Admin {
		public final String kind, name;
		public final Map<String, String> p = new LinkedHashMap<>();
		Admin(String kind, String name) { this.kind = kind; this.name = name; }
		public String get(String k) { String v = p.get(k); return v == null ? "" : v; }
		public List<String> list(String k) { return split(get(k), ','); }
	}

	/** A business object. */
	public static final class Bus {
		public String id, type, name, rev, vault, policy, current, owner, description = "", locker = "", prev, next;
		public final Map<String, String> attrs = new LinkedHashMap<>();
		public final Map<String, Map<String, File>> files = new LinkedHashMap<>();
	}

	/** A connection between two business objects. */
	public static final class Rel {
		public String id, type, from, to;
		public final Map<String, String> attrs = new LinkedHashMap<>();
	}

	private static final class Sess {
		String user; boolean connected = true, tx; Sess parent;
		final Deque<Runnable> undo = new ArrayDeque<>();
	}

	private static Store instance;
	private final Map<String, Map<String, Admin>> admins = new LinkedHashMap<>();
	private final Map<String, String> aliases = new HashMap<>();
	private final Map<String, Bus> objects = new LinkedHashMap<>();
	private final Map<String, Rel> rels = new LinkedHashMap<>();
	private final Map<String, List<String>> sets = new HashMap<>();
	private final Map<String, String> env = new HashMap<>();
	private final Map<Context, Sess> sessions = new WeakHashMap<>();
	private final File dir;
	private int seq;

	private Store() {
		dir = new File(System.getProperty("plm.store.dir", new File(System.getProperty("java.io.tmpdir"), "plm-store").getPath()));
		dir.mkdirs();
	}

	public static synchronized Store get() {
		if (instance == null) {
			Store s = new Store();
			try (InputStream in = Store.class.getResourceAsStream("/plm-seed.txt")) {
				if (in != null) s.load(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new IllegalStateException("Cannot load plm-seed.txt: " + e.getMessage(), e);
			}
			instance = s;
		}
		return instance;
	}

	// ---------------------------------------------------------------- seed

	/** Reads seed lines: {@code kind|Name|key=value...}, {@code bus|T|N|R|vault|policy|state|owner}, {@code attr|N|V}, {@code file|format|name|text}. */
	private void load(BufferedReader r) throws IOException, MatrixException {
		Bus cur = null;
		for (String line; (line = r.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			List<String> f = fields(line);
			String kind = f.get(0);
			switch (kind) {
			case "bus":
				cur = newBus(f.get(1), f.get(2), f.get(3), f.get(5), f.get(4), f.get(7));
				if (!f.get(6).isEmpty()) cur.current = f.get(6);
				break;
			case "attr": cur.attrs.put(f.get(1), rest(f, 2)); break;
			case "file": {
				File tmp = File.createTempFile("seed", ".tmp");
				Files.write(tmp.toPath(), rest(f, 3).getBytes(StandardCharsets.UTF_8));
				attachFile(cur.id, f.get(1), f.get(2), tmp);
				tmp.delete();
				break;
			}
			default: {
				Admin a = new Admin(kind, f.get(1));
				for (String kv : f.subList(2, f.size())) {
					int i = kv.indexOf('=');
					if (i > 0) a.p.put(kv.substring(0, i), kv.substring(i + 1));
				}
				admins.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(a.name, a);
				for (String s : a.list("symbolic")) aliases.put(s, a.name);
			}
			}
		}
	}

	/** Splits a seed line on '|' (kept when escaped as \|), decoding \n and \\. */
	private static List<String> fields(String line) {
		List<String> out = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\\' && i + 1 < line.length()) {
				char n = line.charAt(++i);
				b.append(n == 'n' ? '\n' : n);
			} else if (c == '|') { out.add(b.toString()); b.setLength(0); }
			else b.append(c);
		}
		out.add(b.toString());
		return out;
	}

	/** Fields from index i on, joined again with '|' (values may hold '|'). */
	private static String rest(List<String> f, int i) { return i < f.size() ? String.join("|", f.subList(i, f.size())) : ""; }

	static List<String> split(String s, char sep) {
		List<String> out = new ArrayList<>();
		if (s == null || s.isEmpty()) return out;
		for (String t : s.split(java.util.regex.Pattern.quote(String.valueOf(sep)))) if (!t.trim().isEmpty()) out.add(t.trim());
		return out;
	}

	// ---------------------------------------------------------------- admin

	public synchronized Admin admin(String kind, String name) {
		Map<String, Admin> m = admins.get(kind);
		return m == null || name == null ? null : m.get(name);
	}

	public synchronized Collection<Admin> admins(String kind) {
		Map<String, Admin> m = admins.get(kind);
		return m == null ? Collections.emptyList() : new ArrayList<>(m.values());
	}

	private static String squeeze(String s) { return s.replace(" ", "").replace("(", "").replace(")", "").replace("/", ""); }

	/** Actual name of a symbolic name like "type_Foo Bar" / "attribute_X", "" when unknown. */
	public synchronized String actualName(String symbolic) {
		if (symbolic == null) return "";
		String a = aliases.get(symbolic);
		if (a != null) return a;
		int i = symbolic.indexOf('_');
		if (i <= 0) return "";
		Map<String, Admin> m = admins.get(symbolic.substring(0, i));
		if (m == null) return "";
		String rest = symbolic.substring(i + 1);
		if (m.containsKey(rest)) return rest;
		for (String n : m.keySet()) if (squeeze(n).equals(rest)) return n;
		return "";
	}

	/** Symbolic name ("type_Foo") of an admin object, "" when it has none. */
	public synchronized String symbolicName(String kind, String name) {
		if (admin(kind, name) == null) return "";
		for (Map.Entry<String, String> e : aliases.entrySet()) if (e.getValue().equals(name) && e.getKey().startsWith(kind + "_")) return e.getKey();
		return kind + "_" + squeeze(name);
	}

	/** State name in a policy for "state_X", "" when unknown. */
	public synchronized String stateName(String policy, String symbolicState) {
		Admin p = admin("policy", policy);
		if (p == null || symbolicState == null) return "";
		String rest = symbolicState.startsWith("state_") ? symbolicState.substring(6) : symbolicState;
		for (String s : p.list("state")) if (s.equals(rest) || squeeze(s).equals(rest)) return s;
		return "";
	}

	public synchronized String adminProperty(String kind, String name, String property) {
		Admin a = admin(kind, name);
		return a == null ? "" : a.get(property);
	}

	public synchronized String env(String name) { String v = env.get(name); return v == null ? "" : v; }

	public synchronized void setEnv(String name, String value) { if (value == null) env.remove(name); else env.put(name, value); }

	/** A setting of a person ("password", "site", "mask", "roles"...), null when the person is unknown. */
	public synchronized String person(String user, String key) {
		Admin a = admin("person", user);
		return a == null ? null : a.get(key);
	}

	/** True when type equals parent or derives from it. */
	public synchronized boolean isKindOf(String type, String parent) {
		for (int n = 0; type != null && !type.isEmpty() && n < 50; n++) {
			if (type.equals(parent)) return true;
			Admin a = admin("type", type);
			type = a == null ? null : a.get("derived");
		}
		return false;
	}

	/** Attributes of a type, with those of its parents. */
	public synchronized List<String> typeAttributes(String type) {
		List<String> out = new ArrayList<>();
		for (int n = 0; type != null && !type.isEmpty() && n < 50; n++) {
			Admin a = admin("type", type);
			if (a == null) break;
			List<String> own = a.list("attribute");
			own.removeAll(out);
			out.addAll(0, own);
			type = a.get("derived");
		}
		return out;
	}

	// ---------------------------------------------------------------- sessions and transactions

	public synchronized void login(Context c, String password, Map credentials) throws MatrixException {
		String user = c.getUser();
		Admin p = admin("person", user);
		Object remote = credentials == null ? null : credentials.get("HttpServletRequest.remoteUser");
		String ru = remote == null ? null : remote.toString().substring(remote.toString().indexOf('\\') + 1);
		if (p == null || p.get("login").equals("false") || !(user.equals(ru) || p.get("password").equals(password == null ? "" : password)))
			throw new MatrixException("Authentication failed for user " + user);
		Sess s = new Sess();
		s.user = user;
		sessions.put(c, s);
	}

	public synchronized void instantiate(Context child, Context parent) throws MatrixException {
		Sess s = new Sess();
		s.parent = live(parent);
		s.user = s.parent.user;
		sessions.put(child, s);
	}

	public synchronized void disconnect(Context c) throws MatrixException { live(c).connected = false; }

	private Sess live(Context c) throws MatrixException {
		Sess s = c == null ? null : sessions.get(c);
		for (Sess t = s; ; t = t.parent) {
			if (t == null || !t.connected) throw new MatrixException("Context is not connected");
			if (t.parent == null) return s;
		}
	}

	/** Fails unless the context is connected (and so are its parents). */
	public synchronized void check(Context c) throws MatrixException { live(c); }

	public synchronized void start(Context c) throws MatrixException {
		Sess s = live(c);
		if (s.tx) throw new MatrixException("Transaction already active");
		s.tx = true;
		s.undo.clear();
	}

	public synchronized void commit(Context c) throws MatrixException {
		Sess s = live(c);
		if (!s.tx) throw new MatrixException("No transaction active");
		s.tx = false;
		s.undo.clear();
	}

	public synchronized void abort(Context c) throws MatrixException {
		Sess s = sessions.get(c);
		if (s == null || !s.tx) throw new MatrixException("No transaction active");
		s.tx = false;
		while (!s.undo.isEmpty()) s.undo.pop().run();
	}

	public synchronized boolean isTransactionActive(Context c) { Sess s = sessions.get(c); return s != null && s.tx; }

	private void undo(Context c, Runnable r) {
		Sess s = c == null ? null : sessions.get(c);
		if (s != null && s.tx) s.undo.push(r);
	}

	// ---------------------------------------------------------------- business objects

	public synchronized boolean exists(String objectId) { return objectId != null && objects.containsKey(objectId); }

	public synchronized Bus bus(String id) throws MatrixException {
		Bus b = id == null ? null : objects.get(id);
		if (b == null) throw new MatrixException("Business object '" + id + "' does not exist");
		return b;
	}

	public synchronized Bus find(String type, String name, String rev) {
		for (Bus b : objects.values()) if (b.type.equals(type) && b.name.equals(name) && b.rev.equals(rev)) return b;
		return null;
	}

	public synchronized Bus find(String type, String name, String rev, boolean mustExist) throws MatrixException {
		Bus b = find(type, name, rev);
		if (b == null && mustExist) throw new MatrixException("Business object '" + type + " " + name + " " + rev + "' does not exist");
		return b;
	}

	/**
	 * Ids come from a counter local to this process, so every run hands out the same sequence
	 * again, unlike the unique object ids the platform issues.
	 */
	private String newId() { seq++; return "3021." + (40000 + seq) + ".1." + seq; }

	private Bus newBus(String type, String name, String rev, String policy, String vault, String owner) throws MatrixException {
		if (admin("type", type) == null) throw new MatrixException("Type '" + type + "' does not exist");
		if (find(type, name, rev) != null) throw new MatrixException("Business object '" + type + " " + name + " " + rev + "' already exists");
		Admin p = admin("policy", policy);
		if (p == null) throw new MatrixException("Policy '" + policy + "' does not exist");
		Bus b = new Bus();
		b.id = newId(); b.type = type; b.name = name; b.rev = rev; b.policy = policy;
		b.vault = vault == null || vault.isEmpty() ? "eService Production" : vault;
		b.owner = owner == null ? "" : owner;
		List<String> st = p.list("state");
		b.current = st.isEmpty() ? "" : st.get(0);
		for (String a : typeAttributes(type)) b.attrs.put(a, adminProperty("attribute", a, "default"));
		objects.put(b.id, b);
		return b;
	}

	/** Creates an object; the owner is the context user. */
	public synchronized String create(Context c, String type, String name, String rev, String policy, String vault) throws MatrixException {
		check(c);
		Bus b = newBus(type, name, rev, policy, vault, c.getUser());
		undo(c, () -> objects.remove(b.id));
		return b.id;
	}

	public synchronized void delete(Context c, String id) throws MatrixException {
		check(c);
		Bus b = bus(id);
		List<Rel> gone = new ArrayList<>();
		for (Rel r : rels.values()) if (r.from.equals(id) || r.to.equals(id)) gone.add(r);
		for (Rel r : gone) rels.remove(r.id);
		objects.remove(id);
		Bus p = b.prev == null ? null : objects.get(b.prev), n = b.next == null ? null : objects.get(b.next);
		if (p != null) p.next = b.next;
		if (n != null) n.prev = b.prev;
		undo(c, () -> {
			objects.put(b.id, b);
			for (Rel r : gone) rels.put(r.id, r);
			if (p != null) p.next = b.id;
			if (n != null) n.prev = b.id;
		});
	}

	/** Sets an attribute value; the attribute must be defined. */
	public synchronized void setAttr(Context c, String id, String attr, String value) throws MatrixException {
		// The user's access mask is never consulted, so any connected context may change any
		// object, whereas the platform enforces the policy's access for the user.
		check(c);
		Bus b = bus(id);
		// Only the attribute's existence is checked, so any text is stored, whereas the platform
		// rejects a value outside the attribute's range or type.
		if (admin("attribute", attr) == null) throw new MatrixException("Attribute '" + attr + "' does not exist");
		boolean had = b.attrs.containsKey(attr);
		String old = b.attrs.put(attr, value == null ? "" : value);
		undo(c, () -> { if (had) b.attrs.put(attr, old); else b.attrs.remove(attr); });
	}

	/** Sets a basic property: owner, description, policy, current. */
	public synchronized void setBasic(Context c, String id, String field, String value) throws MatrixException {
		check(c);
		Bus b = bus(id);
		String old = basic(b, field);
		if (field.equals("policy") && admin("policy", value) == null) throw new MatrixException("Policy '" + value + "' does not exist");
		if (field.equals("current") && !admin("policy", b.policy).list("state").contains(value))
			throw new MatrixException("State '" + value + "' is not in policy '" + b.policy + "'");
		putBasic(b, field, value);
		undo(c, () -> putBasic(b, field, old));
	}

	static String basic(Bus b, String f) {
		switch (f) {
		case "id": return b.id;
		case "type": return b.type;
		case "name": return b.name;
		case "revision": return b.rev;
		case "owner": return b.owner;
		case "description": return b.description;
		case "policy": return b.policy;
		case "current": return b.current;
		case "vault": return b.vault;
		case "locker": return b.locker;
		case "locked": return b.locker.isEmpty() ? "FALSE" : "TRUE";
		default: return null;
		}
	}

	private static void putBasic(Bus b, String f, String v) {
		switch (f) {
		case "owner": b.owner = v; break;
		case "description": b.description = v; break;
		case "policy": b.policy = v; break;
		case "current": b.current = v;
		}
	}

	public synchronized void lock(Context c, String id) throws MatrixException {
		check(c);
		Bus b = bus(id);
		if (!b.locker.isEmpty() && !b.locker.equals(c.getUser())) throw new MatrixException("Business object is already locked by " + b.locker);
		String old = b.locker;
		b.locker = c.getUser();
		undo(c, () -> b.locker = old);
	}

	public synchronized void unlock(Context c, String id) throws MatrixException {
		check(c);
		Bus b = bus(id);
		String old = b.locker;
		b.locker = "";
		undo(c, () -> b.locker = old);
	}

	/** Next revision of rev in the policy's sequence ("A,B,C" or "1,2,3"; the last step repeats). */
	public synchronized String nextRevision(String policy, String rev) {
		List<String> s = admin("policy", policy) == null ? Collections.emptyList() : admin("policy", policy).list("sequence");
		int i = s.indexOf(rev);
		if (i >= 0 && i + 1 < s.size()) return s.get(i + 1);
		if (rev.matches("\\d+")) return String.valueOf(Integer.parseInt(rev) + 1);
		if (rev.matches("[A-Y]")) return String.valueOf((char) (rev.charAt(0) + 1));
		return rev + ".1";
	}

	/** Revises an object into a new one of the next revision (attributes copied). */
	public synchronized String revise(Context c, String id, String newRev) throws MatrixException {
		check(c);
		Bus b = bus(id);
		if (b.next != null) throw new MatrixException("Business object '" + b.type + " " + b.name + " " + b.rev + "' already has a next revision");
		Bus n = newBus(b.type, b.name, newRev == null || newRev.isEmpty() ? nextRevision(b.policy, b.rev) : newRev, b.policy, b.vault, c.getUser());
		n.attrs.putAll(b.attrs);
		n.description = b.description;
		n.prev = b.id;
		b.next = n.id;
		undo(c, () -> { objects.remove(n.id); b.next = null; });
		return n.id;
	}

	/** All revisions of the object's chain, first to last. */
	public synchronized List<Bus> revisions(String id) throws MatrixException {
		Bus b = bus(id);
		while (b.prev != null && objects.containsKey(b.prev)) b = objects.get(b.prev);
		List<Bus> out = new ArrayList<>();
		for (; b != null; b = b.next == null ? null : objects.get(b.next)) out.add(b);
		return out;
	}

	/** Objects matching type (with sub-types unless exact), name and revision patterns ('*' wildcards, ',' lists). */
	public synchronized List<Bus> query(String type, String name, String rev, boolean exactType) {
		List<Bus> out = new ArrayList<>();
		for (Bus b : objects.values()) {
			boolean t = false;
			for (String tp : split(type, ',')) t |= tp.contains("*") ? match(tp, b.type) : exactType ? b.type.equals(tp) : isKindOf(b.type, tp);
			if (t && match(name, b.name) && match(rev, b.rev)) out.add(b);
		}
		return out;
	}

	static boolean match(String pattern, String s) {
		if (pattern == null || pattern.isEmpty() || pattern.equals("*")) return true;
		for (String p : pattern.split(",")) {
			StringBuilder re = new StringBuilder();
			for (char ch : p.trim().toCharArray()) re.append(ch == '*' ? ".*" : ch == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(ch)));
			if (s.matches(re.toString())) return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- connections

	public synchronized String connect(Context c, String relType, String from, String to) throws MatrixException {
		check(c);
		if (admin("relationship", relType) == null) throw new MatrixException("Relationship type '" + relType + "' does not exist");
		bus(from); bus(to);
		Rel r = new Rel();
		r.id = newId(); r.type = relType; r.from = from; r.to = to;
		for (String a : admin("relationship", relType).list("attribute")) r.attrs.put(a, adminProperty("attribute", a, "default"));
		rels.put(r.id, r);
		undo(c, () -> rels.remove(r.id));
		return r.id;
	}

	public synchronized void disconnect(Context c, String relId) throws MatrixException {
		check(c);
		Rel r = rel(relId);
		rels.remove(relId);
		undo(c, () -> rels.put(r.id, r));
	}

	public synchronized Rel rel(String relId) throws MatrixException {
		Rel r = relId == null ? null : rels.get(relId);
		if (r == null) throw new MatrixException("Connection '" + relId + "' does not exist");
		return r;
	}

	/** Connections of an object on its from side (from=true) or to side, with a relationship type pattern. */
	public synchronized List<Rel> rels(String id, boolean from, String relPattern) {
		List<Rel> out = new ArrayList<>();
		for (Rel r : rels.values()) if ((from ? r.from : r.to).equals(id) && match(relPattern, r.type)) out.add(r);
		return out;
	}

	// ---------------------------------------------------------------- files

	public File storeDir() { return dir; }

	/** Copies content into the store's folder as the object's file of that name in that format. */
	public void attachFile(String objectId, String format, String fileName, File content) throws MatrixException {
		File target;
		// Files are copied into a folder on local disk (plm.store.dir, or plm-store under the temp
		// folder) rather than into a platform file store.
		synchronized (this) { bus(objectId); seq++; target = new File(new File(dir, "f" + seq), fileName); }
		try {
			target.getParentFile().mkdirs();
			Files.copy(content.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new MatrixException("Cannot store file " + fileName + ": " + e.getMessage());
		}
		synchronized (this) { bus(objectId).files.computeIfAbsent(format, k -> new LinkedHashMap<>()).put(fileName, target); }
	}

	/** Checks a file in within the context's transaction (undone by abort). */
	public void checkin(Context c, String objectId, String format, String fileName, File content, boolean append) throws MatrixException {
		check(c);
		Map<String, Map<String, File>> before;
		synchronized (this) { before = copyFiles(bus(objectId)); }
		if (!append) synchronized (this) { bus(objectId).files.remove(format); }
		attachFile(objectId, format, fileName, content);
		synchronized (this) { Bus b = bus(objectId); undo(c, () -> { b.files.clear(); b.files.putAll(before); }); }
	}

	private static Map<String, Map<String, File>> copyFiles(Bus b) {
		Map<String, Map<String, File>> m = new LinkedHashMap<>();
		for (Map.Entry<String, Map<String, File>> e : b.files.entrySet()) m.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
		return m;
	}

	/** Removes files of a format: the given names, or all when names is null. */
	public synchronized void deleteFiles(Context c, String objectId, String format, Collection<String> names) throws MatrixException {
		check(c);
		Bus b = bus(objectId);
		Map<String, Map<String, File>> before = copyFiles(b);
		Map<String, File> m = b.files.get(format);
		if (m != null) {
			if (names == null) m.clear(); else m.keySet().removeAll(names);
			if (m.isEmpty()) b.files.remove(format);
		}
		undo(c, () -> { b.files.clear(); b.files.putAll(before); });
	}

	public synchronized File fileOf(String objectId, String format, String fileName) {
		Bus b = objects.get(objectId);
		Map<String, File> m = b == null ? null : b.files.get(format);
		return m == null ? null : m.get(fileName);
	}

	public synchronized List<String> formatsOf(String objectId) {
		Bus b = objects.get(objectId);
		return b == null ? new ArrayList<>() : new ArrayList<>(b.files.keySet());
	}

	public synchronized Map<String, File> filesOf(String objectId, String format) {
		Bus b = objects.get(objectId);
		Map<String, File> m = b == null ? null : b.files.get(format);
		return m == null ? new LinkedHashMap<>() : new LinkedHashMap<>(m);
	}

	// ---------------------------------------------------------------- sets

	public synchronized void addToSet(Context c, String user, String set, String objectId) throws MatrixException {
		check(c);
		bus(objectId);
		// The set is created on first use here, whereas on the platform "modify set" fails when
		// the set does not exist.
		List<String> l = sets.computeIfAbsent(user + "|" + set, k -> new ArrayList<>());
		if (l.contains(objectId)) return;
		l.add(objectId);
		undo(c, () -> l.remove(objectId));
	}
}
