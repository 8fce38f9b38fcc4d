package com.calnera.AIIntegration.server;

import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.AbstractConfiguration;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/** Test harness: the real webapp (src/main/webapp) in embedded Jetty on a free localhost port, and a wire-protocol client. */
public class WebAppRunner {
	public static final String COMMANDS = "/servlet/AICommandsServlet", SSO = "/servlet/AISSOServlet";
	public static final String INTEGRATION = "Adobe Illustrator";
	private static final String FRAGMENT = "META-INF/web-fragment.xml";
	private final Server server;
	public final String baseUrl;
	/** The webapp's own temp folder (javax.servlet.context.tempdir): session temp folders are made in it. */
	public final File tempDir;

	/** Starts the webapp; the webapp classes come from the test classpath, the stand-in's web-fragment.xml is applied. */
	public WebAppRunner() throws Exception {
		// Each runner gets a new store directory; the property is JVM-wide, so the latest runner's
		// value holds.
		System.setProperty("plm.store.dir", java.nio.file.Files.createTempDirectory("plm-store").toString());
		// Port 0 lets the system pick a free port; the real one is read back after start.
		server = new Server(new InetSocketAddress("localhost", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Parent loader first, so the tests and the webapp share one copy of each class, including
		// the objects sent over the wire.
		webapp.setParentLoaderPriority(true);
		// tempDir is assigned inside the call so the field and the webapp use the same folder.
		webapp.setTempDirectory(tempDir = java.nio.file.Files.createTempDirectory("jetty").toFile());
		// Jetty 9.4 scans fragments only in WEB-INF/lib jars: the web-fragment.xml of every test classpath entry (jar or classes dir) is added here.
		List<Configuration> configurations = new ArrayList<>();
		// setConfigurations replaces the whole list, so the defaults are made by name and kept
		// ahead of the extra one.
		for (String name : WebAppContext.getDefaultConfigurationClasses())
			configurations.add((Configuration) Class.forName(name).getDeclaredConstructor().newInstance());
		configurations.add(new AbstractConfiguration() {
			public void preConfigure(WebAppContext context) throws Exception {
				for (URL url : Collections.list(WebAppRunner.class.getClassLoader().getResources(FRAGMENT))) {
					// The root is the URL minus the fragment path, e.g.
					// file:/x/classes/META-INF/web-fragment.xml gives file:/x/classes/.
					Resource root = Resource.newResource(url.toString().substring(0, url.toString().length() - FRAGMENT.length()));
					context.getMetaData().addWebInfJar(root);
					context.getMetaData().addFragment(root, Resource.newResource(url));
				}
			}
		});
		webapp.setConfigurations(configurations.toArray(new Configuration[0]));
		// Users for the BASIC login of the SSO servlet, in the realm PLM.
		webapp.getSecurityHandler().setLoginService(new HashLoginService("PLM", new File("src/main/jetty/realm.properties").getPath()));
		server.setHandler(webapp);
		server.start();
		// A failed deploy is rethrown here so it stops the tests at setup.
		if (webapp.getUnavailableException() != null) throw new IllegalStateException(webapp.getUnavailableException());
		// The first connector is the one made from the address above.
		baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public void stop() throws Exception { server.stop(); }

	/** A new client: one client is one HTTP session. */
	public Client client() { return new Client(); }

	/**
	 * Check-in packet: per triple (full file path with '/', busid, revision) one selected ai cadobject, a new Sketch named
	 * after the file when busid is null, else a new version of that Sketch (at that revision).
	 */
	public static String packet(String... pathBusIdRevs) {
		StringBuilder b = new StringBuilder("<checkin createversion=\"true\" maintainlock=\"true\" checkincomment=\"\" isRevise=\"false\" issaveas=\"false\"><cadobjectlist>");
		// Arguments come in triples; a count that is not a multiple of three throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pathBusIdRevs.length; i += 3) {
			// The path must contain '/', else substring(0, -1) throws; "/Users/d/front.ai" gives
			// file "front.ai" and dir "/Users/d".
			String path = pathBusIdRevs[i], file = path.substring(path.lastIndexOf('/') + 1), dir = path.substring(0, path.lastIndexOf('/'));
			boolean isNew = pathBusIdRevs[i + 1] == null;
			// cadid numbers objects from 1 in argument order; the name drops the last extension
			// (front.ai gives front); a new object targets revision "next" and carries no busid.
			b.append("<cadobject type=\"ai\" selected=\"true\" status=\"").append(isNew ? "new" : "EXISTS").append("\" cadid=\"").append(i / 3 + 1)
					.append("\" name=\"").append(file.replaceFirst("\\.[^.]*$", "")).append("\" mx_type=\"Sketch\" designpolicy=\"Document\" selectedPolicy=\"Document\" selectedState=\"Preliminary\" targetrev=\"")
					.append(isNew ? "next" : pathBusIdRevs[i + 2]).append(isNew ? "" : "\" busid=\"" + pathBusIdRevs[i + 1] + "\" modified=\"true")
					.append("\" isRevise=\"false\" isSaveAs=\"false\" dirname=\"").append(dir).append("\" mxdirname=\"").append(dir)
					.append("\" filename=\"").append(file).append("\"><attribute><name>Title</name><value>").append(file).append("</value></attribute></cadobject>");
		}
		return b.append("</cadobjectlist><connecttoobjects orgsketchid=\"\" productPrimary=\"\"><objectList/></connecttoobjects>")
				.append("<deletefromobject layerToDeleteList=\"\" sketchListForLayerDelete=\"\" productListForLayerDelete=\"\" primaryListForLayerDelete=\"\"/></checkin>").toString();
	}

	/** The busid of each cadobject of a successful check-in reply. */
	public static List<String> busIds(Reply checkin) throws Exception {
		// A failed check-in fails the test here instead of yielding null busids.
		org.junit.Assert.assertEquals(checkin.toString(), "StateSuccessful", checkin.state);
		List<String> ids = new ArrayList<>();
		for (Object o : MCADXMLUtils.parse((String) checkin.payload, "UTF-8").getFirstChild().getChildByName("cadobjectlist").getChildrenByName("cadobject"))
			ids.add(((IEFXmlNode) o).getAttribute("busid"));
		return ids;
	}

	/** Request header map from key/value pairs. */
	public static HashMap<String, String> header(String... keyValues) {
		HashMap<String, String> map = new HashMap<>();
		// An odd count throws; a repeated key keeps its last value.
		for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
		return map;
	}

	/** A reply: HTTP status, ResponseState (null for an empty body) and payload (read unzipped if it was zipped per UseZip). */
	public static class Reply {
		public int status;
		public String state;
		public Object payload;
		public String toString() { return status + " " + state + " " + payload; }
	}

	public class Client {
		private String cookie;
		public String vault = "eService Production", language = "en-US";
		public int lastStatus;

		/** Posts the header map to the commands servlet. */
		public Reply send(HashMap<String, String> header) throws Exception { return send(header, null, false); }

		/** Posts the header map and, if not null, the content object (compressed or not). */
		public Reply send(HashMap<String, String> header, Object content, boolean compressed) throws Exception {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The header is always written uncompressed; only the content follows the compressed
			// flag.
			MCADUtil.writeObjectToStream(header, body, false);
			if (content != null) MCADUtil.writeObjectToStream(content, body, compressed);
			return reply(http("POST", COMMANDS, body.toByteArray(), null, null));
		}

		/** Posts the header map followed by raw bytes (handleFileCommand). */
		public Reply sendRaw(HashMap<String, String> header, byte[] raw) throws Exception {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			MCADUtil.writeObjectToStream(header, body, false);
			body.write(raw);
			return reply(http("POST", COMMANDS, body.toByteArray(), null, null));
		}

		/** Posts the header map to the SSO servlet with BASIC credentials (none if user is null). */
		public Reply sendSSO(HashMap<String, String> header, String user, String password) throws Exception {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			MCADUtil.writeObjectToStream(header, body, false);
			return reply(http("POST", SSO, body.toByteArray(), user, password));
		}

		/** Posts the header (getCommandResponse or the like) until the reply is not StateNotCompleted; fails after 20 s. */
		public Reply poll(HashMap<String, String> header) throws Exception {
			long deadline = System.currentTimeMillis() + 20000;
			for (Reply reply; ; Thread.sleep(20)) {
				// Polls every 20 ms; the deadline is checked after each poll, so the last reply is
				// still seen.
				if (!"StateNotCompleted".equals((reply = send(header)).state)) return reply;
				if (System.currentTimeMillis() > deadline) throw new AssertionError("not completed after 20 s: " + reply);
			}
		}

		/** The reply, or if it is StateNotCompleted, the operation's end polled through getCommandResponse. */
		public Reply poll(Reply reply) throws Exception {
			return "StateNotCompleted".equals(reply.state) ? poll(header("Command", "getCommandResponse", "IntegrationName", INTEGRATION, "iid", "")) : reply;
		}

		/** handleMQLCommand in the integration "Adobe Illustrator". */
		public Reply mql(String command) throws Exception {
			return send(header("Command", "handleMQLCommand", "IntegrationName", INTEGRATION, "iid", "", "MSOfficeArgMQLCommandContent", command));
		}

		/** handleLoginExCommand as a client sends it. */
		public Reply login(String user, String password, String integration) throws Exception {
			return send(header("Command", "handleLoginExCommand", "IsCreateContext", "true", "UserName", user,
					"Password", password, "Vault", vault, "IntegrationName", integration, "IsOSWindows", "true",
					"ClientMachineName", "localhost", "Accept-Language", language));
		}

		/**
		 * Check-in as a client does it, in the integration "Adobe Illustrator" (CAD type ai, format generic): tickets for the
		 * files (full path, content pairs), upload of each to the file server, then the packet (see {@link #packet}) with the receipts.
		 */
		public Reply checkin(String packetXml, String... pathsAndContents) throws Exception {
			HashMap<String, ArrayList> receipts = upload(pathsAndContents);
			return receipts == null ? null : commitCheckin(packetXml, receipts);
		}

		/** Steps 1 and 2 of a check-in: answers the receipts per location as the commit reads them, null when no ticket came. */
		public HashMap<String, ArrayList> upload(String... pathsAndContents) throws Exception {
			HashMap<String, ArrayList> files = new HashMap<>(), receipts = new HashMap<>();
			HashMap<String, String> contents = new HashMap<>();
			for (int i = 0; i < pathsAndContents.length; i += 2) {
				// Per file a five-entry list with format generic and CAD type ai in the second and
				// third places.
				files.put(pathsAndContents[i], new ArrayList<>(java.util.Arrays.asList("", "generic", "ai", "", "")));
				contents.put(pathsAndContents[i], pathsAndContents[i + 1]);
			}
			Reply tickets = send(header("Command", "getSingleTicketForFCSCheckin", "IntegrationName", INTEGRATION), files, false);
			// Without a ticket nothing is uploaded, and checkin returns null rather than a reply.
			if (!"StateSuccessful".equals(tickets.state)) return null;
			for (java.util.Map.Entry<String, HashMap> location : ((HashMap<String, HashMap>) tickets.payload).entrySet()) {
				HashMap l = location.getValue();
				ArrayList rows = new ArrayList();
				String receipt = null;
				for (Object path : (ArrayList) l.get("locationFilesList")) {
					// Only the file name goes into the query string, URL-encoded.
					String name = java.net.URLEncoder.encode(path.toString().substring(path.toString().lastIndexOf('/') + 1), "UTF-8");
					byte[] r = http("POST", l.get("locationURL") + "?ticket=" + java.net.URLEncoder.encode((String) l.get("locationTicketInfo"), "UTF-8")
							+ "&name=" + name, contents.get(path).getBytes("UTF-8"), null, null);
					// The upload answer is the receipt; one receipt is sent per location, taken
					// from its last file.
					receipt = new String(r, "UTF-8");
					// Each row holds the file path in the sixth place, the others empty.
					rows.add(new ArrayList<>(java.util.Arrays.asList("", "", "", "", "", path)));
				}
				// Per location: [rows, [receipt, storeName]].
				receipts.put(location.getKey(), new ArrayList<>(java.util.Arrays.asList(rows, new ArrayList<>(java.util.Arrays.asList(receipt, l.get("storeName"))))));
			}
			return receipts;
		}

		/** Step 3 of a check-in: the packet and the receipts; the reply's payload is the updated packet XML. */
		public Reply commitCheckin(String packetXml, HashMap<String, ArrayList> receipts) throws Exception {
			// The content is a list of the packet's document element (first child of the parse
			// root) and the receipts map.
			ArrayList content = new ArrayList<>(java.util.Arrays.asList(MCADXMLUtils.parse(packetXml, "UTF-8").getFirstChild(), receipts));
			return send(header("Command", "createMetadataAndCommitEFCSReceiptsForCheckin", "IntegrationName", INTEGRATION, "iid", "",
					"ClientOSName", "MAC", "IsOSWindows", "false"), content, false);
		}

		/** Plain request to a path or full URL (body null for none); keeps the session cookie; sets lastStatus. */
		public byte[] http(String method, String url, byte[] body, String user, String password) throws Exception {
			// A URL starting with http, such as a file server location, is used as it stands; any
			// other is relative to the webapp.
			HttpURLConnection con = (HttpURLConnection) new URL(url.startsWith("http") ? url : baseUrl + url).openConnection();
			con.setRequestMethod(method);
			con.setRequestProperty("Accept-Language", language);
			if (cookie != null) con.setRequestProperty("Cookie", cookie);
			if (user != null) con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/octet-stream");
				try (OutputStream out = con.getOutputStream()) { out.write(body); }
			}
			// getResponseCode sends the request; from status 400 on the body is read from the
			// error stream, since getInputStream throws then.
			lastStatus = con.getResponseCode();
			String setCookie = con.getHeaderField("Set-Cookie");
			// Only a JSESSIONID cookie is kept, name=value only: "JSESSIONID=abc; Path=/" keeps
			// "JSESSIONID=abc".
			if (setCookie != null && setCookie.startsWith("JSESSIONID=")) cookie = setCookie.split(";")[0];
			try (InputStream in = lastStatus < 400 ? con.getInputStream() : con.getErrorStream()) {
				// getErrorStream can be null when there is no body; an empty array stands for it.
				return in == null ? new byte[0] : in.readAllBytes();
			}
		}

		private Reply reply(byte[] bytes) throws Exception {
			Reply reply = new Reply();
			reply.status = lastStatus;
			// For a non-200 status or an empty body only the status is set and state stays null.
			if (lastStatus != 200 || bytes.length == 0) return reply;
			InputStream in = new ByteArrayInputStream(bytes);
			// The first object is the reply header map.
			reply.state = (String) ((HashMap) MCADUtil.readObjectFromStream(in, false)).get("ResponseState");
			if (in.available() == 0) return reply;
			// ByteArrayInputStream ignores the read limit, so reset always returns here, before
			// the payload's length prefix.
			in.mark(0);
			try { reply.payload = MCADUtil.readObjectFromStream(in, false); }
			catch (java.io.StreamCorruptedException zipped) { in.reset(); reply.payload = MCADUtil.readObjectFromStream(in, true); }
			return reply;
		}
	}
}
