// Stand-in of the PLM platform (host API that can't be had here): a connection between two business objects.
package matrix.db;

import matrix.util.MatrixException;
import stub.Store;

public class Relationship {
	private final String id;

	public Relationship(String id) { this.id = id; }

	private Store.Rel rel() { try { return Store.get().rel(id); } catch (MatrixException e) { throw new IllegalStateException(e.getMessage()); } }

	public String getTypeName() { return rel().type; }

	public BusinessObject getTo() { return obj(rel().to); }

	static BusinessObject obj(String id) {
		BusinessObject b = new BusinessObject();
		b.objId = id;
		try { Store.Bus s = Store.get().bus(id); b.type = s.type; b.name = s.name; b.rev = s.rev; b.vault = s.vault; } catch (MatrixException e) { }
		return b;
	}

	public Attribute getAttributeValues(Context ctx, String attr) throws MatrixException {
		Store.get().check(ctx);
		String v = Store.get().rel(id).attrs.get(attr);
		if (v == null && Store.get().admin("attribute", attr) == null) throw new MatrixException("Attribute '" + attr + "' does not exist");
		return new Attribute(new AttributeType(attr), v == null ? "" : v);
	}

	public AttributeList getAttributes(Context ctx) throws MatrixException {
		Store.get().check(ctx);
		AttributeList l = new AttributeList();
		for (java.util.Map.Entry<String, String> e : Store.get().rel(id).attrs.entrySet()) l.add(new Attribute(new AttributeType(e.getKey()), e.getValue()));
		return l;
	}
}
