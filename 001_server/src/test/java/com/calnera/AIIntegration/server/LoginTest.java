/*
 * Tests the session commands of IEFCommandsServlet against one webapp run shared by the class. The
 * commands cover login replies, the global config object, the request-header echo, abort, a
 * failing handler and logout. loggedIn gives a test its own freshly logged-in client, and
 * commandBeforeLogin uses a client that never logged in. Failure replies are compared word for
 * word, including the doubled spaces in the login messages.
 */
package com.calnera.AIIntegration.server;

import static com.calnera.AIIntegration.server.WebAppRunner.header;
import static org.junit.Assert.*;

import com.calnera.AIIntegration.server.WebAppRunner.Client;
import com.calnera.AIIntegration.server.WebAppRunner.Reply;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.MCADXMLUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Log in, global config object, request headers, abort and log out through IEFCommandsServlet. */
public class LoginTest {
	private static final String INTEG = "Adobe Illustrator";
	private static WebAppRunner runner;

	@BeforeClass public static void start() throws Exception { runner = new WebAppRunner(); }

	@AfterClass public static void stop() throws Exception { runner.stop(); }

	private static Client loggedIn() throws Exception {
		Client client = runner.client();
		assertEquals("StateSuccessful", client.login("designer", "secret", INTEG).state);
		return client;
	}

	@Test public void login() throws Exception {
		// A successful login returns a list of ten values: the local config object, the
		// integration's properties, four strings and further entries.
		Reply ok = runner.client().login("designer", "secret", INTEG);
		assertEquals(ok.toString(), "StateSuccessful", ok.state);
		List list = (List) ok.payload;
		assertEquals(10, list.size());
		// The local config maps the integration to the name of its global config object.
		assertEquals("AI GCO", ((MCADLocalConfigObject) list.get(0)).getGCONameForIntegration(INTEG));
		assertNotNull(((Properties) list.get(1)).getProperty("mcadIntegration.MCADCharset"));
		// Positions 2 to 5 hold false, the user name and two empty strings.
		assertEquals(Arrays.asList("false", "designer", "", ""), list.subList(2, 6));
		assertNotNull(list.get(6));
		Reply bad = runner.client().login("designer", "wrong", INTEG);
		// A wrong password comes back as a StateFailed reply whose payload is the message, not as
		// an exception.
		assertEquals(Arrays.asList("StateFailed", "Login failed: invalid user name or password."), Arrays.asList(bad.state, bad.payload));
		Reply outsider = runner.client().login("outsider", "secret", INTEG);
		// The doubled spaces are part of the reply and must match exactly.
		assertEquals(Arrays.asList("StateFailed", "User  outsider has no access to the integration  Adobe Illustrator."), Arrays.asList(outsider.state, outsider.payload));
	}

	@Test public void globalConfigObject() throws Exception {
		Client client = loggedIn();
		Reply gco = client.send(header("Command", "getGlobalConfigObject", "IntegrationName", INTEG));
		assertEquals(gco.toString(), "StateSuccessful", gco.state);
		MCADGlobalConfigObject g = (MCADGlobalConfigObject) gco.payload;
		// ai maps to both the design type and its version type, in that order.
		assertEquals(Arrays.asList("Sketch", "Sketch Version"), g.getMappedBusTypes("ai"));
		assertEquals("Document", g.getDefaultPolicyForType("Sketch"));
		// Asking for an integration the user cannot use fails; this message has single spaces,
		// unlike the login one.
		Reply none = client.send(header("Command", "getGlobalConfigObject", "IntegrationName", "Adobe Photoshop"));
		assertEquals(Arrays.asList("StateFailed", "User designer has no access to the integration Adobe Photoshop."), Arrays.asList(none.state, none.payload));
	}

	@Test public void commandBeforeLogin() throws Exception {
		Reply reply = runner.client().send(header("Command", "getGlobalConfigObject", "IntegrationName", INTEG));
		// Without a session, the server answers as if the session had timed out.
		assertEquals(Arrays.asList("StateFailed", "The server did not respond: your session has timed out. Please log in again."), Arrays.asList(reply.state, reply.payload));
	}

	@Test public void requestHeaderDetails() throws Exception {
		Reply reply = loggedIn().send(header("Command", "getRequestHeaderDetails"));
		assertEquals("StateSuccessful", reply.state);
		// The reply echoes the HTTP request headers as a map; the JSESSIONID cookie shows that the
		// login's session is sent.
		assertEquals("en-US", ((Map) reply.payload).get("Accept-Language"));
		assertTrue(((String) ((Map) reply.payload).get("Cookie")).startsWith("JSESSIONID="));
	}

	@Test public void abort() throws Exception {
		// Abort replies StateFailed with ErrorMessage as its payload; without that header it still
		// fails.
		Reply reply = loggedIn().send(header("Command", "handleAbortCommand", "IntegrationName", INTEG, "ErrorMessage", "Cancelled by user"));
		assertEquals(Arrays.asList("StateFailed", "Cancelled by user"), Arrays.asList(reply.state, reply.payload));
		assertEquals("StateFailed", loggedIn().send(header("Command", "handleAbortCommand", "IntegrationName", INTEG)).state);
	}

	/** A second check-out while the first one's transaction is open: the handler throws, and the client gets its message. */
	@Test public void handlerFailureIsReplied() throws Exception {
		Client client = loggedIn();
		HashMap<String, String> checkout = header("Command", "handleCheckoutCommand", "IntegrationName", INTEG, "iid", "");
		// The first checkout starts a job and leaves its transaction open, so it answers
		// StateNotCompleted.
		assertEquals("StateNotCompleted", client.send(checkout, MCADXMLUtils.parse("<checkout/>", "UTF-8"), false).state);
		Reply second = client.send(checkout, MCADXMLUtils.parse("<checkout/>", "UTF-8"), false);
		// The second checkout runs into the open transaction, and the handler's exception message
		// becomes the reply payload.
		assertEquals(Arrays.asList("StateFailed", "Transaction already active"), Arrays.asList(second.state, second.payload));
		// Polling for the first job's result afterwards also ends in StateFailed.
		assertEquals("StateFailed", client.poll(header("Command", "getCommandResponse", "IntegrationName", INTEG, "iid", "")).state);
	}

	@Test public void logout() throws Exception {
		Client client = loggedIn();
		String mql = "print person designer select name dump";
		// MQL works while logged in, fails after logout, and works again after a new login on the
		// same client.
		assertEquals("StateSuccessful", client.mql(mql).state);
		Reply out = client.send(header("Command", "handleLogoutCommand", "IntegrationName", INTEG));
		assertEquals(Arrays.asList("StateSuccessful", "Logout successful."), Arrays.asList(out.state, out.payload));
		assertEquals("StateFailed", client.mql(mql).state);
		assertEquals("StateSuccessful", client.login("designer", "secret", INTEG).state);
		assertEquals("StateSuccessful", client.mql(mql).state);
	}
}
