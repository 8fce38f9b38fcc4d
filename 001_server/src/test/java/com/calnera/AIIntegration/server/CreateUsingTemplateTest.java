/*
 * Tests creating a design from a template object through handleCreateUsingTemplateCommand, with
 * session iid "1". start lifts the GCO's enforced auto-naming and reads the id of the seeded
 * template, and create builds the request XML around a given template id. A success must give an
 * object with the request's name, policy and attributes and a copy of the template's file. An
 * unknown id must fail with the database's message.
 */
package com.calnera.AIIntegration.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import java.nio.file.Files;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/** handleCreateUsingTemplateCommand: a new design from the seeded template object, and from a template that does not exist. */
public class CreateUsingTemplateTest extends LoggedInJobTest {
	private static final String AI = "Adobe Illustrator";
	private static String templateId;

	@BeforeClass
	public static void start() throws Exception {
		// the seed's GCO enforces auto-naming; an administrator lifts it so the request's name is kept (GCO not loaded yet)
		assertEquals("StateSuccessful", client.mql("modify bus AdobeIllustratorInteg-GlobalConfig 'AI GCO' 1 IEF-Pref-IEF-UseAutoNameOption (DEFAULT)false").state);
		// The template id comes from an MQL dump of the template object's id.
		templateId = (String) client.mql("print bus 'AI Template Sketch' 'Blank Sketch Template' A select id dump").payload;
	}

	private static WebAppRunner.Reply send(Object content, String... keyValues) throws Exception {
		HashMap<String, String> h = WebAppRunner.header(keyValues);
		h.put("IntegrationName", AI);
		h.put("iid", "1");
		return client.send(h, content, false);
	}

	private static WebAppRunner.Reply create(String template) throws Exception {
		// Attributes are given as name|value text, and the description is read back later as the
		// Checkin Reason attribute.
		String xml = "<command autoname=\"false\"><cadobjectlist><cadobject templateobjectid=\"" + template + "\" type=\"ai\""
				+ " mx_type=\"Sketch\" name=\"Jacket Front\" policy=\"Document\" description=\"from template\" filename=\"jacket-front\">"
				+ "<attributelist><attribute>Language|English</attribute></attributelist></cadobject></cadobjectlist></command>";
		return send(MCADXMLUtils.parse(xml, "UTF8").getFirstChild(), "Command", "handleCreateUsingTemplateCommand");
	}

	@Test
	public void createFromTemplate() throws Exception {
		WebAppRunner.Reply r = create(templateId);
		assertEquals(r.toString(), "StateSuccessful", r.state);
		IEFXmlNode cadObject = ((IEFXmlNode) r.payload).getChildByName("cadobjectlist").getChildByName("cadobject");
		String id = cadObject.getAttribute("busid");
		// The file name "jacket-front" must come back with the .ai extension added, and the
		// revision must be A.
		assertEquals("Jacket Front|A|Document|English|from template|jacket-front.ai",
				client.mql("print bus " + id + " select name revision policy attribute[Language] 'attribute[Checkin Reason]' format[generic].file.name dump |").payload);
		// The new file's bytes must equal those of the template file blank-template.ai.
		assertArrayEquals(Files.readAllBytes(stub.Store.get().fileOf(templateId, "generic", "blank-template.ai").toPath()),
				Files.readAllBytes(stub.Store.get().fileOf(id, "generic", "jacket-front.ai").toPath()));
	}

	@Test
	public void unknownTemplate() throws Exception {
		WebAppRunner.Reply r = create("3021.99999.1.9");
		assertEquals("StateFailed", r.state);
		assertEquals("Business object '3021.99999.1.9' does not exist", r.payload);
	}
}
