/*
 * Drives the library sync commands through the servlet for the Adobe Illustrator integration.
 * isLibSynchRequired answers per client OS, getLibraryChangeReport lists the pending library
 * events, and setLibrarySyncCompletionStatus marks that OS as up to date. The status outlives the
 * session: syncFlow checks that a fresh login gets the same answers. The second test first fills
 * the designer's local config with entries for another integration only.
 */
package com.calnera.AIIntegration.server;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Library sync job: isLibSynchRequired, getLibraryChangeReport, setLibrarySyncCompletionStatus through the servlet. */
public class LibrarySyncTest {
	private static final String AI = "Adobe Illustrator";
	/**
	 * One webapp run is shared by both tests; it starts before the first and stops after the last.
	 */
	private static WebAppRunner runner;

	@BeforeClass
	public static void start() throws Exception { runner = new WebAppRunner(); }

	@AfterClass
	public static void stop() throws Exception { runner.stop(); }

	private static WebAppRunner.Client login() throws Exception {
		WebAppRunner.Client c = runner.client();
		assertEquals("StateSuccessful", c.login("designer", "secret", AI).state);
		return c;
	}

	private static Object call(WebAppRunner.Client c, String command, String os) throws Exception {
		// iid is fixed to 1, and the OS travels in the ClientOSName header, which the per-OS
		// answers depend on.
		WebAppRunner.Reply r = c.send(WebAppRunner.header("Command", command, "IntegrationName", AI, "iid", "1", "ClientOSName", os));
		assertEquals(r.toString(), "StateSuccessful", r.state);
		// The payload comes back untyped; callers cast it to String or List according to the
		// command.
		return r.payload;
	}

	@Test
	public void syncFlow() throws Exception {
		WebAppRunner.Client c = login();
		assertEquals("true", call(c, "isLibSynchRequired", "Windows"));
		List<HashMap> report = (List<HashMap>) call(c, "getLibraryChangeReport", "Windows");
		// A Windows client that has not synced yet gets three events: the first adds one library
		// sketch and the third is a modify.
		assertEquals(3, report.size());
		HashMap first = report.get(0);
		assertEquals("1", first.get("eventid"));
		assertEquals("3021.49001.1.9001", first.get("busid"));
		assertEquals("ailibrary", first.get("type"));
		assertEquals("AI Library Sketch", first.get("mxtype"));
		assertEquals("Button Round", first.get("name"));
		assertEquals("A", first.get("revision"));
		assertEquals("generic", first.get("format"));
		assertEquals("button_round.ai", first.get("filename"));
		assertEquals("Trims/Buttons", first.get("dirname"));
		assertEquals("add", first.get("action"));
		assertEquals("3", report.get(2).get("eventid"));
		assertEquals("modify", report.get(2).get("action"));

		// Marking Windows done empties its report and turns its answer to false, while MAC, never
		// marked, stays true.
		call(c, "setLibrarySyncCompletionStatus", "Windows");
		assertEquals("false", call(c, "isLibSynchRequired", "Windows"));
		assertEquals(0, ((List) call(c, "getLibraryChangeReport", "Windows")).size());
		assertEquals("true", call(c, "isLibSynchRequired", "MAC"));

		// an OS the status does not hold yet gets its own entry
		assertEquals("true", call(c, "isLibSynchRequired", "Linux"));
		call(c, "setLibrarySyncCompletionStatus", "Linux");
		assertEquals("false", call(c, "isLibSynchRequired", "Linux"));

		// A new login reads the stored status again, so the answers set above must outlast the
		// session.
		WebAppRunner.Client again = login();
		assertEquals("false", call(again, "isLibSynchRequired", "Windows"));
		assertEquals("false", call(again, "isLibSynchRequired", "Linux"));
		assertEquals("true", call(again, "isLibSynchRequired", "MAC"));
	}

	@Test
	public void osEntryWithoutThisIntegration() throws Exception {
		WebAppRunner.Client c = login();
		// MQL prefix that overwrites the designer's AILibraryUpdateStatus; its value is
		// OS|integration#number entries separated by commas.
		String lco = "modify bus MCADInteg-LocalConfig designer 1 AILibraryUpdateStatus ";
		// Both entries name Adobe Photoshop, so MAC appears in the status but not for this
		// integration.
		assertEquals("StateSuccessful", c.mql(lco + "'Windows|Adobe Photoshop#0,MAC|Adobe Photoshop#0'").state);
		try {
			WebAppRunner.Client s = login();
			assertEquals("true", call(s, "isLibSynchRequired", "MAC"));
			call(s, "setLibrarySyncCompletionStatus", "MAC");
			// After MAC is marked, both this session and a new login answer false, so an entry for
			// this integration was stored.
			assertEquals("false", call(s, "isLibSynchRequired", "MAC"));
			assertEquals("false", call(login(), "isLibSynchRequired", "MAC"));
		} finally {
			// Clears the attribute even when an assertion fails, so the seeded entries do not stay
			// behind.
			c.mql(lco + "''");
		}
	}
}
