// Stand-in of the PLM platform (host API that can't be had here): iterator over a AttributeList.
package matrix.db;

public class AttributeItr {
	private final AttributeList list;
	private int i = -1;

	public AttributeItr(AttributeList list) { this.list = list; }

	public boolean next() { return ++i < list.size(); }

	public Attribute obj() { return (Attribute) list.get(i); }
}
