// Stand-in of the PLM platform (host API that can't be had here): list of expanded connections.
package matrix.db;

public class ExpandRelationshipList extends java.util.Vector {
}
