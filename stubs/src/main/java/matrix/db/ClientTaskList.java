// Stand-in of the PLM platform (host API that can't be had here): list of client tasks.
package matrix.db;

public class ClientTaskList extends java.util.Vector {
}
