// Stand-in of the PLM platform (host API that can't be had here): session details of a context.
package matrix.db;

public class Session {
	private final String language;

	Session(String language) { this.language = language; }

	public String getLanguage() { return language; }
}
