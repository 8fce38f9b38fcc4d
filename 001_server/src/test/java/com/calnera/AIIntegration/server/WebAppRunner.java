package com.calnera.AIIntegration.server;

import com.calnera.AIIntegration.utils.MCADUtil;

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
	private static final String FRAGMENT = "META-INF/web-fragment.xml";
	private final Server server;
	public final String baseUrl;

	/** Starts the webapp; the webapp classes come from the test classpath, the stand-in's web-fragment.xml is applied. */
	public WebAppRunner() throws Exception {
		server = new Server(new InetSocketAddress("localhost", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		// Jetty 9.4 scans fragments only in WEB-INF/lib jars: the web-fragment.xml of every test classpath entry (jar or classes dir) is added here.
		List<Configuration> configurations = new ArrayList<>();
		for (String name : WebAppContext.getDefaultConfigurationClasses())
			configurations.add((Configuration) Class.forName(name).getDeclaredConstructor().newInstance());
		configurations.add(new AbstractConfiguration() {
			public void preConfigure(WebAppContext context) throws Exception {
				for (URL url : Collections.list(WebAppRunner.class.getClassLoader().getResources(FRAGMENT))) {
					Resource root = Resource.newResource(url.toString().substring(0, url.toString().length() - FRAGMENT.length()));
					context.getMetaData().addWebInfJar(root);
					context.getMetaData().addFragment(root, Resource.newResource(url));
				}
			}
		});
		webapp.setConfigurations(configurations.toArray(new Configuration[0]));
		webapp.getSecurityHandler().setLoginService(new HashLoginService("PLM", new File("src/main/jetty/realm.properties").getPath()));
		server.setHandler(webapp);
		server.start();
		if (webapp.getUnavailableException() != null) throw new IllegalStateException(webapp.getUnavailableException());
		baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public void stop() throws Exception { server.stop(); }

	/** A new client: one client is one HTTP session. */
	public Client client() { return new Client(); }

	/** Request header map from key/value pairs. */
	public static HashMap<String, String> header(String... keyValues) {
		HashMap<String, String> map = new HashMap<>();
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

		/** handleLoginExCommand as a client sends it. */
		public Reply login(String user, String password, String integration) throws Exception {
			return send(header("Command", "handleLoginExCommand", "IsCreateContext", "true", "UserName", user,
					"Password", password, "Vault", vault, "IntegrationName", integration, "IsOSWindows", "true",
					"ClientMachineName", "localhost", "Accept-Language", language));
		}

		/** Plain request to a path or full URL (body null for none); keeps the session cookie; sets lastStatus. */
		public byte[] http(String method, String url, byte[] body, String user, String password) throws Exception {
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
			lastStatus = con.getResponseCode();
			String setCookie = con.getHeaderField("Set-Cookie");
			if (setCookie != null && setCookie.startsWith("JSESSIONID=")) cookie = setCookie.split(";")[0];
			try (InputStream in = lastStatus < 400 ? con.getInputStream() : con.getErrorStream()) {
				return in == null ? new byte[0] : in.readAllBytes();
			}
		}

		private Reply reply(byte[] bytes) throws Exception {
			Reply reply = new Reply();
			reply.status = lastStatus;
			if (lastStatus != 200 || bytes.length == 0) return reply;
			InputStream in = new ByteArrayInputStream(bytes);
			reply.state = (String) ((HashMap) MCADUtil.readObjectFromStream(in, false)).get("ResponseState");
			if (in.available() == 0) return reply;
			in.mark(0);
			try { reply.payload = MCADUtil.readObjectFromStream(in, false); }
			catch (java.io.StreamCorruptedException zipped) { in.reset(); reply.payload = MCADUtil.readObjectFromStream(in, true); }
			return reply;
		}
	}
}
