// Stand-in of the PLM platform (host API that can't be had here): iterator over a ClientTaskList.
package matrix.db;

public class ClientTaskItr {
	private final ClientTaskList list;
	private int i = -1;

	public ClientTaskItr(ClientTaskList list) { this.list = list; }

	public boolean next() { return ++i < list.size(); }

	public ClientTask obj() { return (ClientTask) list.get(i); }
}
