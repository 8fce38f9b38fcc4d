// Stand-in of the PLM platform (host API that can't be had here): a file server ticket and the URL to use it at.
package matrix.db;

public class TicketWrapper {
	private final String exportString, actionURL;

	public TicketWrapper(String exportString, String actionURL) { this.exportString = exportString; this.actionURL = actionURL; }

	public String getExportString() { return exportString; }

	public String getActionURL() { return actionURL; }
}
