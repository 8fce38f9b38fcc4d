// Stand-in of the PLM platform (host API that can't be had here): iterator over a BusinessObjectList.
package matrix.db;

public class BusinessObjectItr {
	private final BusinessObjectList list;
	private int i = -1;

	public BusinessObjectItr(BusinessObjectList list) { this.list = list; }

	public boolean next() { return ++i < list.size(); }

	public BusinessObject obj() { return (BusinessObject) list.get(i); }
}
