// Stand-in of the PLM platform (host API that can't be had here): file server of the stand-in, at /servlet/fcs/*.
package stub;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * POST /checkin?ticket=t&name=fileName with the raw bytes as body: stores the file, answers the receipt (text/plain).
 * GET /checkout?ticket=t&name=fileName: answers the bytes of that file of the check-out ticket.
 */
public class FileServerServlet extends HttpServlet {
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String name = param(req, "name");
		if (!"/checkin".equals(req.getPathInfo()) || name == null) {
			res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Use POST /checkin?ticket=..&name=..");
			return;
		}
		String receipt = FcsRegistry.upload(param(req, "ticket"), name, req.getInputStream());
		if (receipt == null) {
			res.sendError(HttpServletResponse.SC_FORBIDDEN, "Unknown check-in ticket");
			return;
		}
		res.setContentType("text/plain;charset=UTF-8");
		res.getWriter().write(receipt);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String name = param(req, "name");
		if (!"/checkout".equals(req.getPathInfo()) || name == null) {
			res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Use GET /checkout?ticket=..&name=..");
			return;
		}
		List<String[]> entries = FcsRegistry.entries(param(req, "ticket"));
		if (entries == null) {
			res.sendError(HttpServletResponse.SC_FORBIDDEN, "Unknown check-out ticket");
			return;
		}
		String[] e = FcsRegistry.entry(entries, name);
		File f = e == null ? null : Store.get().fileOf(e[0], e[1], e[2]);
		if (f == null || !f.isFile()) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND, "No file " + name + " on this ticket");
			return;
		}
		res.setContentType("application/octet-stream");
		res.setContentLengthLong(f.length());
		Files.copy(f.toPath(), res.getOutputStream());
	}

	/** Query-string parameter (the body of a POST is file content, not form data). */
	private static String param(HttpServletRequest req, String key) throws UnsupportedEncodingException {
		String query = req.getQueryString();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(key)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		return null;
	}
}
