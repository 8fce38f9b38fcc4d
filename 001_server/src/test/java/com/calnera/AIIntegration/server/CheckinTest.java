package com.calnera.AIIntegration.server;

import static com.calnera.AIIntegration.server.WebAppRunner.busIds;
import static com.calnera.AIIntegration.server.WebAppRunner.header;
import static com.calnera.AIIntegration.server.WebAppRunner.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Check-in (getSingleTicketForFCSCheckin, upload, createMetadataAndCommitEFCSReceiptsForCheckin) through the servlet. */
public class CheckinTest extends LoggedInJobTest {
	@BeforeClass
	public static void start() throws Exception {
		assertEquals("StateSuccessful", client.send(header("Command", "getRequestHeaderDetails")).state);
	}

	/** The file of the object in format generic, as MQL lists it, and its bytes in the stand-in's store. */
	private static String file(String id) throws Exception {
		String name = (String) client.mql("print bus " + id + " select format[generic].file.name dump |").payload;
		return name + ":" + new String(Files.readAllBytes(stub.Store.get().fileOf(id, "generic", name).toPath()), "UTF-8");
	}

	@Test
	public void checksInNewDesignsAndNewVersions() throws Exception {
		List<String> ids = busIds(client.checkin(packet("/Users/d/front.ai", null, null, "/Users/d/back.ai", null, null),
				"/Users/d/front.ai", "front 1", "/Users/d/back.ai", "back 1"));
		assertNotEquals(ids.get(0), ids.get(1));
		assertEquals("front.ai:front 1", file(ids.get(0)));
		assertEquals("back.ai:back 1", file(ids.get(1)));
		assertEquals("Sketch|front|A", client.mql("print bus " + ids.get(0) + " select type name revision dump |").payload);

		assertEquals(ids.subList(0, 1), busIds(client.checkin(packet("/Users/d/front.ai", ids.get(0), "A"), "/Users/d/front.ai", "front 2")));
		assertEquals("front.ai:front 2", file(ids.get(0)));
		assertEquals("A.2|front.ai", client.mql("print bus " + ids.get(0) + " select 'from[Latest Version].to.revision' 'from[Latest Version].to.attribute[Title]' dump |").payload);
	}

	@Test
	public void failedCheckinLeavesNothing() throws Exception {
		String noTitle = packet("/Users/d/left.ai", null, null, "/Users/d/right.ai", null, null).replaceFirst("(.*)<attribute>.*?</attribute>", "$1");
		assertEquals("StateFailed", client.checkin(noTitle, "/Users/d/left.ai", "l", "/Users/d/right.ai", "r").state);

		HashMap<String, ArrayList> receipts = client.upload("/Users/d/left.ai", "l");
		((ArrayList) receipts.values().iterator().next().get(1)).set(0, "receipt-never-issued");
		assertEquals("StateFailed", client.commitCheckin(packet("/Users/d/left.ai", null, null), receipts).state);
		assertEquals("", "" + client.mql("temp query bus * left * dump |").payload + client.mql("temp query bus * right * dump |").payload);
	}

	@Test
	public void groupsFilesByTheStoreTheClientGives() throws Exception {
		HashMap<String, ArrayList> files = new HashMap<>();
		files.put("/Users/d/given.ai", new ArrayList<>(java.util.Arrays.asList("", "generic", "ai", "STORE", "")));
		files.put("/Users/d/derived.ai", new ArrayList<>(java.util.Arrays.asList("", "generic", "ai", "", "")));
		HashMap<String, HashMap> tickets = (HashMap<String, HashMap>) client.send(header("Command", "getSingleTicketForFCSCheckin", "IntegrationName", WebAppRunner.INTEGRATION), files, false).payload;
		assertEquals(java.util.Set.of("STORE|STORE"), tickets.keySet());
		assertEquals("STORE", tickets.get("STORE|STORE").get("storeName"));
		assertEquals(2, ((ArrayList) tickets.get("STORE|STORE").get("locationFilesList")).size());
	}
}
