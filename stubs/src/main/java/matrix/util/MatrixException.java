// Stand-in of the PLM platform (host API that can't be had here): platform error.
package matrix.util;

public class MatrixException extends Exception {
	public MatrixException(String message) { super(message); }
}
