// Stand-in of the PLM platform (host API that can't be had here): a user's connection to the platform.
package matrix.db;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import matrix.util.MatrixException;
import stub.Store;

public class Context {
	private final Context parent;
	private String user, password, language;
	private Map credentials;
	private final Properties properties = new Properties();
	private final ClientTaskList clientTasks = new ClientTaskList();

	/**
	 * This stub ignores the host and connects to nothing until connect; the platform binds the
	 * context to the given server host.
	 */
	public Context(String host) { parent = null; }

	public Context(String host, Context parent, String unused) { this.parent = parent; }

	public void connect() throws MatrixException { Store.get().login(this, password, credentials); }

	public void instantiateContext() throws MatrixException {
		if (parent == null) throw new MatrixException("No parent context to instantiate from");
		user = parent.user; language = parent.language;
		Store.get().instantiate(this, parent);
	}

	public void disconnect() throws MatrixException { Store.get().disconnect(this); }

	/**
	 * The update flag is ignored in this stub; in the platform, false starts a read-only
	 * transaction.
	 */
	public void start(boolean update) throws MatrixException { Store.get().start(this); }

	public void commit() throws MatrixException { Store.get().commit(this); }

	public void abort() throws MatrixException { Store.get().abort(this); }

	public boolean isTransactionActive() { return Store.get().isTransactionActive(this); }

	public ClientTaskList getClientTasks() throws MatrixException { Store.get().check(this); return clientTasks; }

	public void updateClientTasks() throws MatrixException { Store.get().check(this); }

	public void clearClientTasks() { clientTasks.clear(); }

	public Map getCredentials() { return credentials; }

	public void setCredentials(Map credentials) { this.credentials = credentials; }

	public Properties getProperties() { return properties; }

	public Session getSession() { return new Session(language); }

	public String getUser() { return user; }

	public void setUser(String user) { this.user = user; }

	public void setPassword(String password) { this.password = password; }

	/**
	 * This setter and the locale, timezone and session-id setters below store nothing in this
	 * stub, unlike the platform's context.
	 */
	public void setVault(String vault) { }

	public void setLanguage(String language) { this.language = language; }

	public void setLocale(Locale locale) { }

	public void setTimezone(String timezone) { }

	public void setSessionId(String sessionId) { }
}
