/*
 * Drives check-in end to end through the servlet with the logged-in client of LoggedInJobTest,
 * then checks the outcome with MQL queries and with the files held by stub.Store. The tests cover
 * new designs and new versions, failures that must leave no objects behind, and the grouping of
 * files into FCS tickets. They also cover the reply stream of a failed background operation,
 * skipped unselected nodes, check-in with AcquireLockOnCheckin off, the type a dependent document
 * links to, and the owner after a failed check-in. Some tests use a second session from login(),
 * and one changes the GCO and restores it in a finally block.
 */
package com.calnera.AIIntegration.server;

import static com.calnera.AIIntegration.server.WebAppRunner.busIds;
import static com.calnera.AIIntegration.server.WebAppRunner.header;
import static com.calnera.AIIntegration.server.WebAppRunner.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.AIIntegration.utils.MCADXMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Check-in (getSingleTicketForFCSCheckin, upload, createMetadataAndCommitEFCSReceiptsForCheckin) through the servlet. */
public class CheckinTest extends LoggedInJobTest {
	@BeforeClass
	public static void start() throws Exception {
		// getRequestHeaderDetails runs once before any test, and every check-in in the tests
		// relies on its success.
		assertEquals("StateSuccessful", client.send(header("Command", "getRequestHeaderDetails")).state);
	}

	/** The file of the object in format generic, as MQL lists it, and its bytes in the stand-in's store. */
	private static String file(String id) throws Exception {
		// The name comes from a pipe-dumped MQL select of the generic format's file name, and the
		// result is "name:content", for example "front.ai:front 1".
		String name = (String) client.mql("print bus " + id + " select format[generic].file.name dump |").payload;
		return name + ":" + new String(Files.readAllBytes(stub.Store.get().fileOf(id, "generic", name).toPath()), "UTF-8");
	}

	@Test
	public void checksInNewDesignsAndNewVersions() throws Exception {
		// packet takes a path, a busid and a revision per file, with null for both meaning a new
		// design. checkin pairs each path with the content uploaded for it.
		List<String> ids = busIds(client.checkin(packet("/Users/d/front.ai", null, null, "/Users/d/back.ai", null, null),
				"/Users/d/front.ai", "front 1", "/Users/d/back.ai", "back 1"));
		assertNotEquals(ids.get(0), ids.get(1));
		assertEquals("front.ai:front 1", file(ids.get(0)));
		assertEquals("back.ai:back 1", file(ids.get(1)));
		assertEquals("Sketch|front|A", client.mql("print bus " + ids.get(0) + " select type name revision dump |").payload);

		// A second check-in with the id and revision A must return that same single id, so it
		// makes a new version of the design and not a new design.
		assertEquals(ids.subList(0, 1), busIds(client.checkin(packet("/Users/d/front.ai", ids.get(0), "A"), "/Users/d/front.ai", "front 2")));
		assertEquals("front.ai:front 2", file(ids.get(0)));
		// The latest version's revision must be A.2, and its Title must be the file name.
		assertEquals("A.2|front.ai", client.mql("print bus " + ids.get(0) + " select 'from[Latest Version].to.revision' 'from[Latest Version].to.attribute[Title]' dump |").payload);
	}

	@Test
	public void failedCheckinLeavesNothing() throws Exception {
		// The greedy group keeps everything before the last <attribute> element on its line, so
		// that one element is cut out of the packet. The check-in must then fail.
		String noTitle = packet("/Users/d/left.ai", null, null, "/Users/d/right.ai", null, null).replaceFirst("(.*)<attribute>.*?</attribute>", "$1");
		assertEquals("StateFailed", client.checkin(noTitle, "/Users/d/left.ai", "l", "/Users/d/right.ai", "r").state);

		// upload returns the receipts per file. The first entry of the list at index 1 is
		// overwritten with a receipt the server never issued, so the commit must fail.
		HashMap<String, ArrayList> receipts = client.upload("/Users/d/left.ai", "l");
		((ArrayList) receipts.values().iterator().next().get(1)).set(0, "receipt-never-issued");
		assertEquals("StateFailed", client.commitCheckin(packet("/Users/d/left.ai", null, null), receipts).state);
		// Both queries must dump nothing, so neither failed attempt may leave an object named left
		// or right.
		assertEquals("", "" + client.mql("temp query bus * left * dump |").payload + client.mql("temp query bus * right * dump |").payload);
	}

