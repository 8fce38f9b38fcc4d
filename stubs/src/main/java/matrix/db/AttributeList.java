// Stand-in of the PLM platform (host API that can't be had here): list of attributes.
package matrix.db;

public class AttributeList extends java.util.Vector {
	public AttributeList() { super(); }

	public AttributeList(int size) { super(size); }
}
