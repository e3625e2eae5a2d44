/*
 * Drives WalmartAuthenticator and two report pages against the local RetailLinkStub server. It
 * uses an HttpClient that sends every request there over plain HTTP, whatever host or scheme the
 * request names. The page test relies on the server echoing the query it receives into hidden
 * fields, so each assertion shows which query parameters a page sent.
 */
package cl.bbr.b2bcrawler.walmart.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.conn.DnsResolver;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.junit.ClassRule;
import org.junit.Test;

import cl.bbr.b2bcrawler.common.RetailLinkStandIn;
import cl.bbr.b2bcrawler.walmart.authentication.AuthenticationException;
import cl.bbr.b2bcrawler.walmart.authentication.WalmartAuthenticator;

public class WalmartPagesTest {

	@ClassRule
	public static RetailLinkStandIn standIn = new RetailLinkStandIn();

	// Retail Link's hosts answered by the stand-in: every name resolves to 127.0.0.1, and http and https
	// connections go to its port as plain sockets (a route's port is 80 or 443 whatever the scheme says)
	private static DefaultHttpClient client() {
		PlainSocketFactory toStub = new PlainSocketFactory() {
			@Override
			public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params) throws IOException {
				// This keeps the resolved address but replaces the route's port with the server's.
				return super.connectSocket(socket, new InetSocketAddress(remote.getAddress(), standIn.getPort()), local, params);
			}
		};
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, toStub));
		registry.register(new Scheme("https", 443, toStub));
		// Every host name resolves to loopback, so no DNS lookup leaves the machine.
		DnsResolver resolver = host -> new InetAddress[] { InetAddress.getByName("127.0.0.1") };
		// The pooling manager takes both the registry and the resolver, which is how they apply to
		// every connection.
		return new DefaultHttpClient(new PoolingClientConnectionManager(registry, resolver));
	}

	private static DefaultHttpClient authenticated(String password) throws Exception {
		// Each call builds a new client, so every authentication starts without cookies. The
		// assertion stops the caller at once if a logon returns without succeeding.
		WalmartAuthenticator authenticator = new WalmartAuthenticator();
		authenticator.setHttpclient(client());
		authenticator.setUser("demo");
		authenticator.setPassword(password);
		authenticator.authenticate();
		assertTrue(authenticator.isAuthenticated());
		return authenticator.getHttpclient();
	}

	@Test
	public void wrongPasswordThrowsAuthenticationException() throws Exception {
		try {
			authenticated("wrong");
			// This line is reached only if authenticate returns without throwing, which fails the
			// test.
			fail();
		} catch (AuthenticationException e) {
			assertEquals("Credenciales incorrectas, verifique y vuelva a intentar.", e.getMessage());
		}
	}

	@Test
	public void pagesReadTheHiddenFieldsServedForTheirQuery() throws Exception {
		DefaultHttpClient httpclient = authenticated("secret");

		ReportBuilderPage report = new ReportBuilderPage(httpclient);
		report.setQid("Q77");
		report.setJobId("555");
		// The server builds Title from qid and JobId, Compresed from divid and Format from AppId.
		// The expected 1 and 300 are therefore the divid and AppId values the page is expected to
		// send.
		report.loadPage();
		assertEquals("Q77_555", report.getTitle());
		assertEquals("1", report.getCompressed());
		assertEquals("300", report.getFormat());
		// __VIEWSTATE is the base64 of the raw query. Finding &JobId=555& in it shows that the job
		// id went out as a parameter between two others.
		assertTrue(new String(Base64.getDecoder().decode(report.getViewState()), StandardCharsets.ISO_8859_1).contains("&JobId=555&"));

		SchedulerFramePage scheduler = new SchedulerFramePage(httpclient);
		scheduler.setE_sel("E9");
		scheduler.loadPage();
		// __EVENTVALIDATION is e_sel, an underscore and qid, so E9_Q1362 expects the page to send
		// qid Q1362 together with the e_sel set here.
		assertEquals("E9_Q1362", scheduler.getEventValidation());
		assertFalse(scheduler.getViewState().isEmpty());
	}
}
