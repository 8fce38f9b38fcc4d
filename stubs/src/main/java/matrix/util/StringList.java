// Stand-in of the PLM platform (host API that can't be had here): list of strings.
package matrix.util;

public class StringList extends java.util.Vector {
	public StringList() { super(); }

	public StringList(int size) { super(size); }

	public StringList(String first) { super(); add(first); }
}
