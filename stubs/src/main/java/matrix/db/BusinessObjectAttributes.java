// Stand-in of the PLM platform (host API that can't be had here): the attributes of a business object.
package matrix.db;

public class BusinessObjectAttributes {
	private final AttributeList list;

	public BusinessObjectAttributes(AttributeList list) { this.list = list; }

	public AttributeList getAttributes() { return list; }
}
