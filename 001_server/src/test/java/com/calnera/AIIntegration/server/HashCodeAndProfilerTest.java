/*
 * Tests two server helpers against a connected context. IEFServerHashCodeUtil turns a stored
 * digest attribute into lines that each carry a prefix, and a missing attribute becomes an empty
 * string. MCADProfiler's static calls gather a count and a time for each task of a context, and
 * printProfileData writes them to System.out. Each test opens its own context through connect.
 * create makes a Document-policy Sketch whose Source value starts with the AICSE name that the
 * rebuilt digest shows as its prefix.
 */
package com.calnera.AIIntegration.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.utils.IEFFileMessageDigest;
import com.calnera.AIIntegration.utils.MCADProfiler;
import com.calnera.apps.domain.DomainObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import matrix.db.BusinessObject;
import matrix.db.Context;

import org.junit.Test;

/** The public calls that host code makes: IEFServerHashCodeUtil and MCADProfiler, on the stand-in. */
public class HashCodeAndProfilerTest {

	/** A connected context of the user (the stand-in's cache is kept per user). */
	private static Context connect(String user) throws Exception {
		Context context = new Context("");
		context.setUser(user);
		context.setPassword("secret");
		context.connect();
		return context;
	}

	private static DomainObject create(Context context, String name) throws Exception {
		// Every object created here gets the same Source value, so the digest test's two objects
		// differ only in whether the digest attribute is set.
		DomainObject object = DomainObject.newInstance(context, new BusinessObject("Sketch", name, "A", "eService Production"));
		object.create(context, "Document");
		object.setAttributeValue(context, "Source", "AICSE|Adobe Illustrator");
		return object;
	}

	@Test
	public void digestOfObjectIsRebuiltForItsCSE() throws Exception {
		Context context = connect("designer");
		MCADIntegrationSessionData sessionData = new MCADIntegrationSessionData(context, new MCADServerResourceBundle("en-US"));
		File dir = Files.createTempDirectory("digest").toFile();
		File first = new File(dir, "a.ai"), second = new File(dir, "b.ai");
		// The two files hold different content, so their hashes differ and the expected string
		// shows which entry is which.
		Files.write(first.toPath(), "first".getBytes());
		Files.write(second.toPath(), "second".getBytes());
		String firstHash = IEFFileMessageDigest.computeHashCodeForFile(first.getPath());
		String secondHash = IEFFileMessageDigest.computeHashCodeForFile(second.getPath());

		DomainObject withDigest = create(context, "digest-1");
		// The stored digest holds one filename|hash entry per line, in the order written here.
		withDigest.setAttributeValue(context, "IEF-FileMessageDigest", "a.ai|" + firstHash + "\nb.ai|" + secondHash);
		IEFServerHashCodeUtil hashCodeUtil = new IEFServerHashCodeUtil(sessionData, "Adobe Illustrator", "");
		// Each line gains an AICSE| prefix and keeps its order, so a.ai|<hash> becomes
		// AICSE|a.ai|<hash>. An object with no digest attribute yields an empty string rather than
		// null.
		assertEquals("AICSE|a.ai|" + firstHash + "\nAICSE|b.ai|" + secondHash, hashCodeUtil.getIEFMessageDigestForBO(withDigest));
		assertEquals("", hashCodeUtil.getIEFMessageDigestForBO(create(context, "digest-2")));
	}

	@Test
	public void profilePrintsEachTaskWithCountAndTime() throws Exception {
		Context context = connect("designer");
		// The instance is not kept; the test only builds one for this context before the static
		// taskStart and taskEnd calls.
		new MCADProfiler(context);
		// load runs twice and save once, so the report must show counts of 2 and 1.
		for (String task : new String[] { "load", "save", "load" }) {
			MCADProfiler.taskStart(context, task);
			// The 5 ms sleep keeps each measured duration above zero, which the [1-9] pattern
			// below requires.
			Thread.sleep(5);
			MCADProfiler.taskEnd(context, task);
		}
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is pointed at a buffer so the report can be checked. The finally block
		// restores it even if printing throws.
		System.setOut(new PrintStream(printed, true));
		try {
			MCADProfiler.printProfileData(context);
		} finally {
			System.setOut(out);
		}
		// Collapsing all whitespace lets one regex match a task's name, count and duration,
		// whatever line breaks or padding the report uses.
		String profile = printed.toString().replaceAll("\\s+", " ");
		assertTrue(profile, profile.matches(".*TaskName : load TaskCount : 2 TaskDuration : [1-9]\\d* .*"));
		assertTrue(profile, profile.matches(".*TaskName : save TaskCount : 1 TaskDuration : [1-9]\\d* .*"));
	}

	@Test
	public void profileMainRunsBeforeAnyInstance() throws Exception {
		// Calls main with no arguments on a context of a user for whom no profiler was built; the
		// test passes as long as nothing throws.
		MCADProfiler.main(connect("viewer"), new String[0]);
	}
}
