/*
 * Tests IEFCheckoutPage.submitPage without a server, on a page filled with node data the way the
 * page creator fills it. A Listener plays the client's part, and results are compared with texts
 * from the iefStringResource bundle. submitPage must refuse an empty selection, and it must also
 * refuse two revisions of one design selected together, in which case no selected page data is
 * left.
 */
package com.calnera.AIIntegration.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnera.AIIntegration.ui.IEFCheckoutPage;
import com.calnera.AIIntegration.ui.IEFUIObjectListener;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;

import java.util.HashMap;
import java.util.ResourceBundle;

import org.junit.Test;

/** The rules of IEFCheckoutPage.submitPage, on a page built as the page creator builds it. */
public class CheckoutPageTest {
	static final ResourceBundle STRINGS = ResourceBundle.getBundle("iefStringResource");

	/** The client's part: texts from the string resources; remembers the last callCommandHandler call. */
	static class Listener implements IEFUIObjectListener {
		String call;
		/**
		 * Records the integration name and call type as "name|type" and answers "true", so a test
		 * can see whether submitPage called it and how.
		 */
		public String callCommandHandler(String dataStr, String integName, String callType, boolean preDelete) { call = integName + "|" + callType; return "true"; }
		public MCADGlobalConfigObject getGCO(String integName) { return null; }
		public MCADLocalConfigObject getLCO() { return null; }
		public String getString(String key) { return STRINGS.getString(key); }
		/**
		 * The arguments are ignored, so messages are compared with the raw resource text.
		 */
		public String getString(String key, HashMap args) { return STRINGS.getString(key); }
		public boolean isDirectoryAliased(String type, String action) { return false; }
		public String getUserName() { return "designer"; }
		public String getUserHardlinkDirectory() { return ""; }
		public boolean isBrowserIRIXMozilla() { return false; }
	}

	/** A page with one unselected node per (object id, revision) pair, all of the design "front". */
	private static IEFCheckoutPage page(String... idRevs) {
		IEFCheckoutPage page = new IEFCheckoutPage();
		page.setListener(new Listener());
		page.createRootNode();
		for (int i = 0; i < idRevs.length; i += 2) {
			page.getRootNode().addChild(page, "node" + i, "front", idRevs[i], "unlocked");
			HashMap data = new HashMap();
			// Every node starts with Selected false and Version " ".
			data.put("Values", WebAppRunner.header("ID", idRevs[i], "Name", "front", "CADType", "ai", "Design", "Sketch", "Revision", idRevs[i + 1],
					"Version", " ", "Lock", "false", "Format", "generic", "FileName", "front.ai", "Selected", "false"));
			page.addObjectNodeData(idRevs[i], data);
		}
		return page;
	}

	@Test
	public void refusesEmptySelectionAndTwoRevisionsOfOneDesign() {
		// Nothing is selected, so submitPage returns the not-selected message.
		assertEquals(STRINGS.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected"), page("1.2.3.4", "A").submitPage("/tmp/co|true|true|true"));

		IEFCheckoutPage page = page("1.2.3.4", "A", "1.2.3.5", "B");
		page.changeSelectionForAll("true");
		String message = page.submitPage("/tmp/co|true|true|true");
		// The refusal text is the resource message, then a blank line, then the design line, then
		// one tab-indented line per revision. The order of the revision lines is not checked.
		assertTrue(message, message.startsWith(STRINGS.getString("mcadIntegration.Server.Message.ForSameObjectOfTypeAndNameDifferentVersionsHaveBeenSelectedForCheckout")
				+ "\n\nDesign : front\n") && message.contains("\tA : front\n") && message.contains("\tB : front\n"));
		assertEquals(null, page.getSelectedPageData());
	}
}
