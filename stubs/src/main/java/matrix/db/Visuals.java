// Stand-in of the PLM platform (host API that can't be had here): display settings of an expansion (not used by the stand-in).
package matrix.db;

public class Visuals {
}
