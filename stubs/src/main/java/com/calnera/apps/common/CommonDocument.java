// Stand-in of the PLM platform (host API that can't be had here): document with version objects (one active version per file).
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;
import stub.Store;

public class CommonDocument extends DomainObject {
	public static final String ATTRIBUTE_CHECKIN_REASON = PropertyUtil.getSchemaProperty("attribute_CheckinReason");
	public static final String RELATIONSHIP_ACTIVE_VERSION = PropertyUtil.getSchemaProperty("relationship_ActiveVersion");
	public static final String SELECT_MOVE_FILES_TO_VERSION = "attribute[" + PropertyUtil.getSchemaProperty("attribute_MoveFilesToVersion") + "]";
	private static final String LATEST = PropertyUtil.getSchemaProperty("relationship_LatestVersion"), VERSION_OF = PropertyUtil.getSchemaProperty("relationship_VersionOf");

	public CommonDocument() { }

	public CommonDocument(DomainObject object) { objId = object.getObjectId(); type = object.getTypeName(); name = object.getName(); rev = object.getRevision(); vault = object.getVault(); }

	/** Creates a version object for a file: Title = file name, Is Version Object = True, connected by Active/Latest Version and Version Of. */
	public String createVersion(Context ctx, String description, String fileName, Map attributes) throws MatrixException {
		Store s = Store.get();
		Store.Bus doc = s.bus(oid(ctx));
		Store.Admin t = s.admin("type", doc.type);
		String vType = t.get("versiontype").isEmpty() ? doc.type : t.get("versiontype");
		String vPolicy = s.adminProperty("policy", doc.policy, "versionpolicy");
		String id = s.create(ctx, vType, doc.name, versionRev(ctx, doc), vPolicy.isEmpty() ? doc.policy : vPolicy, doc.vault);
		fill(ctx, id, description, fileName, attributes);
		s.connect(ctx, RELATIONSHIP_ACTIVE_VERSION, doc.id, id);
		link(ctx, doc.id, id);
		return id;
	}

	/** Creates the next version of the file whose active version has the given title (a first version when there is none). */
	public String reviseVersion(Context ctx, String activeTitle, String fileName, Map attributes) throws MatrixException {
		Store s = Store.get();
		Store.Bus doc = s.bus(oid(ctx));
		for (Store.Rel r : s.rels(doc.id, true, RELATIONSHIP_ACTIVE_VERSION)) {
			if (!s.bus(r.to).attrs.getOrDefault(ATTRIBUTE_TITLE, "").equals(activeTitle)) continue;
			String id = s.revise(ctx, r.to, versionRev(ctx, doc));
			s.disconnect(ctx, r.id);
			fill(ctx, id, null, fileName, attributes);
			s.connect(ctx, RELATIONSHIP_ACTIVE_VERSION, doc.id, id);
			link(ctx, doc.id, id);
			return id;
		}
		return createVersion(ctx, null, fileName, attributes);
	}

	private static String versionRev(Context ctx, Store.Bus doc) {
		int n = Store.get().rels(doc.id, false, VERSION_OF).size() + 1;
		while (Store.get().query("*", doc.name, doc.rev + "." + n, false).size() > 0) n++;
		return doc.rev + "." + n;
	}

	private static void fill(Context ctx, String id, String description, String fileName, Map attributes) throws MatrixException {
		Store s = Store.get();
		if (attributes != null) for (Object k : attributes.keySet()) s.setAttr(ctx, id, (String) k, String.valueOf(attributes.get(k)));
		s.setAttr(ctx, id, ATTRIBUTE_TITLE, fileName);
		s.setAttr(ctx, id, PropertyUtil.getSchemaProperty("attribute_IsVersionObject"), "True");
		if (description != null) s.setBasic(ctx, id, "description", description);
	}

	private static void link(Context ctx, String docId, String id) throws MatrixException {
		Store s = Store.get();
		for (Store.Rel r : s.rels(docId, true, LATEST)) s.disconnect(ctx, r.id);
		s.connect(ctx, LATEST, docId, id);
		s.connect(ctx, VERSION_OF, id, docId);
	}

	/** Lists the files of the objects (a document without files of its own gives those of its active versions); locks nothing (the caller's action is ""). */
	public static Map checkout(Context ctx, List objectIds, String action) throws MatrixException {
		Store s = Store.get();
		s.check(ctx);
		List<String> ids = new ArrayList<>(), names = new ArrayList<>(), formats = new ArrayList<>();
		String error = null;
		for (Object o : objectIds) {
			String id = (String) o;
			if (!s.exists(id)) { error = id + ",Business object does not exist"; continue; }
			List<String> holders = new ArrayList<>();
			holders.add(id);
			if (s.formatsOf(id).isEmpty()) for (Store.Rel r : s.rels(id, true, RELATIONSHIP_ACTIVE_VERSION)) holders.add(r.to);
			for (String h : holders)
				for (String f : s.formatsOf(h))
					for (String n : s.filesOf(h, f).keySet()) { ids.add(h); names.add(n); formats.add(f); }
		}
		Map m = new HashMap();
		m.put("objectIds", ids.toArray(new String[0]));
		m.put("fileNames", names.toArray(new String[0]));
		m.put("formats", formats.toArray(new String[0]));
		m.put("lockedIds", new StringList());
		m.put("error", error);
		return m;
	}
}
