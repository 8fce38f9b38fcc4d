// Stand-in of the PLM platform (host API that can't be had here): connection data for tickets made at the file server.
package matrix.db;

public class TicketParam {
	private final String connect;

	public TicketParam(String connect) { this.connect = connect; }

	/** Base URL of the file server. */
	public String getConnect() { return connect; }
}
