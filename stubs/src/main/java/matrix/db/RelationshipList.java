// Stand-in of the PLM platform (host API that can't be had here): list of connections.
package matrix.db;

public class RelationshipList extends java.util.Vector {
}
