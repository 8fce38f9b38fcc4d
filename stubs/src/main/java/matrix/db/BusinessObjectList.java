// Stand-in of the PLM platform (host API that can't be had here): list of business objects.
package matrix.db;

public class BusinessObjectList extends java.util.Vector {
	public BusinessObjectList() { super(); }

	public BusinessObjectList(int size) { super(size); }
}
