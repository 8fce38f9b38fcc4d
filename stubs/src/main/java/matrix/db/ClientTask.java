// Stand-in of the PLM platform (host API that can't be had here): a message the platform queues for the client (the stand-in queues none).
package matrix.db;

public interface ClientTask {
	String getTaskData();
}
