// Stand-in of the PLM platform (host API that can't be had here): iterator over a FileList.
package matrix.db;

public class FileItr {
	private final FileList list;
	private int i = -1;

	public FileItr(FileList list) { this.list = list; }

	public boolean next() { return ++i < list.size(); }

	public File obj() { return (File) list.get(i); }
}
