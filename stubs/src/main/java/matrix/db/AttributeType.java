// Stand-in of the PLM platform (host API that can't be had here): attribute type reference.
package matrix.db;

public class AttributeType {
	final String name;

	public AttributeType(String name) { this.name = name; }
}
