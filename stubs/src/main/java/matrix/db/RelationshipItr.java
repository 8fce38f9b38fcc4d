// Stand-in of the PLM platform (host API that can't be had here): iterator over a RelationshipList.
package matrix.db;

public class RelationshipItr {
	private final RelationshipList list;
	private int i = -1;

	public RelationshipItr(RelationshipList list) { this.list = list; }

	public boolean next() { return ++i < list.size(); }

	public Relationship obj() { return (Relationship) list.get(i); }
}
