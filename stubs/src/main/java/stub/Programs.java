// Stand-in of the PLM platform (host API that can't be had here): the platform programs (JPOs and tcl programs) the project calls.
package stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/** JPO methods (JPO.invoke) and tcl programs (MQL "execute program"), working on the store. */
public final class Programs {
	private Programs() { }

	public static Object invoke(Context c, String program, String[] initArgs, String method, String[] args) throws MatrixException {
		Store.get().check(c);
		// Only these program and method pairs exist in this stub, and any other call fails, where
		// the platform would run whatever program is installed.
		switch (program + "." + method) {
		case "MCADLocalConfigObjectActions.addLocalConfigObject": return localConfig(c, args[0], args[1], args[2], false);
		case "IEFSynchronizeAssignments.synchAssignmentsForUsers": return localConfig(c, Store.get().actualName("type_MCADInteg-LocalConfig"), args[0], "1", true);
		case "IEFGetRegisteredIntegrations.getRegisteredIntegrations": return registeredIntegrations();
		case "emxAICustomMenu.getCustomMenu": return customMenu();
		case "emxAICDMUtil.AIIsVersionable": return isVersionable(args[0]);
		case "emxMsoiGetTemplateObjectData.createStructure": return createFromTemplate(c, args);
		case "emxAICDMUtil.getDocumentRelationship": return documentRelationship((Map) JPO.unpackArgs(args));
		case "MCAD-GetTypesForTypeChooser.getTypesForTypeChooser": return typesForTypeChooser(JPO.unpackArgs(args));
		case "emxAIDerivedOutputCreateAndConnectJPO.executePostCheckinOperations": return postCheckin(args);
		case "FAOADSWrapper.processCCAndMaterial": return processCCAndMaterial(c, (Map) JPO.unpackArgs(args));
		case "MCADJPOUtils.getBoIdToCheckout": { // "true|id|policy" of the object that holds the files (args[2]: the object id)
			Store.Bus b = Store.get().bus(args[2]);
			return "true|" + b.id + "|" + b.policy;
		}
		default:
			throw new MatrixException("Program '" + program + "' with method '" + method + "' does not exist");
		}
	}

	/** A tcl program run by MQL "execute program NAME args". */
	public static String tcl(Context c, String name, List<String> args) throws MatrixException {
		Store s = Store.get();
		switch (name) {
		case "eServicecommonLookupSchemaName.tcl": {
			String sym = args.isEmpty() ? "" : args.get(0), actual = s.actualName(sym);
			return actual.isEmpty() ? "1|Error: no admin object for symbolic name '" + sym + "'" : "0|" + actual;
		}
		case "eServiceHelpAbout.tcl": {
			StringBuilder b = new StringBuilder("0");
			for (Store.Admin p : s.admins("product")) b.append('|').append(p.name).append('|').append(p.get("version"));
			return b.toString();
		}
		default: throw new MatrixException("Program '" + name + "' does not exist");
		}
	}

	private static String registeredIntegrations() {
		List<String> n = new ArrayList<>();
		for (Store.Admin a : Store.get().admins("integration")) n.add(a.name);
		return String.join("|", n);
	}

	/** Registered integrations the user's roles are assigned to (role property IEF-IntegrationAssignments, '|'-separated). */
	static List<String> assignedIntegrations(String user) {
		Store s = Store.get();
		List<String> assigned = new ArrayList<>(), out = new ArrayList<>();
		for (String r : Store.split(s.person(user, "roles"), ',')) assigned.addAll(Store.split(s.adminProperty("role", r, "IEF-IntegrationAssignments"), '|'));
		for (Store.Admin i : s.admins("integration")) if (assigned.contains(i.name)) out.add(i.name);
		return out;
	}

	/**
	 * Creates the user's local config object (type, user, rev) when missing; with sync (or on creation) writes IEF-IntegrationToGCOMapping
	 * ("Integration|GCO" lines of the assigned integrations) and, for each such integration without a value yet, the
	 * preferences X taken from the GCO's IEF-Pref-X attributes ("Integration|value" lines). Answers "true" or "false|reason".
	 */
	private static String localConfig(Context c, String type, String user, String rev, boolean sync) throws MatrixException {
		Store s = Store.get();
		if (s.person(user, "password") == null) return "false|No person '" + user + "'";
		String mapAttr = s.actualName("attribute_IEF-IntegrationToGCOMapping");
		Store.Bus lco = s.find(type, user, rev);
		if (lco == null) {
			lco = s.bus(s.create(c, type, user, rev, s.actualName("policy_MCADInteg-ConfigObjectPolicy"), s.actualName("vault_eServiceAdministration")));
			s.setBasic(c, lco.id, "owner", user);
			sync = true;
		}
		if (!sync) return "true";
		StringBuilder map = new StringBuilder();
		String gcoType = s.actualName("type_AdobeIllustratorInteg-GlobalConfig");
		for (String integ : assignedIntegrations(user)) {
			String gcoName = s.adminProperty("integration", integ, "gco");
			map.append(map.length() > 0 ? "\n" : "").append(integ).append('|').append(gcoName);
			Store.Bus gco = s.find(gcoType, gcoName, "1");
			if (gco == null) continue;
			for (Map.Entry<String, String> e : gco.attrs.entrySet()) {
				String pref = e.getKey().startsWith("IEF-Pref-") ? e.getKey().substring(9) : null;
				if (pref == null || s.admin("attribute", pref) == null) continue;
				String old = lco.attrs.getOrDefault(pref, ""), v = e.getValue().replaceFirst("^\\([A-Za-z]*\\)", "");
				if (!(old + "\n").contains(integ + "|")) s.setAttr(c, lco.id, pref, (old.isEmpty() ? "" : old + "\n") + integ + "|" + v);
			}
		}
		s.setAttr(c, lco.id, mapAttr, map.toString());
		return "true";
	}

