// Stand-in of the PLM platform (host API that can't be had here): result of expanding a business object.
package matrix.db;

public class Expansion {
	private final ExpandRelationshipList list;

	public Expansion(ExpandRelationshipList list) { this.list = list; }

	public ExpandRelationshipList getRelationships() { return list; }
}
