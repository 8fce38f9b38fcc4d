/*
 * Starts the webapp once for the class and posts commands to the SSO servlet with BASIC
 * credentials that the container checks against its realm. The tests read back the credentials the
 * container saw, log in through SSO and then reuse the same session on the commands servlet until
 * signing out, and check that a user without access is refused. Each test takes a new client, so
 * no HTTP session carries over from one test to another.
 */
package com.calnera.AIIntegration.server;

import static com.calnera.AIIntegration.server.WebAppRunner.header;
import static org.junit.Assert.*;

import com.calnera.AIIntegration.server.WebAppRunner.Client;
import com.calnera.AIIntegration.server.WebAppRunner.Reply;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;

import java.util.ArrayList;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Single sign-on through IEFSSOServlet behind the container's BASIC login. */
public class SSOTest {
	private static final String INTEG = "Adobe Illustrator";
	private static WebAppRunner runner;

	@BeforeClass public static void start() throws Exception { runner = new WebAppRunner(); }

	@AfterClass public static void stop() throws Exception { runner.stop(); }

	private static Reply ssoLogin(Client client, String user) throws Exception {
		// The user and password go out as the Authorization header, not in the header map.
		return client.sendSSO(header("Command", "handleSSOLoginCommand", "IntegrationName", INTEG, "Vault", client.vault,
				"IsOSWindows", "true", "ClientMachineName", "localhost", "Accept-Language", client.language), user, "secret");
	}

	@Test public void credentials() throws Exception {
		Reply reply = runner.client().sendSSO(header("Command", "getSSOCredentials"), "designer", "secret");
		assertEquals("StateSuccessful", reply.state);
		assertEquals("designer", ((Map) reply.payload).get("HttpServletRequest.remoteUser"));
		assertEquals("BASIC", ((Map) reply.payload).get("HttpServletRequest.authType"));
		// Without credentials the container answers 401, so the reply has no state.
		assertEquals(401, runner.client().sendSSO(header("Command", "getSSOCredentials"), null, null).status);
	}

	@Test public void loginCommandsThenSignOut() throws Exception {
		Client client = runner.client();
		Reply login = ssoLogin(client, "designer");
		assertEquals(login.toString(), "StateSuccessful", login.state);
		// The fourth element of the login payload is the user name.
		assertEquals("designer", ((ArrayList) login.payload).get(3));
		// This goes to the commands servlet with the same session cookie, so the SSO login applies
		// there too.
		Reply gco = client.send(header("Command", "getGlobalConfigObject", "IntegrationName", INTEG));
		assertEquals("StateSuccessful", gco.state);
		assertTrue(gco.payload instanceof MCADGlobalConfigObject);

		assertEquals("StateSuccessful", client.mql("print system casesensitive").state);
		assertEquals("StateSuccessful", client.sendSSO(header("Command", "removeSSOCredentials"), "designer", "secret").state);
		// After removeSSOCredentials the session no longer serves MQL, and the reply payload
		// reports timed out.
		assertTrue(client.mql("print system casesensitive").payload.toString().contains("timed out"));
	}

	@Test public void outsiderRefused() throws Exception {
		Reply reply = ssoLogin(runner.client(), "outsider");
		assertEquals("StateFailed", reply.state);
		assertTrue(String.valueOf(reply.payload), String.valueOf(reply.payload).contains("outsider has no access to the integration"));
	}
}
