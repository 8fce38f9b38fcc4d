// Stand-in of the PLM platform (host API that can't be had here): list of business objects.
package matrix.db;

public class BusinessObjectList extends java.util.Vector {
}
