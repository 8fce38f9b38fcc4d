/*
 * Exercises the lock-unlock job through the servlet. handleLockUnlockExCommand takes a
 * cadobjectlist XML and answers StateNotCompleted, and the result arrives by polling. Two designs,
 * gear and cam, are checked in once for the whole class, and lock reads the active version's lock
 * state by MQL after each request. The test shows that each request toggles the lock whatever
 * action it names. It also shows that a list naming a missing object fails without changing the
 * object that exists.
 */
package com.calnera.AIIntegration.server;

import static com.calnera.AIIntegration.server.WebAppRunner.INTEGRATION;
import static com.calnera.AIIntegration.server.WebAppRunner.header;
import static com.calnera.AIIntegration.server.WebAppRunner.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import org.junit.BeforeClass;
import org.junit.Test;

/** Lock and unlock of checked-in designs (handleLockUnlockExCommand, polled with getCommandResponse) through the servlet. */
public class LockUnlockTest extends LoggedInJobTest {
	@BeforeClass
	public static void start() throws Exception {
		// Checks in gear.ai and cam.ai once for the class, as designs named gear and cam.
		assertEquals("StateSuccessful", client.checkin(packet("/Users/d/gear.ai", null, null, "/Users/d/cam.ai", null, null),
				"/Users/d/gear.ai", "gear", "/Users/d/cam.ai", "cam").state);
	}

	/** Sends a cadobjectlist with one cadobject per (name, action) pair and polls until the job is done. */
	private static WebAppRunner.Reply lockUnlock(String... nameActions) throws Exception {
		StringBuilder xml = new StringBuilder("<cadobjectlist>");
		// Steps through name/action pairs two at a time; cadid is the pair's index in the array
		// (0, 2, 4…), so each object gets its own id.
		for (int i = 0; i < nameActions.length; i += 2)
			xml.append("<cadobject dirname=\"/Users/d\" filename=\"").append(nameActions[i]).append(".ai\" format=\"generic\" action=\"")
					.append(nameActions[i + 1]).append("\" cadid=\"").append(i).append("\" type=\"ai\" mx_type=\"Sketch\" name=\"")
					.append(nameActions[i]).append("\" revision=\"A\"/>");
		WebAppRunner.Reply reply = client.send(header("Command", "handleLockUnlockExCommand", "IntegrationName", INTEGRATION, "iid", ""),
				MCADXMLUtils.parse(xml.append("</cadobjectlist>").toString(), "UTF-8"), false);
		// The job runs asynchronously: the first reply must be StateNotCompleted, and poll returns
		// the final reply.
		assertEquals("StateNotCompleted", reply.state);
		return client.poll(reply);
	}

	/** The status of each result node. */
	private static String statuses(WebAppRunner.Reply reply) {
		assertEquals(reply.toString(), "StateSuccessful", reply.state);
		StringBuilder b = new StringBuilder();
		// Builds a string such as gear=success, with one name=status entry per cadobject,
		// separated by spaces.
		for (Object o : ((IEFXmlNode) reply.payload).getChildrenByName("cadobject"))
			b.append(((IEFXmlNode) o).getAttribute("name")).append('=').append(((IEFXmlNode) o).getAttribute("status")).append(' ');
		return b.toString().trim();
	}

	/** locked|locker of the design's active version, as MQL prints it. */
	private static String lock(String name) throws Exception {
		// dump | joins the two selects with a bar, giving TRUE|designer, or FALSE| when there is
		// no locker.
		return (String) client.mql("print bus Sketch " + name + " A select 'from[Active Version].to.locked' 'from[Active Version].to.locker' dump |").payload;
	}

	@Test
	public void oneRequestTogglesTheLock() throws Exception {
		// The check-in kept the lock; whatever the action says, a request toggles it.
		assertEquals("TRUE|designer", lock("gear"));
		assertEquals("gear=success", statuses(lockUnlock("gear", "unlock")));
		assertEquals("FALSE|", lock("gear"));
		assertEquals("gear=success", statuses(lockUnlock("gear", "lock")));
		assertEquals("TRUE|designer", lock("gear"));
		// A second lock request unlocks, so the action attribute is not what decides the result.
		assertEquals("gear=success", statuses(lockUnlock("gear", "lock")));
		assertEquals("FALSE|", lock("gear"));

		// nothing was never checked in, so the whole request fails with a message saying it does
		// not exist.
		WebAppRunner.Reply reply = lockUnlock("cam", "lock", "nothing", "lock");
		assertEquals("StateFailed", reply.state);
		assertTrue(reply.toString(), String.valueOf(reply.payload).contains("does not exist"));
		// A processed cam would have toggled to FALSE; it is still locked, so the failed request
		// left it unchanged.
		assertEquals("TRUE|designer", lock("cam"));
	}
}
