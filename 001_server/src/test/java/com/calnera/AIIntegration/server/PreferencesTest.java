/*
 * Reads and writes the integration's preferences through the servlet. getPreferencesPageContent
 * returns an XML page whose lsettings and enforcedsettings nodes hold name/value attribute
 * entries, and page flattens one of them into a map. updatePreferences takes an lsettings node
 * that node builds in the same shape. Values are stored on the designer's MCADInteg-LocalConfig
 * object as integration|value, which lcoAttribute reads back by MQL.
 */
package com.calnera.AIIntegration.server;

import static com.calnera.AIIntegration.server.WebAppRunner.header;
import static org.junit.Assert.*;

import com.calnera.AIIntegration.server.WebAppRunner.Client;
import com.calnera.AIIntegration.server.WebAppRunner.Reply;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** getPreferencesPageContent and updatePreferences (IEFPreferencesManager). */
public class PreferencesTest extends LoggedInJobTest {
	private static final String INTEG = "Adobe Illustrator";

	/** name -> value of the page content's "lsettings" or "enforcedsettings" node. */
	private static Map<String, String> page(Client c, String part) throws Exception {
		Reply reply = c.send(header("Command", "getPreferencesPageContent", "IntegrationName", INTEG));
		assertEquals(String.valueOf(reply.payload), "StateSuccessful", reply.state);
		Map<String, String> settings = new HashMap<>();
		// Each attribute's name and value are the content of the first child of its name and value
		// nodes.
		for (Object a : ((IEFXmlNode) reply.payload).getChildByName(part).getChildrenByName("attribute"))
			settings.put(((IEFXmlNode) a).getChildByName("name").getFirstChild().getContent(), ((IEFXmlNode) a).getChildByName("value").getFirstChild().getContent());
		return settings;
	}

	private static String lcoAttribute(String attribute) throws Exception {
		// Prints one attribute of the designer's local config object; values come back as Adobe
		// Illustrator|value.
		return (String) client.mql("print bus MCADInteg-LocalConfig designer 1 select attribute[" + attribute + "] dump").payload;
	}

	private static IEFXmlNodeImpl node(String name, String... children) {
		// With no children this builds a bare tag. Each name/value pair adds one attribute entry,
		// so node("x", "a", "1") gives x holding an attribute with name a and value 1.
		IEFXmlNodeImpl node = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		node.setName(name);
		for (int i = 0; i < children.length; i += 2) {
			IEFXmlNodeImpl attribute = node("attribute"), nameNode = node("name"), valueNode = node("value");
			// The name is plain character data and the value a CDATA section, the same shape page
			// reads back.
			IEFXmlNodeImpl text = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA), cdata = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);
			text.setContent(children[i]);
			cdata.setContent(children[i + 1]);
			nameNode.addNode(text);
			valueNode.addNode(cdata);
			attribute.addNode(nameNode);
			attribute.addNode(valueNode);
			node.addNode(attribute);
		}
		return node;
	}

	@Test public void pageContent() throws Exception {
		Map<String, String> local = page(client, "lsettings"), enforced = page(client, "enforcedsettings");
		assertEquals("true", local.get("MCADInteg-LockObjectOnCheckout"));
		// The page shows the stored value without its integration prefix.
		assertEquals(INTEG + "|true", lcoAttribute("MCADInteg-LockObjectOnCheckout"));
		assertEquals("true", local.get("IEF-UseAutoNameOption"));
		assertEquals("true", enforced.get("IEF-UseAutoNameOption"));
		// Only settings the server enforces appear in enforcedsettings.
		assertFalse(enforced.containsKey("MCADInteg-LockObjectOnCheckout"));
	}

	@Test public void update() throws Exception {
		// Three settings are sent; IEF-UseAutoNameOption is enforced as true, so the false sent
		// for it must not take effect.
		Reply reply = client.send(header("Command", "updatePreferences", "IntegrationName", INTEG),
				node("lsettings", "MCADInteg-LockObjectOnCheckin", "true", "MCADInteg-WarnForFileOverwrite", "false", "IEF-UseAutoNameOption", "false"), false);
		assertEquals(String.valueOf(reply.payload), "StateSuccessful", reply.state);
		// The values must show for the current client and for a fresh login, so they are stored
		// and not just held in the session.
		for (Client c : new Client[] { client, login() }) {
			Map<String, String> local = page(c, "lsettings");
			assertEquals("true", local.get("MCADInteg-LockObjectOnCheckin"));
			assertEquals("false", local.get("MCADInteg-WarnForFileOverwrite"));
			assertEquals("true", local.get("IEF-UseAutoNameOption"));
		}
		assertEquals(INTEG + "|true", lcoAttribute("MCADInteg-LockObjectOnCheckin"));
		assertEquals(INTEG + "|false", lcoAttribute("MCADInteg-WarnForFileOverwrite"));
		assertEquals(INTEG + "|true", lcoAttribute("IEF-UseAutoNameOption"));
		// An updatePreferences call with no XML body fails.
		assertEquals("StateFailed", client.send(header("Command", "updatePreferences", "IntegrationName", INTEG)).state);
	}
}
