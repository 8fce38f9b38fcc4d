/*
 * Starts the webapp once for the class, logs in as designer, reads from the login's local config
 * whether the integration zips file operations, and checks in front.ai to get its busid. The tests
 * then send the working-set query, with content deflated per that flag, poll getCommandResponse
 * while the reply is StateNotCompleted, and compare each returned cadobject with the bus object
 * read back through MQL. The static runner, client (one HTTP session), zip and id are shared by
 * all tests and must be set in start before any test runs.
 */
package com.calnera.AIIntegration.server;

import static com.calnera.AIIntegration.server.WebAppRunner.INTEGRATION;
import static com.calnera.AIIntegration.server.WebAppRunner.header;
import static com.calnera.AIIntegration.server.WebAppRunner.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Working-set query (handleQueryWorkingsetCommand, polled through getCommandResponse) through the servlet. */
public class QueryWorkingsetTest {
	private static WebAppRunner runner;
	private static WebAppRunner.Client client;
	private static boolean zip;
	private static String id;

	@BeforeClass
	public static void start() throws Exception {
		runner = new WebAppRunner();
		client = runner.client();
		WebAppRunner.Reply login = client.login("designer", "secret", INTEGRATION);
		// The login payload is a List whose first element is the local config; the flag it gives
		// decides the compressed argument of every later send.
		zip = ((MCADLocalConfigObject) ((List) login.payload).get(0)).isUseZipInFileOperationsFlagOn(INTEGRATION);
		// A null busid makes the packet create a new Sketch named front; the trailing pair is the
		// uploaded file's path and content.
		id = WebAppRunner.busIds(client.checkin(packet("/Users/d/front.ai", null, null), "/Users/d/front.ai", "front 1")).get(0);
	}

	@AfterClass
	public static void stop() throws Exception { runner.stop(); }

	/** Queries the working set for front.ai and never.ai; per file: status|mx_type|revision|mxversion|lock|busid. */
	private static List<String> query() throws Exception {
		// getFirstChild skips the ROOT node that parse wraps around the document, so the command
		// element itself is sent.
		IEFXmlNode content = MCADXMLUtils.parse("<command><cadobjectlist><cadobject type=\"ai\" name=\"front\" filename=\"front.ai\" dirname=\"/Users/d\"/>"
				+ "<cadobject type=\"ai\" name=\"never\" filename=\"never.ai\" dirname=\"/Users/d\"/></cadobjectlist></command>", "UTF-8").getFirstChild();
		// poll(Reply) returns the reply at once unless it is StateNotCompleted, and otherwise
		// polls getCommandResponse for up to 20 s.
		WebAppRunner.Reply reply = client.poll(client.send(header("Command", "handleQueryWorkingsetCommand", "IntegrationName", INTEGRATION, "iid", ""), content, zip));
		assertEquals(reply.toString(), "StateSuccessful", reply.state);
		List<String> files = new ArrayList<>();
		for (Object o : ((IEFXmlNode) reply.payload).getChildrenByName("cadobject")) {
			IEFXmlNode n = (IEFXmlNode) o;
			// Each file becomes one pipe-joined row, so a test can compare whole rows as strings.
			files.add(n.getAttribute("status") + "|" + n.getAttribute("mx_type") + "|" + n.getAttribute("revision") + "|" + n.getAttribute("mxversion") + "|" + n.getAttribute("lock") + "|" + n.getAttribute("busid"));
		}
		return files;
	}

	@Test
	public void answersCheckedInAndUnknownFiles() throws Exception {
		// With dump '|' the MQL reply is type|revision|active version revision|locked, which split
		// gives as r[0] to r[3].
		String[] r = ((String) client.mql("print bus " + id + " select type revision from[Active Version].to.revision from[Active Version].to.locked dump |").payload).split("\\|");
		List<String> files = query();
		// The locked value is lowercased, so an MQL value of TRUE matches a lock attribute of
		// true.
		assertEquals("EXISTS|" + r[0] + "|" + r[1] + "|" + r[2] + "|" + r[3].toLowerCase() + "|" + id, files.get(0));
		// never.ai was never checked in: it must come back NEW or UNRECOGNIZED with the next four
		// fields empty and busid as the text null.
		assertTrue(files.get(1), files.get(1).matches("(NEW|UNRECOGNIZED)\\|\\|\\|\\|\\|null"));
		// A second query must give the same rows, so querying must not change what it reports.
		assertEquals(files, query());
	}

	@Test
	public void answersAFileWhoseObjectIsAVersionObject() throws Exception {
		String old = WebAppRunner.busIds(client.checkin(packet("/Users/d/old.ai", null, null), "/Users/d/old.ai", "old 1")).get(0);
		// The object is turned into a version object by setting its attribute through MQL.
		assertEquals("StateSuccessful", client.mql("modify bus " + old + " 'Is Version Object' True").state);
		IEFXmlNode content = MCADXMLUtils.parse("<command><cadobjectlist><cadobject type=\"ai\" name=\"old\" filename=\"old.ai\" dirname=\"/Users/d\"/></cadobjectlist></command>", "UTF-8").getFirstChild();
		WebAppRunner.Reply reply = client.poll(client.send(header("Command", "handleQueryWorkingsetCommand", "IntegrationName", INTEGRATION, "iid", ""), content, zip));
		assertEquals(reply.toString(), "StateSuccessful", reply.state);
		IEFXmlNode file = (IEFXmlNode) ((IEFXmlNode) reply.payload).getChildrenByName("cadobject").get(0);
		// Such an object still answers EXISTS with its own busid, and is also flagged
		// isolderversion true.
		assertEquals("EXISTS|true|" + old, file.getAttribute("status") + "|" + file.getAttribute("isolderversion") + "|" + file.getAttribute("busid"));
	}
}
