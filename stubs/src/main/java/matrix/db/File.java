// Stand-in of the PLM platform (host API that can't be had here): a file checked into a business object.
package matrix.db;

public class File {
	private final String format, name;

	public File(String name, String format) { this.name = name; this.format = format; }

	public String getFormat() { return format; }

	public String getName() { return name; }

	@Override
	public boolean equals(Object o) { return o instanceof File && ((File) o).name.equals(name) && ((File) o).format.equals(format); }

	@Override
	public int hashCode() { return name.hashCode(); }
}
