/*
 * JUnit 3 tests that run ClientFormAuthenticator against live sites. Each test sets the form URL,
 * the post URL, a verification page and token, and the login fields. It then authenticates,
 * asserts that the token is found, and logs out. JUnit 3 runs only public methods whose names
 * start with "test", so the methods with a leading underscore are skipped and only
 * testHitesClientFormAuthentication runs. Two of the tests pass the client to WebClientDevWrapper
 * before sending any request.
 */
package cl.bbr.b2bcrawler.common;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TestClientFormAuthenticator extends TestCase {

	/**
	 * JUnit 3 creates a new TestCase instance for each test method, so every test starts with a
	 * fresh client and an empty cookie store.
	 */
	private ClientFormAuthenticator cfa = new ClientFormAuthenticator(new DefaultHttpClient());  

	
	/**
	 * The form is fetched from the same URL it is posted to.
	 */
	public void _testLaPolarClientFormAuthentication() throws Exception {

		
		// Aca hay que cargar todas las variables
		cfa.setLogonFormUrl("https://b2b.retailer-a.example/ecommerce/access/login.do");
		cfa.setLogonActionUrl("https://b2b.retailer-a.example/ecommerce/access/login.do");
		cfa.setAuthenticationVerificationUrl("https://b2b.retailer-a.example/ecommerce/contact/news.do");
		cfa.setAuthenticationVerificationToken("&Iacute;ndices relevantes");
		cfa.setLogoutActionUrl("https://b2b.retailer-a.example/ecommerce/access/signout.do");

		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("event", "login"));
        nvps.add(new BasicNameValuePair("logid", "LOGIN_ID_1"));
        nvps.add(new BasicNameValuePair("password", "PASSWORD_1"));
        cfa.setLogonNvps(nvps);
		
		
		
		
		cfa.authenticate();
		
		// Fails when the token text is missing from the verification page, which is how a rejected
		// login shows up.
		assertTrue(cfa.isAuthenticated());
		
		
		// Not reached if the assertion fails, so no logout request is sent in that case.
		cfa.killSession();
		
	}
	

	
	public void _testParisClientFormAuthentication() throws Exception {

		// Runs on the client before any request, so whatever it changes applies to the whole
		// login, check and logout sequence.
		WebClientDevWrapper.wrapClient(cfa.getHttpclient());
		
		// Aca hay que cargar todas las variables
		cfa.setLogonFormUrl("https://b2b.retailer-b.example/ecommerce/access/login.do");
		cfa.setLogonActionUrl("https://b2b.retailer-b.example/ecommerce/access/login.do");
		cfa.setAuthenticationVerificationUrl("https://b2b.retailer-b.example/ecommerce/contact/news.do");
		cfa.setAuthenticationVerificationToken("&Iacute;ndices relevantes");
		cfa.setLogoutActionUrl("https://b2b.retailer-b.example/ecommerce/access/signout.do");

		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("event", "login"));
        nvps.add(new BasicNameValuePair("logid", "LOGIN_ID_2"));
        nvps.add(new BasicNameValuePair("password", "PASSWORD_1"));
        cfa.setLogonNvps(nvps);
		
		
		
		
		cfa.authenticate();
		
		assertTrue(cfa.isAuthenticated());
		
		
		cfa.killSession();
		
	}

	
	/**
	 * This site uses different form field names, and its verification URL carries a query
	 * parameter that is sent as part of the GET.
	 */
	public void _testRipleyClientFormAuthentication() throws Exception {
		
		// Aca hay que cargar todas las variables
		cfa.setLogonFormUrl("https://b2b.retailer-c.example/b2bWeb/portal/logon.do");
		cfa.setLogonActionUrl("https://b2b.retailer-c.example/b2bWeb/portal/logon.do");
		cfa.setAuthenticationVerificationUrl("https://b2b.retailer-c.example/b2bWeb/portal/menu.do?DominioCode=2");
		cfa.setAuthenticationVerificationToken("Ordenes de Compra");
		cfa.setLogoutActionUrl("https://b2b.retailer-c.example/b2bWeb/portal/logoff.do");

		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("txtCodUsuario", "usuario_demo"));
        nvps.add(new BasicNameValuePair("txtPassword", "PASSWORD_1"));
        cfa.setLogonNvps(nvps);
		
		
		
		
		cfa.authenticate();
		
		assertTrue(cfa.isAuthenticated());
		
		
		cfa.killSession();
		
	}

	/**
	 * The only enabled test. It needs network access to the site and valid credentials, or the
	 * assertion or a request fails.
	 */
	public void testHitesClientFormAuthentication() throws Exception {

		WebClientDevWrapper.wrapClient(cfa.getHttpclient());
		
		// Aca hay que cargar todas las variables
		cfa.setLogonFormUrl("https://www.retailer-d.example/retail/ecommerce/access/login.do");
		cfa.setLogonActionUrl("https://www.retailer-d.example/retail/ecommerce/access/login.do");
		cfa.setAuthenticationVerificationUrl("https://www.retailer-d.example/retail/ecommerce/reports/report.do");
		cfa.setAuthenticationVerificationToken("RETAILER_B2B_VERSION");
		cfa.setLogoutActionUrl("https://www.retailer-d.example/retail/ecommerce/access/signout.do");

		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("event", "login"));
        nvps.add(new BasicNameValuePair("logid", "LOGIN_ID_3"));
        nvps.add(new BasicNameValuePair("password", "PASSWORD_2"));
        cfa.setLogonNvps(nvps);
		
		
		
		
		cfa.authenticate();
		
		assertTrue(cfa.isAuthenticated());
		
		
		cfa.killSession();
		
	}
	/**
	 * The form is a static HTML page, and the post goes to a different script. MODULO=4 stays in
	 * the post URL while the four fields travel in the body.
	 */
	public void _testFalabellaClientFormAuthentication() throws Exception {
		
		// Aca hay que cargar todas las variables
		cfa.setLogonFormUrl("http://b2b.retailer-e.example/b2bprd/grafica/html/index.html");
		cfa.setLogonActionUrl("http://b2b.retailer-e.example/b2bprd/logica/jsp/B2BBF000.jsp?MODULO=4");
		cfa.setAuthenticationVerificationUrl("http://b2b.retailer-e.example/b2bprd/logica/jsp/B2BvFIndicadores.do");
		cfa.setAuthenticationVerificationToken("VENTAS");
		cfa.setLogoutActionUrl("http://b2b.retailer-e.example/b2bprd/logica/jsp/B2BvFCerrarSesion.jsp");

		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("CADENA", "1"));
        nvps.add(new BasicNameValuePair("EMPRESA", "COMPANY_ID"));
        nvps.add(new BasicNameValuePair("USUARIO", "LOGIN_ID_2"));
        nvps.add(new BasicNameValuePair("PASSWORD", "PASSWORD_1"));
        cfa.setLogonNvps(nvps);
		
		
		
		
		cfa.authenticate();
		
		assertTrue(cfa.isAuthenticated());
		
		
		cfa.killSession();
		
	}
}
