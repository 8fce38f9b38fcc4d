/*
 * Runs a whole check-out through the servlet against one design that is checked in unlocked before
 * the tests. The check-out page content is fetched and a row is rendered, then the page is
 * submitted. handleCheckoutCommand returns an FCS ticket and the cadobject data, the file is
 * downloaded with the ticket, and the check-out is committed. Lock state is read by MQL on the
 * design's active version. A second test checks that a viewer gets no check-out page.
 */
package com.calnera.AIIntegration.server;

import static com.calnera.AIIntegration.server.WebAppRunner.INTEGRATION;
import static com.calnera.AIIntegration.server.WebAppRunner.header;
import static com.calnera.AIIntegration.server.WebAppRunner.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnera.AIIntegration.ui.IEFCheckoutPage;
import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/** Check-out (getCheckoutPageExContent, submitPage, handleCheckoutCommand, download, commitCheckoutCommand) through the servlet. */
public class CheckoutTest extends LoggedInJobTest {
	private static String id;

	@BeforeClass
	public static void start() throws Exception {
		// maintainlock is set to false so the version starts unlocked, which checksOutWithLock
		// asserts as "FALSE|".
		id = WebAppRunner.busIds(client.checkin(packet("/Users/d/front.ai", null, null).replace("maintainlock=\"true\"", "maintainlock=\"false\""), "/Users/d/front.ai", "front 1")).get(0);
	}

	/** Sends the command with its content and polls getCommandResponse while the reply is StateNotCompleted. */
	private static WebAppRunner.Reply run(WebAppRunner.Client client, String command, Object content) throws Exception {
		return client.poll(client.send(header("Command", command, "IntegrationName", INTEGRATION, "iid", ""), content, false));
	}

	/** Whether the version of the design is locked, and by whom (MQL). */
	private static String lockState() throws Exception {
		// Dumps locked and locker of the active version joined by "|". This gives "FALSE|" when
		// unlocked and "TRUE|designer" after a locked check-out by designer.
		return (String) client.mql("print bus " + id + " select 'from[Active Version].to.locked' 'from[Active Version].to.locker' dump |").payload;
	}

	private static HashMap pageRequest() {
		return header("cadType", "ai", "mxType", "Sketch", "objName", "front", "objRev", "A", "objID", id, "filename", "front.ai");
	}

	@Test
	public void checksOutWithLock() throws Exception {
		assertEquals("FALSE|", lockState());
		WebAppRunner.Reply reply = run(client, "getCheckoutPageExContent", pageRequest());
		IEFCheckoutPage page = (IEFCheckoutPage) reply.payload;
		CheckoutPageTest.Listener listener = new CheckoutPageTest.Listener();
		// The listener records the call that submitPage makes.
		page.setListener(listener);
		// the row: unlocked icon, name, file, revision A and version " " (the page gives no version of its own)
		String row = page.getTableData("Checkout");
		assertTrue(row, row.matches("(?s).*iconUnLocked.gif.*</a>front</td>.*>front.ai</td>.*nowrap>A</td>.*nowrap> </td>.*"));

		page.changeSelectionForAll("true");
		((HashMap) page.getObjectNodeData(id).get("Values")).put("Lock", "true");
		// The first field of the submit string comes back as the cadobject dirname checked below,
		// and submitPage must answer "true" after calling the listener with checkoutSelected.
		assertEquals("true", page.submitPage("/Users/d/co|true|true|false"));
		assertEquals(INTEGRATION + "|checkoutSelected", listener.call);
		reply = run(client, "handleCheckoutCommand", page.getSelectedPageData());
		assertEquals(reply.toString(), "StateSuccessful", reply.state);
		HashMap ticket = (HashMap) ((HashMap) reply.payload).get("FCSTicketInfo");
		IEFXmlNode cadobject = MCADXMLUtils.getChildNodeWithName(MCADXMLUtils.getChildNodeWithName(((IEFXmlNode) ((HashMap) reply.payload).get("XMLInfo")), "info"), "cadobjectlist").getChildByName("cadobject");
		assertEquals(id + "|front.ai|/Users/d/co", cadobject.getAttribute("busid") + "|" + cadobject.getAttribute("filename") + "|" + cadobject.getAttribute("dirname"));
		// The file is fetched from the ticket's actionURL with the URL-encoded ticket and the file
		// name, and it must hold the content that was checked in.
		byte[] file = client.http("GET", ticket.get("actionURL") + "?ticket=" + URLEncoder.encode((String) ticket.get("ticket"), "UTF-8") + "&name=front.ai", null, null, null);
		assertEquals("front 1", new String(file, "UTF-8"));

		assertEquals("StateSuccessful", client.send(header("Command", "commitCheckoutCommand", "IntegrationName", INTEGRATION, "iid", "")).state);
		// An abort sent after the commit must not undo it, so the lock stays with designer.
		client.send(header("Command", "handleAbortCommand", "IntegrationName", INTEGRATION, "iid", "", "ErrorMessage", "after the commit"));
		assertEquals("TRUE|designer", lockState());
	}

	@Test
	public void viewerMayNotCheckOut() throws Exception {
		WebAppRunner.Client viewer = runner.client();
		assertEquals("StateSuccessful", viewer.login("viewer", "secret", INTEGRATION).state);
		WebAppRunner.Reply reply = run(viewer, "getCheckoutPageExContent", pageRequest());
		// The viewer's request must fail with the no-check-out-access text as its payload,
		// compared as a pair of state and payload.
		assertEquals(Arrays.asList("StateFailed", CheckoutPageTest.STRINGS.getString("mcadIntegration.Server.Message.NoCheckoutAccessToUser")), Arrays.asList(reply.state, reply.payload));
	}
}
