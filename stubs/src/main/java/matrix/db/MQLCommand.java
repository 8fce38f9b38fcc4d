// Stand-in of the PLM platform (host API that can't be had here): runs an MQL command and keeps its result or error.
package matrix.db;

import matrix.util.MatrixException;
import stub.Mql;

public class MQLCommand {
	private String result = "", error = "";

	public MQLCommand() { }

	public void open(Context ctx) { }

	public void close(Context ctx) { }

	public boolean executeCommand(Context ctx, String command) throws MatrixException { return executeCommand(ctx, command, new String[0]); }

	/** Runs the command with $1, $2 ... taken from args; false (and getError) when it fails. MatrixException when the context is not connected. */
	public boolean executeCommand(Context ctx, String command, String[] args) throws MatrixException {
		stub.Store.get().check(ctx);
		try {
			result = Mql.run(ctx, command, args);
			error = "";
			return true;
		} catch (MatrixException e) {
			result = "";
			error = e.getMessage();
			return false;
		}
	}

	public String getResult() { return result; }

	public String getError() { return error; }
}