	/** XML of the menus in the seed ("menu|Name|label=..|commands=a,b"). */
	private static String customMenu() {
		StringBuilder b = new StringBuilder("<custommenu>");
		for (Store.Admin m : Store.get().admins("menu")) {
			b.append("<menu name=\"").append(xml(m.name)).append("\" label=\"").append(xml(m.get("label"))).append("\">");
			for (String cmd : m.list("commands")) b.append("<command name=\"").append(xml(cmd)).append("\"/>");
			b.append("</menu>");
		}
		return b.append("</custommenu>").toString();
	}

	private static String xml(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }

	/** True for a document (kind of type_DOCUMENTS) that is not itself a version object. */
	private static Boolean isVersionable(String id) throws MatrixException {
		Store s = Store.get();
		Store.Bus b = s.bus(id);
		return s.isKindOf(b.type, s.actualName("type_DOCUMENTS")) && !"true".equalsIgnoreCase(b.attrs.get(s.actualName("attribute_IsVersionObject")));
	}

	/**
	 * Creates a design from a template object (args by position: [3] template id, [4] type, [5] name, [6] revision,
	 * [7] policy, [11,12] packed attribute map): type, policy and vault default to the template's, an empty name is
	 * auto-generated; the template's attributes are copied, then the sent ones set; a versionable design gets its first
	 * version object. Answers {OPERATION_STATUS "true"|"false", ERROR_MESSAGE, templateId: "newId;versionId|type|name"}.
	 */
	private static HashMap<String, String> createFromTemplate(Context c, String[] a) {
		HashMap<String, String> out = new HashMap<>();
		Store s = Store.get();
		try {
			Store.Bus t = s.bus(a[3]);
			String type = a[4] == null || a[4].isEmpty() ? t.type : a[4], policy = a[7] == null || a[7].isEmpty() ? t.policy : a[7];
			String name = a[5] == null || a[5].isEmpty() ? DomainObject.getAutoGeneratedName(c, s.symbolicName("type", type), policy) : a[5];
			String id = s.create(c, type, name, a[6], policy, t.vault);
			List<String> own = s.typeAttributes(type);
			for (Map.Entry<String, String> e : t.attrs.entrySet()) if (own.contains(e.getKey())) s.setAttr(c, id, e.getKey(), e.getValue());
			DomainObject design = DomainObject.newInstance(c, id);
			design.setAttributeValues(c, (Map) JPO.unpackArgs(new String[] { a[11], a[12] }));
			String vId = isVersionable(id) ? new CommonDocument(design).createVersion(c, null, "", null) : "";
			out.put("OPERATION_STATUS", "true");
			out.put(a[3], id + (vId.isEmpty() ? "" : ";" + vId) + "|" + type + "|" + name);
		} catch (Exception e) {
			out.put("OPERATION_STATUS", "false");
			out.put("ERROR_MESSAGE", e.getMessage());
		}
		return out;
	}

	/** After a check-in: every object the arguments name as "type" "name" "rev" (designs, derived outputs) must exist; answers "true". */
	private static String postCheckin(String[] args) throws MatrixException {
		for (String a : args) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"?([^\"]+)\" \"([^\"]*)\" \"([^\"]*)\"?").matcher(a == null ? "" : a.trim());
			if (m.matches()) Store.get().find(m.group(1), m.group(2), m.group(3), true);
		}
		return "true";
	}

	/** BOM of a product: ccAndMaterialMap = [colors, materials], each object id -> attribute values, which are set on that object. */
	private static String processCCAndMaterial(Context c, Map args) throws MatrixException {
		for (Object part : (List) args.get("ccAndMaterialMap"))
			for (Map.Entry<?, ?> e : ((Map<?, ?>) part).entrySet())
				for (Map.Entry<?, ?> a : ((Map<?, ?>) e.getValue()).entrySet()) Store.get().setAttr(c, (String) e.getKey(), (String) a.getKey(), (String) a.getValue());
		return "true";
	}

	/** Relationship for a document under a parent of the given symbolic type, from the GCO's AITypeRelationshipMappings ("type|relationship" lines). */
	private static String documentRelationship(Map args) throws MatrixException {
		String type = String.valueOf(args.get("type")), actual = Store.get().actualName(type);
		for (String line : Store.split((String) call(args.get("gco"), "getTypeRelationshipMappings"), '\n')) {
			int i = line.indexOf('|');
			if (i > 0 && (line.substring(0, i).trim().equals(type) || line.substring(0, i).trim().equals(actual))) return line.substring(i + 1).trim();
		}
		return "relationship_ReferenceDocument";
	}

	/** Symbolic names of the types the GCO maps, comma-separated. */
	private static String typesForTypeChooser(Object gco) throws MatrixException {
		List<String> out = new ArrayList<>();
		for (Object t : (Collection) call(gco, "getAllMappedTypes")) {
			String sym = Store.get().symbolicName("type", t.toString());
			if (!sym.isEmpty() && !out.contains(sym)) out.add(sym);
		}
		return String.join(",", out);
	}

	private static Object call(Object target, String method) throws MatrixException {
		try {
			return target.getClass().getMethod(method).invoke(target);
		} catch (Exception e) {
			throw new MatrixException("Cannot call " + method + " on the global config object: " + e);
		}
	}
}
