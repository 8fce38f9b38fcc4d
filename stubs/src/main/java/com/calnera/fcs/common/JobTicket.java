// Stand-in of the PLM platform (host API that can't be had here): a ticket made at the file server itself.
package com.calnera.fcs.common;

import java.util.ArrayList;
import java.util.List;
import stub.FcsRegistry;

public class JobTicket {
	private final String kind, base;
	private final List<Object> requests = new ArrayList<>();
	private String id;

	/** kind is "checkin" or a check-out kind such as "dynamicImage"; base is the file server URL. */
	public JobTicket(String kind, String base) { this.kind = kind; this.base = base; }

	/** Adds a CheckoutData or CheckinData. */
	public void addRequest(Object request) { requests.add(request); }

	public String getActionURL() { return base + ("checkin".equals(kind) ? "/servlet/fcs/checkin" : "/servlet/fcs/checkout"); }

	/** Issues the ticket on first call; returns its text. */
	public synchronized String getExportStr() {
		if (id != null) return id;
		List<String[]> entries = null;
		if (!"checkin".equals(kind)) {
			entries = new ArrayList<>();
			for (Object o : requests) {
				CheckoutData d = (CheckoutData) o;
				int bar = d.hashName.indexOf('|');
				entries.add(new String[] {d.hashName.substring(0, bar), d.hashName.substring(bar + 1), d.fileName});
			}
		}
		return id = FcsRegistry.issue(entries);
	}
}
