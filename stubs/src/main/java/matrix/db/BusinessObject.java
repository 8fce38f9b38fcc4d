// Stand-in of the PLM platform (host API that can't be had here): a business object, named by id or by type, name and revision.
package matrix.db;

import matrix.util.MatrixException;
import stub.Store;

public class BusinessObject {
	protected String objId, type = "", name = "", rev = "", vault = "";
	private boolean open;
	private String newOwner, newDescription;

	public BusinessObject() { }

	public BusinessObject(String type, String name, String rev, String vault) {
		this.type = type; this.name = name; this.rev = rev; this.vault = vault == null ? "" : vault;
	}

	/** Id of the object in the store (resolved from type, name, revision when needed); refreshes the cached names. */
	protected String oid(Context ctx) throws MatrixException {
		Store s = Store.get();
		s.check(ctx);
		Store.Bus b = objId != null && !objId.isEmpty() ? s.bus(objId) : s.find(type, name, rev, true);
		objId = b.id; type = b.type; name = b.name; rev = b.rev; vault = b.vault;
		return objId;
	}

	public boolean exists(Context ctx) throws MatrixException {
		Store s = Store.get();
		s.check(ctx);
		return objId != null && !objId.isEmpty() ? s.exists(objId) : s.find(type, name, rev) != null;
	}

	public void open(Context ctx) throws MatrixException { oid(ctx); open = true; }

	/**
	 * In this stub close only clears the open flag; the platform also closes the object at the
	 * server.
	 */
	public void close(Context ctx) throws MatrixException { open = false; }

	public boolean isOpen() { return open; }

	public String getObjectId() { return objId == null ? "" : objId; }

	public String getObjectId(Context ctx) throws MatrixException { return oid(ctx); }

	public String getName() { return name; }

	public String getTypeName() { return type; }

	public String getRevision() { return rev; }

	public Attribute getAttributeValues(Context ctx, String attr) throws MatrixException {
		Store.Bus b = Store.get().bus(oid(ctx));
		String v = b.attrs.get(attr);
		if (v == null && Store.get().admin("attribute", attr) == null) throw new MatrixException("Attribute '" + attr + "' does not exist");
		return new Attribute(new AttributeType(attr), v == null ? "" : v);
	}

	public void setAttributes(Context ctx, AttributeList list) throws MatrixException {
		String id = oid(ctx);
		for (Object o : list) Store.get().setAttr(ctx, id, ((Attribute) o).getName(), ((Attribute) o).getValue());
	}

	public FileList getFiles(Context ctx, String format) throws MatrixException {
		FileList l = new FileList();
		for (String n : Store.get().filesOf(oid(ctx), format).keySet()) l.add(new File(n, format));
		return l;
	}

	/** The formats of the object's policy. */
	public FormatList getFormats(Context ctx) throws MatrixException {
		FormatList l = new FormatList();
		Store s = Store.get();
		for (String f : s.admin("policy", s.bus(oid(ctx)).policy).list("format")) l.add(new Format(f));
		return l;
	}

	public RelationshipList getFromRelationship(Context ctx) throws MatrixException { return rels(ctx, true); }

	public RelationshipList getToRelationship(Context ctx) throws MatrixException { return rels(ctx, false); }

	private RelationshipList rels(Context ctx, boolean from) throws MatrixException {
		RelationshipList l = new RelationshipList();
		for (Store.Rel r : Store.get().rels(oid(ctx), from, "*")) l.add(new Relationship(r.id));
		return l;
	}

	public User getLocker(Context ctx) throws MatrixException { return new User(Store.get().bus(oid(ctx)).locker); }

	public boolean isLocked(Context ctx) throws MatrixException { return !Store.get().bus(oid(ctx)).locker.isEmpty(); }

	public void lock(Context ctx) throws MatrixException { Store.get().lock(ctx, oid(ctx)); }

	public void setDescription(String description) { newDescription = description; }

	public void setOwner(String owner) { newOwner = owner; }

	/** Writes the description and owner set on this object. */
	public void update(Context ctx) throws MatrixException {
		String id = oid(ctx);
		if (newDescription != null) Store.get().setBasic(ctx, id, "description", newDescription);
		if (newOwner != null) Store.get().setBasic(ctx, id, "owner", newOwner);
		newDescription = newOwner = null;
	}

	@Override
	public String toString() { return type + " " + name + " " + rev; }
}
