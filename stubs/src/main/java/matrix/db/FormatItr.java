// Stand-in of the PLM platform (host API that can't be had here): iterator over a FormatList.
package matrix.db;

public class FormatItr {
	private final FormatList list;
	private int i = -1;

	public FormatItr(FormatList list) { this.list = list; }

	public boolean next() { return ++i < list.size(); }

	public Format obj() { return (Format) list.get(i); }
}
