// Stand-in of the PLM platform (host API that can't be had here): a user's connection to the platform.
package matrix.db;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import matrix.util.MatrixException;
import stub.Store;

public class Context {
	private final String host;
	private final Context parent;
	private String user, password, vault, language, timezone, sessionId;
	private Locale locale;
	private Map credentials;
	private final Properties properties = new Properties();
	private final ClientTaskList clientTasks = new ClientTaskList();

	public Context(String host) { this.host = host; this.parent = null; }

	public Context(String host, Context parent, String unused) { this.host = host; this.parent = parent; }

	public void connect() throws MatrixException { Store.get().login(this, password, credentials); }

	public void instantiateContext() throws MatrixException {
		if (parent == null) throw new MatrixException("No parent context to instantiate from");
		user = parent.user; password = parent.password; vault = parent.vault; language = parent.language;
		timezone = parent.timezone; locale = parent.locale; credentials = parent.credentials;
		Store.get().instantiate(this, parent);
	}

	public void disconnect() throws MatrixException { Store.get().disconnect(this); }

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

	public void setVault(String vault) { this.vault = vault; }

	public void setLanguage(String language) { this.language = language; }

	public void setLocale(Locale locale) { this.locale = locale; }

	public void setTimezone(String timezone) { this.timezone = timezone; }

	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
}
