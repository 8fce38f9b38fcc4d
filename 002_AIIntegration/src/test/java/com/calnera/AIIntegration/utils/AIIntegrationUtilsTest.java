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
 * Jobs of the utils package: the wire format, XML parsing and file hash codes.
 */
public class AIIntegrationUtilsTest
{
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
		new MCADParamHandler().setParametersOnHTTPPacket(out, header);
		MCADUtil.writeObjectToStream(payload, out, true);
		out.write(raw);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals(header, new MCADParamHandler().getParametersFromHTTPPacket(in));
		assertEquals(payload, MCADUtil.readObjectFromStream(in, true));
		assertArrayEquals(raw, in.readAllBytes());
	}

	@Test
	public void parseBuildsCommandTree() throws Exception
	{
		String xml = "<?xml version=\"1.0\"?><command cname=\"x\"><cadobjectlist><cadobject busid=\"1\" name=\"a\">t<![CDATA[a<b]]></cadobject></cadobjectlist></command>";
		IEFXmlNodeImpl root = (IEFXmlNodeImpl)MCADXMLUtils.parse(xml, "UTF8");
		IEFXmlNodeImpl command = root.getChildByName("command");
		assertEquals("x", command.getAttribute("cname"));
		IEFXmlNode cadObject = MCADXMLUtils.getChildNodeWithName(MCADXMLUtils.getChildNodeWithName(command, "cadobjectlist"), "cadobject");
		assertEquals("1", cadObject.getAttribute("busid"));
		assertEquals(IEFXmlNodeImpl.CDSECTION, ((IEFXmlNode)cadObject.elements().get(1)).getType());
		assertNull(MCADXMLUtils.getChildNodeWithName(command, "cadobject"));
		assertEquals(xml, root.getXmlString());
		assertEquals(xml, MCADXMLUtils.parse(root.getXmlString(), "UTF8").getXmlString());
	}

	@Test
	public void fileHashIsBase64Md5AndCompares() throws Exception
	{
		File file = tmp.newFile();
		Files.write(file.toPath(), "design".getBytes());
		String hash = IEFFileMessageDigest.computeHashCodeForFile(file.getPath());
		assertEquals(java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest("design".getBytes())), hash);
		assertTrue(IEFFileMessageDigest.compareFileHash(hash, new String(hash)));
		Files.write(file.toPath(), "design2".getBytes());
		assertFalse(IEFFileMessageDigest.compareFileHash(hash, IEFFileMessageDigest.computeHashCodeForFile(file.getPath())));
	}
}
