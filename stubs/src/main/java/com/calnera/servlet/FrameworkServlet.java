// Stand-in of the PLM platform (host API that can't be had here): base servlet keeping the platform context in the HTTP session.
package com.calnera.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSession;
import matrix.db.Context;

public class FrameworkServlet extends HttpServlet {
	private static final String CONTEXT = "plm.frameContext";

	public FrameworkServlet() {
	}

	/** Context stored in the session; null if none. */
	public Context getFrameContext(HttpSession session) { return session == null ? null : (Context) session.getAttribute(CONTEXT); }

	public void setContext(HttpSession session, Context context) { session.setAttribute(CONTEXT, context); }

	/** Platform server host: system property plm.server.host, "" = the in-memory store. */
	public String getServerHost() { return System.getProperty("plm.server.host", ""); }
}
