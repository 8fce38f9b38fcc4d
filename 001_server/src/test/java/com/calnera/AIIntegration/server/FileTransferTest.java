package com.calnera.AIIntegration.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** handleFileCommand, getCheckinCommandResponse and getCheckoutCommandResponse (IEFFileManager) through the servlet. */
public class FileTransferTest extends LoggedInJobTest {
	private static final String AI = "Adobe Illustrator", NOT_DONE = "StateNotCompleted";
	private static File tempDir;

	@BeforeClass
	public static void start() throws Exception {
		// The session's temp folder: <servlet context tempdir>/<remote address>_<millis of the login>.
		tempDir = runner.tempDir.listFiles((d, n) -> n.matches(".+_\\d+"))[0];
		// A first run outside the lock creates the iid's context, so a later start needs nothing of the stand-in's store.
		assertEquals(NOT_DONE, send(lockUnlockContent(), "Command", "handleLockUnlockExCommand").state);
		poll("getCommandResponse");
	}

	private static WebAppRunner.Reply send(Object content, String... keyValues) throws Exception {
		HashMap<String, String> h = WebAppRunner.header(keyValues);
		h.put("IntegrationName", AI);
		h.put("iid", "1");
		// Byte arrays are sent as the raw body. Everything else is serialized with the header.
		return content instanceof byte[] ? client.sendRaw(h, (byte[]) content) : client.send(h, content, false);
	}

	/** A lock/unlock request with an empty object list: a real async operation that needs no seeded object. */
	private static IEFXmlNode lockUnlockContent() throws Exception { return MCADXMLUtils.parse("<cadobjectlist/>", "UTF8"); }

	private static WebAppRunner.Reply poll(String command) throws Exception {
		return client.poll(WebAppRunner.header("Command", command, "IntegrationName", AI, "iid", "1"));
	}

	/** Starts handleLockUnlockExCommand and polls it once while the stand-in store is locked (the bean is still running), then polls to the end. */
	private static WebAppRunner.Reply[] startAndPoll(String command) throws Exception {
		WebAppRunner.Reply first;
		// relies on the stand-in's store lock: the bean waits for it, so the operation runs until the block ends
		synchronized (stub.Store.class) {
			assertEquals(NOT_DONE, send(lockUnlockContent(), "Command", "handleLockUnlockExCommand").state);
			// Sent while the block holds the stub.Store lock, so the running operation cannot
			// finish and this reply must be StateNotCompleted.
			first = send(null, "Command", command);
		}
		// The second poll runs after the lock is released and waits for the end.
		return new WebAppRunner.Reply[] {first, poll(command)};
	}

	@Test
	public void fileSentInPartsLiesInSessionTempFolder() throws Exception {
		byte[] part1 = "first part|".getBytes("UTF-8"), part2 = "second part".getBytes("UTF-8"), other = {1, 2, 3};
		// FileOpen starts the file, Append adds to it, and FileOpenClose writes a whole file in
		// one request.
		assertEquals("StateSuccessful", send(part1, "Command", "handleFileCommand", "FileName", "a.ai", "FileStatus", "FileOpen").state);
		assertEquals("StateSuccessful", send(part2, "Command", "handleFileCommand", "FileName", "a.ai", "FileStatus", "Append").state);
		assertEquals("StateSuccessful", send(other, "Command", "handleFileCommand", "FileName", "b.ai", "FileStatus", "FileOpenClose").state);
		assertEquals("first part|second part", new String(Files.readAllBytes(new File(tempDir, "a.ai").toPath()), "UTF-8"));
		assertArrayEquals(other, Files.readAllBytes(new File(tempDir, "b.ai").toPath()));
	}

	@Test
	public void fileNameLeavingTempFolderIsRefused() throws Exception {
		// A name that climbs out of the session folder is refused, and nothing is written above
		// it.
		WebAppRunner.Reply r = send(new byte[] {1}, "Command", "handleFileCommand", "FileName", "../escape.ai", "FileStatus", "FileOpen");
		assertEquals("StateFailed", r.state);
		assertTrue(String.valueOf(r.payload), String.valueOf(r.payload).contains("Invalid file name"));
		assertFalse(new File(tempDir.getParentFile(), "escape.ai").exists());
	}

	/** A finished upload keeps no file open (this JVM runs the webapp): FileOpenClose closes its stream, a new file closes the chunked one before it. */
	@Test
	public void finishedUploadsLeaveNoFileOpen() throws Exception {
		assertEquals("StateSuccessful", send("part 1|".getBytes("UTF-8"), "Command", "handleFileCommand", "FileName", "c.ai", "FileStatus", "FileOpen").state);
		assertEquals("StateSuccessful", send("part 2".getBytes("UTF-8"), "Command", "handleFileCommand", "FileName", "c.ai", "FileStatus", "Append").state);
		assertEquals("StateSuccessful", send("whole".getBytes("UTF-8"), "Command", "handleFileCommand", "FileName", "d.ai", "FileStatus", "FileOpenClose").state);
		assertEquals("part 1|part 2", new String(Files.readAllBytes(new File(tempDir, "c.ai").toPath()), "UTF-8"));
		List<String> open = new ArrayList<>();
		// Lists the open descriptors of this JVM through /proc, so this test only runs on Linux.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			// A descriptor can close between listing and reading. Those are skipped.
			for (Path fd : fds) try { open.add(Files.readSymbolicLink(fd).toString()); } catch (IOException closedMeanwhile) {}
		}
		// Only files under the session temp folder count. The directory stream's own descriptor
		// and all others are dropped.
		open.removeIf(path -> !path.startsWith(tempDir.getPath()));
		assertTrue(open.toString(), open.isEmpty());
	}

	/**
	 * The timeout ends the test if an operation never finishes and the poll keeps waiting.
	 */
	@Test(timeout = 60000)
	public void checkinResponseAnswersAsGetCommandResponse() throws Exception {
		// The same operation runs twice. The getCommandResponse run gives the replies that the
		// checkin response must match.
		WebAppRunner.Reply[] expected = startAndPoll("getCommandResponse"), got = startAndPoll("getCheckinCommandResponse");
		assertEquals(NOT_DONE, got[0].state);
		assertEquals(expected[0].payload, got[0].payload);
		assertEquals("StateSuccessful", got[1].state);
		assertEquals(((IEFXmlNode) expected[1].payload).getXmlString(), ((IEFXmlNode) got[1].payload).getXmlString());
	}

	/** No operation in the code replies with files (the checkout bean replies {FCSTicketInfo, XMLInfo}): a completed other reply sends the state alone. */
	@Test(timeout = 60000)
	public void checkoutResponseAnswersNotCompletedWhileRunning() throws Exception {
		WebAppRunner.Reply[] got = startAndPoll("getCheckoutCommandResponse");
		assertEquals(NOT_DONE, got[0].state);
		assertEquals("StateSuccessful", got[1].state);
		// A completed operation that is not a check-out replies with its state and a null payload.
		assertNull(got[1].payload);
	}
}
