// Stand-in of the PLM platform (host API that can't be had here): a connection met while expanding an object.
package matrix.db;

public class ExpandRelationship {
	private final BusinessObject from, to;
	private final boolean isFrom;

	public ExpandRelationship(BusinessObject from, BusinessObject to, boolean isFrom) { this.from = from; this.to = to; this.isFrom = isFrom; }

	public BusinessObject getFrom() { return from; }

	public BusinessObject getTo() { return to; }

	/** True when the expanded object is the from end. */
	public boolean isFrom() { return isFrom; }
}
