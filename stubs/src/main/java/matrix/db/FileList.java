// Stand-in of the PLM platform (host API that can't be had here): list of files.
package matrix.db;

public class FileList extends java.util.Vector {
}
