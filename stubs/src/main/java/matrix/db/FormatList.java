// Stand-in of the PLM platform (host API that can't be had here): list of formats.
package matrix.db;

public class FormatList extends java.util.Vector {
}
