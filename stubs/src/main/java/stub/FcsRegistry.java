// Stand-in of the PLM platform (host API that can't be had here): tickets, receipts and uploaded files of the file server.
package stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FcsRegistry {
	private static final Map<String, Ticket> TICKETS = new ConcurrentHashMap<>();
	private static final Map<String, Ticket> RECEIPTS = new ConcurrentHashMap<>();

	/** A check-in ticket (entries null) or a check-out ticket listing {oid, format, fileName}. */
	private static final class Ticket {
		final String id = UUID.randomUUID().toString(), receipt = UUID.randomUUID().toString();
		final List<String[]> entries;
		final Map<String, File> files = new LinkedHashMap<>();

		Ticket(List<String[]> entries) { this.entries = entries; }
	}

	private FcsRegistry() {}

	/** Folder of the uploaded files: ${plm.store.dir}/fcs. */
	public static File root() { return new File(Store.get().storeDir(), "fcs"); }

	/** The MCS URL without trailing slashes. */
	public static String base(String mcsURL) {
		String s = String.valueOf(mcsURL);
		while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
		return s;
	}

	/** Last segment of a path with either separator. */
	public static String lastSegment(String path) {
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/** Issues a check-in ticket (entries null) or a check-out ticket; returns its text. */
	public static String issue(List<String[]> entries) {
		Ticket t = new Ticket(entries);
		TICKETS.put(t.id, t);
		if (entries == null) RECEIPTS.put(t.receipt, t);
		return t.id;
	}

	/** Stores a file uploaded with a check-in ticket; returns the receipt, or null when the ticket is unknown. */
	public static String upload(String ticket, String name, InputStream in) throws IOException {
		Ticket t = ticket == null ? null : TICKETS.get(ticket);
		if (t == null || t.entries != null) return null;
		synchronized (t) {
			File f = new File(new File(root(), t.id), t.files.size() + "_" + lastSegment(name));
			f.getParentFile().mkdirs();
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			t.files.put(name, f);
		}
		return t.receipt;
	}

	/** Uploaded file of a receipt, matched on the name or else on its last segment; null if none. */
	public static File uploaded(String receipt, String name) {
		Ticket t = RECEIPTS.get(receipt);
		synchronized (t) {
			File f = t.files.get(name);
			if (f != null) return f;
			for (Map.Entry<String, File> e : t.files.entrySet())
				if (lastSegment(e.getKey()).equals(lastSegment(name))) return e.getValue();
			return null;
		}
	}

	/** Whether a receipt was issued. */
	public static boolean isReceipt(String receipt) { return receipt != null && RECEIPTS.containsKey(receipt); }

	/** Entries {oid, format, fileName} of a check-out ticket; null when the ticket is unknown. */
	public static List<String[]> entries(String ticket) {
		Ticket t = ticket == null ? null : TICKETS.get(ticket);
		return t == null ? null : t.entries;
	}

	/** Entry of a check-out ticket for a file name (or its last segment); null if none. */
	public static String[] entry(List<String[]> entries, String name) {
		for (String[] e : entries)
			if (e[2].equals(name) || lastSegment(e[2]).equals(lastSegment(name))) return e;
		return null;
	}
}
