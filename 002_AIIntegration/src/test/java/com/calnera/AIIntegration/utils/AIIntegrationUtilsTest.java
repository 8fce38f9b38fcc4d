/*
 * Exercises the utils package with JUnit 4: each test builds its input in memory or in a temporary
 * file, calls the utility under test and checks the result against values written out in the test.
 * The tests share no state, and only the file-hash test uses the temporary folder.
 */
package com.calnera.AIIntegration.utils;

import static org.junit.Assert.*;

import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs of the utils package: the wire format, XML parsing, config objects, exceptions and file hash codes.
 */
public class AIIntegrationUtilsTest
{
	/**
	 * JUnit creates a fresh folder before each test and deletes it, with its files, afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void wireFormatReadsObjectsInOrderAndLeavesRawBytes() throws Exception
	{
		HashMap header = new HashMap();
		header.put("Command", "handleFileCommand");
		ArrayList payload = new ArrayList(Arrays.asList("a", "b"));
		byte[] raw = {1, 2, 3};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Header, payload and raw bytes go into one stream in this order and are read back in the
		// same order.
		new MCADParamHandler().setParametersOnHTTPPacket(out, header);
		MCADUtil.writeObjectToStream(payload, out, true);
		out.write(raw);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals(header, new MCADParamHandler().getParametersFromHTTPPacket(in));
		assertEquals(payload, MCADUtil.readObjectFromStream(in, true));
		// Getting back exactly {1, 2, 3} shows that the two reads above stopped at the end of
		// their own data and left the trailing bytes unread.
		assertArrayEquals(raw, in.readAllBytes());
	}

	@Test
	public void parseBuildsCommandTree() throws Exception
	{
		// Inside cadobject, the text "t" comes before the CDATA section, so the CDATA node is
		// element 1, not element 0.
		String xml = "<?xml version=\"1.0\"?><command cname=\"x\"><cadobjectlist><cadobject busid=\"1\" name=\"a\">t<![CDATA[a<b]]></cadobject></cadobjectlist></command>";
		// The parse result is a root above the document element, so command is fetched as its
		// child.
		IEFXmlNodeImpl root = (IEFXmlNodeImpl)MCADXMLUtils.parse(xml, "UTF8");
		IEFXmlNodeImpl command = root.getChildByName("command");
		assertEquals("x", command.getAttribute("cname"));
		IEFXmlNode cadObject = MCADXMLUtils.getChildNodeWithName(MCADXMLUtils.getChildNodeWithName(command, "cadobjectlist"), "cadobject");
		assertEquals("1", cadObject.getAttribute("busid"));
		assertEquals(IEFXmlNodeImpl.CDSECTION, ((IEFXmlNode)cadObject.elements().get(1)).getType());
		// Filtering by CDSECTION keeps only that one node, which is the same as the slice from 1
		// to 2.
		assertEquals(cadObject.elements().subList(1, 2), ((IEFXmlNodeImpl)cadObject).elements(IEFXmlNodeImpl.CDSECTION));
		// The lookup checks direct children only; cadobject is a grandchild of command, so the
		// result is null.
		assertNull(MCADXMLUtils.getChildNodeWithName(command, "cadobject"));
		// Serializing must give back the input exactly, including the declaration and the CDATA,
		// and a second parse must not change it.
		assertEquals(xml, root.getXmlString());
		assertEquals(xml, MCADXMLUtils.parse(root.getXmlString(), "UTF8").getXmlString());
	}

	@Test
	public void globalConfigReadsRelationshipAndLibraryMappings() throws Exception
	{
		MCADGlobalConfigObject gco = new MCADGlobalConfigObject();
		// Each newline-separated line has the form "cadRel|mxRel,direction".
		gco.setRelationshipMap("reference|Reference Document,from\nassociate|Associate Sketch,to");
		gco.setRelationshipClassMap("reference|DerivedOutputLike");
		HashMap relTable = new HashMap();
		relTable.put("Reference Document", "from");
		// The class map gives DerivedOutputLike only "reference", so the "associate" line is left
		// out of the table.
		assertEquals(relTable, gco.getRelationshipsOfClass("DerivedOutputLike"));
		assertEquals("reference", gco.getCADRelFromMxRel("Reference Document"));
		// A relationship that is not mapped gives "" rather than null.
		assertEquals("", gco.getCADRelFromMxRel("EBOM"));
		gco.setBusTypeMap("ai|Sketch,Sketch Version");
		assertEquals("", gco.getMappedCADType("Part"));
		gco.setAICADTypeLibTypeMapping("pdf|PDF Library\nai|AI Library Sketch,AI Library Symbol");
		// The part after the bar is split on commas into a list, in order.
		assertEquals(Arrays.asList("AI Library Sketch", "AI Library Symbol"), gco.getMappedLibraryType("ai"));
	}

	@Test
	public void localConfigWithoutIgnoreListAndExceptionWithPlainCause() throws Exception
	{
		MCADLocalConfigObject lco = new MCADLocalConfigObject(null);
		HashMap prefs = new HashMap();
		prefs.put("IEF-IntegrationToGCOMapping", "Adobe Illustrator|AI GCO");
		// The preference value "integration|GCO" becomes a map from the integration name to the
		// GCO name.
		lco.setGlobalPreferenceNameValMap(prefs);
		assertEquals("AI GCO", lco.getIntegrationNameGCONameMapping().get("Adobe Illustrator"));
		try
		{
			// createException must throw rather than return, and the message is the given text,
			// not the cause's "no object".
			MCADException.createException("lookup failed", new IllegalStateException("no object"));
			fail("nothing thrown");
		}
		catch (MCADException e)
		{
			assertEquals("lookup failed", e.getMessage());
		}
	}

	@Test
	public void fileHashIsBase64Md5AndCompares() throws Exception
	{
		File file = tmp.newFile();
		Files.write(file.toPath(), "design".getBytes());
		String hash = IEFFileMessageDigest.computeHashCodeForFile(file.getPath());
		assertEquals(java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest("design".getBytes())), hash);
		// new String gives a separate instance with the same characters, so the match must come
		// from comparing content.
		assertTrue(IEFFileMessageDigest.compareFileHash(hash, new String(hash)));
		Files.write(file.toPath(), "design2".getBytes());
		// After the content changes, the new digest differs from the stored one.
		assertFalse(IEFFileMessageDigest.compareFileHash(hash, IEFFileMessageDigest.computeHashCodeForFile(file.getPath())));
	}
}
