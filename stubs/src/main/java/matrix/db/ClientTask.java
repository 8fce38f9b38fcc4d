// Stand-in of the PLM platform (host API that can't be had here): a message the platform queues for the client.
package matrix.db;

public class ClientTask {
	private final String data;

	ClientTask(String data) { this.data = data; }

	public String getTaskData() { return data; }
}
