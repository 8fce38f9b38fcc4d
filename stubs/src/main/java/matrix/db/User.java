// Stand-in of the PLM platform (host API that can't be had here): a platform user.
package matrix.db;

public class User {
	private final String name;

	public User(String name) { this.name = name; }

	public String getName() { return name; }
}
