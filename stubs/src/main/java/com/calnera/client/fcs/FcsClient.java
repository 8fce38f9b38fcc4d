// Stand-in of the PLM platform (host API that can't be had here): file transfers with the file server (the stand-in's one runs in this JVM).
package com.calnera.client.fcs;

import com.calnera.fcs.common.FcsException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import stub.FcsRegistry;
import stub.Store;

public class FcsClient {
	/** Sends every file of the source with the check-in ticket; returns the receipt. */
	public static String checkin(String ticket, Object unused, String ssoCookie, Object unused2, InputStreamSource_2 files, Object unused3)
			throws FcsException, IOException {
		String receipt = null;
		for (; files.hasNext(); files.next()) {
			try (InputStream in = files.getInputStream()) {
				receipt = FcsRegistry.upload(ticket, files.getFileName(), in);
			}
			if (receipt == null) throw new FcsException("Unknown check-in ticket: " + ticket);
		}
		return receipt;
	}

	/** Writes every file of the check-out ticket into the output source. */
	public static void checkout(String ticket, String actionURL, Object unused, Object unused2, OutputStreamSource out, Object unused3,
			Object unused4, boolean unused5) throws FcsException, IOException {
		List<String[]> entries = FcsRegistry.entries(ticket);
		if (entries == null) throw new FcsException("Unknown check-out ticket: " + ticket);
		for (int i = 0; i < entries.size(); i++) {
			String[] e = entries.get(i);
			File f = Store.get().fileOf(e[0], e[1], e[2]);
			if (f == null || !f.isFile()) throw new FcsException("No file " + e[2] + " in format " + e[1] + " of " + e[0]);
			try (OutputStream os = out.getNextOutputStream(e[2], i < entries.size() - 1)) {
				Files.copy(f.toPath(), os);
			}
		}
	}
}