	@Test
	public void groupsFilesByTheStoreTheClientGives() throws Exception {
		HashMap<String, ArrayList> files = new HashMap<>();
		// Each file list holds its store at index 3: given.ai names STORE, while derived.ai leaves
		// it empty.
		files.put("/Users/d/given.ai", new ArrayList<>(java.util.Arrays.asList("", "generic", "ai", "STORE", "")));
		files.put("/Users/d/derived.ai", new ArrayList<>(java.util.Arrays.asList("", "generic", "ai", "", "")));
		HashMap<String, HashMap> tickets = (HashMap<String, HashMap>) client.send(header("Command", "getSingleTicketForFCSCheckin", "IntegrationName", WebAppRunner.INTEGRATION), files, false).payload;
		// Only one ticket key may result, so the file without a store joins the group of the store
		// the other file gives, and both files sit in its locationFilesList.
		assertEquals(java.util.Set.of("STORE|STORE"), tickets.keySet());
		assertEquals("STORE", tickets.get("STORE|STORE").get("storeName"));
		assertEquals(2, ((ArrayList) tickets.get("STORE|STORE").get("locationFilesList")).size());
	}

	@Test
	public void failedBackgroundOperationAnswersOnlyTheFailure() throws Exception {
		String noTitle = packet("/Users/d/untitled.ai", null, null).replaceFirst("<attribute>.*?</attribute>", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The request is written by hand so that the raw reply stream can be read. The header
		// comes first, then a list holding the packet's root node and the upload's receipts.
		MCADUtil.writeObjectToStream(header("Command", "createMetadataAndCommitEFCSReceiptsForCheckin", "IntegrationName", WebAppRunner.INTEGRATION, "iid", "",
				"ClientOSName", "MAC", "IsOSWindows", "false"), body, false);
		MCADUtil.writeObjectToStream(new ArrayList<>(Arrays.asList(MCADXMLUtils.parse(noTitle, "UTF-8").getFirstChild(), client.upload("/Users/d/untitled.ai", "u"))), body, false);
		InputStream in = new ByteArrayInputStream(client.http("POST", WebAppRunner.COMMANDS, body.toByteArray(), null, null));
		// The stream holds the reply header, whose ResponseState must be StateFailed, then exactly
		// one more object, and after that nothing.
		assertEquals("StateFailed", ((HashMap) MCADUtil.readObjectFromStream(in, false)).get("ResponseState"));
		MCADUtil.readObjectFromStream(in, false);
		assertEquals("no reply after the failure", 0, in.available());
	}

	@Test
	public void unselectedObjectOfUnknownTypeWithoutRevisionIsSkipped() throws Exception {
		// The added node is an unselected pdf with an empty mx_type and no revision. The check-in
		// of chosen.ai must still succeed and store its file.
		String withOther = packet("/Users/d/chosen.ai", null, null).replace("</cadobjectlist>", "<cadobject type=\"pdf\" selected=\"false\" status=\"new\" cadid=\"2\" "
				+ "name=\"other\" mx_type=\"\" isRevise=\"false\" isSaveAs=\"false\" dirname=\"/Users/d\" mxdirname=\"/Users/d\" filename=\"other.pdf\"/></cadobjectlist>");
		String id = busIds(client.checkin(withOther, "/Users/d/chosen.ai", "chosen 1")).get(0);
		assertEquals("chosen.ai:chosen 1", file(id));
	}

	@Test
	public void checksInNewVersionWithAcquireLockOff() throws Exception {
		String id = busIds(client.checkin(packet("/Users/d/unlocked.ai", null, null), "/Users/d/unlocked.ai", "unlocked 1")).get(0);
		// The GCO is changed through MQL and restored in finally, so later tests see the lock
		// setting on again even when an assertion here fails.
		assertEquals("StateSuccessful", client.mql("modify bus AdobeIllustratorInteg-GlobalConfig 'AI GCO' 1 MCADInteg-AcquireLockOnCheckin false").state);
		try {
			// A second session, logged in after the change, checks in a new version, and it must
			// keep the same id and store the new content.
			WebAppRunner.Client other = login();
			assertEquals("StateSuccessful", other.send(header("Command", "getRequestHeaderDetails")).state);
			assertEquals(Arrays.asList(id), busIds(other.checkin(packet("/Users/d/unlocked.ai", id, "A"), "/Users/d/unlocked.ai", "unlocked 2")));
			assertEquals("unlocked.ai:unlocked 2", file(id));
		} finally {
			client.mql("modify bus AdobeIllustratorInteg-GlobalConfig 'AI GCO' 1 MCADInteg-AcquireLockOnCheckin true");
		}
	}

	@Test
	public void productFamilySketchOfVersionCheckinTakesTheDesignsType() throws Exception {
		// A direct connection as designer creates the Product Family object in stub.Store before
		// any packet refers to it.
		matrix.db.Context session = new matrix.db.Context(null);
		session.setUser("designer");
		session.setPassword("secret");
		session.connect();
		stub.Store.get().create(session, "Product Family", "Family One", "A", "Product", "eService Production");
		String id = busIds(client.checkin(packet("/Users/d/family.ai", null, null), "/Users/d/family.ai", "family 1")).get(0);
		busIds(client.checkin(packet("/Users/d/technical.ai", null, null).replace("mx_type=\"Sketch\"", "mx_type=\"AI Technical Sketch\"")
				.replace(" filename=", " formatlist=\"generic\" filename="), "/Users/d/technical.ai", "technical 1"));
		// The depdoc node names the Product Family object by type, name and revision, quoted with
		// &quot; entities. It carries family.png along with a version check-in of the family
		// design.
		String withFamily = packet("/Users/d/family.ai", id, "A").replace("</cadobjectlist>", "<cadobject type=\"depdoc\" selected=\"true\" cadid=\"2\" parentid=\"1\" "
				+ "busidlist=\"Product Family&quot; &quot;Family One&quot; &quot;A\" formatlist=\"generic\" filename=\"family.png\" mxdirname=\"/Users/d\" productList=\"\" "
				+ "CCPrimaryList=\"false\" ProductPrimaryList=\"false\" SketchPrimaryList=\"false\" layerToDeleteList=\"\" sketchListForLayerDelete=\"\" "
				+ "productListForLayerDelete=\"\" primaryListForLayerDelete=\"\"/></cadobjectlist>");
		busIds(client.checkin(withFamily, "/Users/d/family.ai", "family 2", "/Users/d/family.png", "png"));
		// The family's Reference Document must point to a Sketch with policy Document, which is
		// the family design's type and not AI Technical Sketch.
		assertEquals("Sketch|Document", client.mql("print bus 'Product Family' 'Family One' A select 'from[Reference Document].to.type' 'from[Reference Document].to.policy' dump |").payload);
	}

	@Test
	public void failureAfterImageCleanupGivesTheUserBackTheContext() throws Exception {
		WebAppRunner.Client other = login();
		assertEquals("StateSuccessful", other.send(header("Command", "getRequestHeaderDetails")).state);
		// The first depdoc names an Image Holder object, and the second names a Customer Choice
		// that does not exist, so this check-in must fail.
		String depdocs = "<cadobject type=\"depdoc\" selected=\"true\" cadid=\"2\" parentid=\"1\" busidlist=\"Image Holder&quot; &quot;cleanup&quot; &quot;1\" formatlist=\"generic\" "
				+ "filename=\"cleanup.png\" mxdirname=\"/Users/d\"/><cadobject type=\"depdoc\" selected=\"true\" cadid=\"3\" parentid=\"1\" "
				+ "busidlist=\"Customer Choice&quot; &quot;No Such Choice&quot; &quot;A\" formatlist=\"generic\" filename=\"choice.png\" mxdirname=\"/Users/d\"/>";
		assertEquals("StateFailed", other.checkin(packet("/Users/d/cleanup.ai", null, null).replace("</cadobjectlist>", depdocs + "</cadobjectlist>"),
				"/Users/d/cleanup.ai", "c", "/Users/d/cleanup.png", "p", "/Users/d/choice.png", "q").state);
		// The same session then checks in again, and the new object's owner must be designer.
		String id = busIds(other.checkin(packet("/Users/d/after.ai", null, null), "/Users/d/after.ai", "after 1")).get(0);
		assertEquals("designer", other.mql("print bus " + id + " select owner dump").payload);
	}
}
