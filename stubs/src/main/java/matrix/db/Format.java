// Stand-in of the PLM platform (host API that can't be had here): a file format.
package matrix.db;

public class Format {
	private final String name;

	public Format(String name) { this.name = name; }

	public String getName() { return name; }
}
