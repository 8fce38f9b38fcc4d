/*
 * Sends single query commands through the servlet on the class's shared logged-in client: raw MQL,
 * a JPO call, symbolic-to-actual name lookup and a type kind-of check. send adds the integration
 * name and iid 1 to the given headers and passes content as the request body.
 */
package com.calnera.AIIntegration.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** handleMQLCommand, handleJPOCommand, getActualNameFromSymbolicName and getIsKindOf through the servlet, after login. */
public class QueryCommandsTest extends LoggedInJobTest {
	private static final String AI = "Adobe Illustrator";

	private static WebAppRunner.Reply send(Object content, String... keyValues) throws Exception {
		// header takes alternating keys and values, starting with the key.
		java.util.HashMap<String, String> h = WebAppRunner.header(keyValues);
		h.put("IntegrationName", AI);
		h.put("iid", "1");
		return client.send(h, content, false);
	}

	@Test
	public void mqlCommand() throws Exception {
		String lib = "print bus AILibraryCacheConfig \"AI LibCacheConfig\" 1 select attribute[LastEventId] dump";
		WebAppRunner.Reply r = client.mql(lib);
		assertEquals("StateSuccessful", r.state);
		assertEquals("3", r.payload);
		// The modify writes 7, and the print that follows must read it back.
		assertEquals("StateSuccessful", client.mql("modify bus AILibraryCacheConfig \"AI LibCacheConfig\" 1 LastEventId 7").state);
		assertEquals("7", client.mql(lib).payload);
		// Without the revision the print is rejected as an incomplete command.
		r = client.mql("print bus AILibraryCacheConfig \"AI LibCacheConfig\"");
		assertEquals("StateFailed", r.state);
		assertTrue(r.payload.toString(), r.payload.toString().contains("Incomplete MQL command"));
	}

	@Test
	public void jpoCommand() throws Exception {
		// The list is the JPO's argument list; with an empty list it still returns the registered
		// integration name.
		WebAppRunner.Reply r = send(new ArrayList<String>(), "Command", "handleJPOCommand",
				"MSOfficeArgJPOName", "IEFGetRegisteredIntegrations", "MSOfficeArgJPOMethod", "getRegisteredIntegrations");
		assertEquals("StateSuccessful", r.state);
		assertEquals(AI, r.payload);
		r = send(new ArrayList<>(Arrays.asList("x")), "Command", "handleJPOCommand",
				"MSOfficeArgJPOName", "NoSuchProgram", "MSOfficeArgJPOMethod", "run");
		// An unknown program fails, and its name appears in the message.
		assertEquals("StateFailed", r.state);
		assertTrue(r.payload.toString(), r.payload.toString().contains("NoSuchProgram"));
	}

	@Test
	public void actualNameFromSymbolicName() throws Exception {
		assertEquals("Sketch Version", send("type_SketchVersion", "Command", "getActualNameFromSymbolicName").payload);
		// An unknown symbolic name is not a failure: the reply succeeds with an empty string.
		WebAppRunner.Reply r = send("type_NoSuchType", "Command", "getActualNameFromSymbolicName");
		assertEquals("StateSuccessful", r.state);
		assertEquals("", r.payload);
	}

	@Test
	public void isKindOf() throws Exception {
		// The list gives the child type first and the parent second: Sketch is a kind of
		// DOCUMENTS, but not the other way round.
		assertEquals("true", send(new ArrayList<>(Arrays.asList("type_Sketch", "type_DOCUMENTS")), "Command", "getIsKindOf").payload);
		assertEquals("false", send(new ArrayList<>(Arrays.asList("type_DOCUMENTS", "type_Sketch")), "Command", "getIsKindOf").payload);
	}
}
