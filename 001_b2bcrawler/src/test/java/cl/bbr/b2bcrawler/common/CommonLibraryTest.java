/*
 * Tests the common crawler classes against two local servers: a RetailLinkStub started once for
 * the whole class by the RetailLinkStandIn rule, and a throwaway HTTPS server. The session test
 * chains the classes in the order a crawl uses them: log on, check the session cookie, choose a
 * supplier, download a report file and log off. All of these steps share one DefaultHttpClient and
 * its cookies. Each test gets a fresh TemporaryFolder for the files it writes.
 */
package cl.bbr.b2bcrawler.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import retaillink.RetailLinkStub;

public class CommonLibraryTest {

	/**
	 * A static ClassRule starts the server before the first test and stops it after the last. Its
	 * port is known only after it starts, so URLs are built when they are needed.
	 */
	@ClassRule
	public static RetailLinkStandIn standIn = new RetailLinkStandIn();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String url(String path) {
		return "http://localhost:" + standIn.getPort() + path;
	}

	// ClientFormAuthenticator as its program starts it, with stubs/clientform.properties
	private String runClientFormAuthenticator(String logonParams) throws Exception {
		// RetailLinkStandIn has already rewritten localhost:8080 in the shipped file to the
		// server's port. logon.params then replaces the credentials, so one file serves both the
		// good and the bad login.
		Properties properties = standIn.properties("stubs/clientform.properties");
		properties.setProperty("logon.params", logonParams);
		// The program takes the path of its configuration as an argument, so the edited properties
		// are first stored to a temporary file.
		File file = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
		// System.out is swapped for a buffer to capture what main prints. Autoflush makes each
		// println reach the buffer at once.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ClientFormAuthenticator.main(new String[] { file.getPath() });
		} finally {
			// System.out is restored in finally, so a main that throws does not leave later tests
			// printing into the buffer.
			System.setOut(console);
		}
		return printed.toString();
	}

	@Test
	public void clientFormAuthenticatorProgramChecksTheLogin() throws Exception {
		// With the right credentials the server sets its session cookie; with wrong ones it sends
		// the logon form again without a cookie. The program's printed verdict must follow that.
		assertTrue(runClientFormAuthenticator("Login=Logon&txtUser=demo&txtPass=secret").contains("Autenticado? : true"));
		assertTrue(runClientFormAuthenticator("Login=Logon&txtUser=demo&txtPass=wrong").contains("Autenticado? : false"));
	}

	@Test
	public void sessionSelectsSupplierDownloadsAndLogsOut() throws Exception {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		ClientFormAuthenticator cfa = new ClientFormAuthenticator(httpclient);
		cfa.setLogonFormUrl(url("/rl_security/rl_logon.aspx"));
		cfa.setLogonActionUrl(url("/rl_security/rl_logon.aspx"));
		cfa.setAuthenticationVerificationUrl(url("/new_home/"));
		// The server's home page shows My Account only for a request with a live session cookie;
		// without one it answers with a Log on link, so this token tells the two cases apart.
		cfa.setAuthenticationVerificationToken("My Account");
		cfa.setLogoutActionUrl(url("/rl_security/rl_logoff.aspx"));
		cfa.setLogonNvps(Arrays.asList(new BasicNameValuePair("txtUser", "demo"), new BasicNameValuePair("txtPass", "secret")));
		cfa.authenticate();
		assertTrue(cfa.isAuthenticated());

		// Logon sets the RLSESSION cookie. A cookie the server never set is expected to come back
		// as null, not as an empty string.
		assertTrue(SessionUtils.getCookieValueByName(RetailLinkStub.SESSION_COOKIE, httpclient).length() > 0);
		assertNull(SessionUtils.getCookieValueByName("JSESSIONID", httpclient));

		ProveedorSelector selector = new ProveedorSelector(httpclient);
		selector.setSelectActionUrl(url("/rl_site_setup/rl_supplier.aspx"));
		// The Ñ checks that the value survives the round trip: the server decodes form values as
		// UTF-8, serves its pages in ISO-8859-1 and shows the supplier stored for this session on
		// its home page.
		selector.setSelectNvps(Arrays.asList(new BasicNameValuePair("supplier", "Proveedor Ñuñoa")));
		selector.selectProveedor();
		assertTrue(new SimpleGet(httpclient).getHtmlContent(url("/new_home/")).contains("Supplier: Proveedor Ñuñoa"));

		File downloaded = new File(tmp.getRoot(), "ventas.csv");
		FileDownloader downloader = new FileDownloader(httpclient);
		downloader.setSourceFilenameUrl(url("/rl_portal/files/Ventas_BBR_20261209.csv"));
		downloader.setDestinationFileName(downloaded.getPath());
		downloader.downloadFile();
		// The server answers any /rl_portal/files/ path with the file of stubs/data named by the
		// last path segment, so the download must match that file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/Ventas_BBR_20261209.csv")), Files.readAllBytes(downloaded.toPath()));

		// Logoff removes the session on the server and expires the cookie, after which the
		// authenticator is expected to report that it is not authenticated.
		cfa.killSession();
		assertFalse(cfa.isAuthenticated());
	}

	@Test
	public void webClientDevWrapperAcceptsASelfSignedCertificateOfThePortalHost() throws Exception {
		File keystore = new File(tmp.getRoot(), "portal.p12");
		// keytool from the running JDK writes a self-signed RSA key for CN=localhost, valid for
		// two days, into a PKCS12 store. Its exit code must be 0 before the store is loaded.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keyalg", "RSA", "-alias", "portal", "-dname", "CN=localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "changeit").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only a key manager is needed: the server presents its certificate and asks for none from
		// the client, so the trust managers stay null.
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 takes a free loopback port, which is read back to build the URL.
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ex -> {
			byte[] body = "Portal seguro".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "https://localhost:" + server.getAddress().getPort() + "/";
		try {
			// A default client trusts only the JVM's usual certificate authorities, so the
			// handshake with a self-signed certificate is expected to fail with SSLException.
			try {
				new SimpleGet(new DefaultHttpClient()).getHtmlContent(url);
				fail("the plain client accepted a self-signed certificate");
			} catch (SSLException e) {
			}
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// wrapClient registers an https scheme that trusts self-signed certificates and checks
			// host names the way browsers do. The scheme's port 443 is used only for URLs without
			// a port, and this URL names the server's port.
			WebClientDevWrapper.wrapClient(httpclient);
			assertEquals("Portal seguro", new SimpleGet(httpclient).getHtmlContent(url));
			try {
				new SimpleGet(httpclient).getHtmlContent(url.replace("localhost", "127.0.0.1"));
				fail("the wrapped client accepted a certificate issued to another host");
			} catch (SSLException e) {
			}
		} finally {
			server.stop(0);
		}
	}
}
