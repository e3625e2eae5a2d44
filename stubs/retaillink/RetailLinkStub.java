/*
 * Retail Link stand-in: a small HTTP server that plays Walmart Retail Link
 * (rllogin.wal-mart.com and retaillink.wal-mart.com) on this machine only, so that
 * the crawler runs without the real portal. It is not part of the crawler.
 *
 *   java stubs/retaillink/RetailLinkStub.java <port> <user> <password> <data folder>
 *
 * The data folder holds the report files and requests.txt, one report request a line:
 * file name;yyyy-MM-dd HH:mm:ss;status. Sessions live in memory only.
 */
package retaillink;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RetailLinkStub {

	public static final String SESSION_COOKIE = "RLSESSION";

	private final String user;
	private final String password;
	private final Path data;
	// session id -> supplier chosen ("" while none)
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	private RetailLinkStub(String user, String password, Path data) {
		this.user = user;
		this.password = password;
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3]));
		System.out.println("Retail Link stand-in on http://localhost:" + server.getAddress().getPort() + "/");
	}

	// listens on 127.0.0.1 only; port 0 takes a free port (server.getAddress().getPort())
	public static HttpServer start(int port, String user, String password, Path data) throws IOException {
		RetailLinkStub stub = new RetailLinkStub(user, password, data);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		String request = ex.getRequestMethod() + " " + path;
		Map<String, String> params = parse(query);
		Path file = data.resolve(path.substring(path.lastIndexOf('/') + 1));
		if ("POST".equals(ex.getRequestMethod())) {
			params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
		}
		String session = session(ex);
		int status = 200;
		String page;
		if (request.equals("GET /") || request.equals("GET /rl_security/rl_logon.aspx")) {
			page = logonForm("");
		} else if (request.equals("POST /rl_security/rl_logon.aspx")) {
			if (user.equals(params.get("txtUser")) && password.equals(params.get("txtPass"))) {
				session = UUID.randomUUID().toString();
				sessions.put(session, "");
				setSessionCookie(ex, session);
				page = html("Welcome to Retail Link");
			} else {
				page = logonForm("<p>Invalid user or password</p>");
			}
		} else if (request.equals("GET /rl_site_setup/rl_cookieBuilder.aspx")) {
			if (session != null) {
				setSessionCookie(ex, session);
			}
			page = html("");
		} else if (request.equals("GET /rl_security/rl_logoff.aspx")) {
			if (session != null) {
				sessions.remove(session);
			}
			ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
			page = html("You have logged off");
		} else if (session == null && (request.equals("GET /new_home/") || path.startsWith("/rl_portal/")
				|| request.equals("POST /rl_site_setup/rl_supplier.aspx"))) {
			page = html("<a href=\"/rl_security/rl_logon.aspx\">Log on</a>");
		} else if (request.equals("GET /new_home/")) {
			page = home(sessions.get(session));
		} else if (request.equals("POST /rl_site_setup/rl_supplier.aspx")) {
			sessions.put(session, params.getOrDefault("supplier", ""));
			page = html("Supplier: " + sessions.get(session));
		} else if (request.equals("GET /rl_portal/download.aspx")) {
			page = html("Your file " + params.get("filename") + " is ready."
					+ "<script type=\"text/javascript\">var loc = \"/rl_portal/files/" + params.get("filename") + "\";</script>");
		} else if (request.startsWith("GET /rl_portal/files/") && Files.isRegularFile(file)) {
			reply(ex, 200, "application/octet-stream", Files.readAllBytes(file));
			return;
		} else if (request.equals("GET /decision_support/Report_Builder.aspx")) {
			page = html(hidden("__VIEWSTATE", base64(query)) + hidden("Title", params.get("qid") + "_" + params.get("JobId"))
					+ hidden("Compresed", params.get("divid")) + hidden("Format", params.get("AppId")));
		} else if (request.equals("GET /decision_support/schedule.aspx")) {
			page = html(hidden("__VIEWSTATE", base64(query))
					+ hidden("__EVENTVALIDATION", params.get("e_sel") + "_" + params.get("qid")));
		} else {
			status = 404;
			page = html("Not found");
		}
		reply(ex, status, "text/html; charset=ISO-8859-1", page.getBytes(StandardCharsets.ISO_8859_1));
	}

	private String home(String supplier) throws IOException {
		StringBuilder rows = new StringBuilder("<table class=\"status\">"
				+ "<tr><th>Request</th><th>Job</th><th>Date</th><th>Status</th><th></th></tr>");
		List<String> requests = Files.readAllLines(data.resolve("requests.txt"), StandardCharsets.ISO_8859_1);
		for (int i = 0; i < requests.size(); i++) {
			String[] request = requests.get(i).split(";");
			String name = request[0];
			int job = 1001 + i;
			rows.append("<tr class=\"statusResultsText\"><td><a href=\"#\">" + name + "</a></td><td>" + job + "</td><td>"
					+ request[1] + "</td><td>" + request[2] + "</td><td>"
					+ "<i class=\"icon-download-alt\" id=\"/rl_portal/download.aspx?jobid=" + job + "&amp;Extension="
					+ name.substring(name.lastIndexOf('.') + 1) + "&amp;filename=" + name + "&amp;reqname="
					+ name.substring(0, name.lastIndexOf('.')) + "\"></i>"
					+ "<i class=\"icon-cog mediumBlueIcon modifydrequestIcon\" id=\"/decision_support/modify_request.aspx?jobid="
					+ job + "\"></i></td></tr>");
		}
		return html("<div>My Account</div><div>Supplier: " + supplier + "</div>" + rows + "</table>");
	}

	private String logonForm(String message) {
		return html(message + "<form method=\"post\" action=\"/rl_security/rl_logon.aspx\">"
				+ hidden("__VIEWSTATE", UUID.randomUUID().toString()) + hidden("__EVENTVALIDATION", UUID.randomUUID().toString())
				+ "<input type=\"text\" name=\"txtUser\"/><input type=\"password\" name=\"txtPass\"/>"
				+ "<input type=\"submit\" name=\"Login\" value=\"Logon\"/></form>");
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" id=\"" + name + "\" value=\"" + value + "\"/>";
	}

	private static String html(String body) {
		return "<html><head><title>Retail Link</title></head><body>" + body + "</body></html>";
	}

	private void setSessionCookie(HttpExchange ex, String session) {
		ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
	}

	// the live session named by any Cookie header of the request, or null
	private String session(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : header.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair[0].equals(SESSION_COOKIE) && pair.length == 2 && sessions.containsKey(pair[1])) {
					return pair[1];
				}
			}
		}
		return null;
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (!encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] nv = pair.split("=", 2);
				params.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8),
						nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
