// Stand-in of the PLM platform (host API that can't be had here): iterator over a ExpandRelationshipList.
package matrix.db;

public class ExpandRelationshipItr {
	private final ExpandRelationshipList list;
	private int i = -1;

	public ExpandRelationshipItr(ExpandRelationshipList list) { this.list = list; }

	public boolean next() { return ++i < list.size(); }

	public ExpandRelationship obj() { return (ExpandRelationship) list.get(i); }
}
