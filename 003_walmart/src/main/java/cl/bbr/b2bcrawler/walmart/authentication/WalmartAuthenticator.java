/*
 * Logs a user into the Retail Link site and checks the result, using one shared HTTP client whose
 * cookie store carries the session. authenticate drives LoginPage through loading the form and
 * posting the credentials. verifyAuthentication then loads HomePage on the same client and looks
 * for a marker string. The client, user and password must be set before authenticate is called.
 */
package cl.bbr.b2bcrawler.walmart.authentication;

import cl.bbr.b2bcrawler.walmart.pages.HomePage;
import cl.bbr.b2bcrawler.walmart.pages.LoginPage;
import cl.bbr.b2bcrawler.walmart.pages.PageException;

import org.apache.http.impl.client.DefaultHttpClient;

public class WalmartAuthenticator {
	private DefaultHttpClient httpclient;
	private boolean authenticated = false;
	private String user;
	private String password;
	
	public DefaultHttpClient getHttpclient() {
		return httpclient;
	}
	public void setHttpclient(DefaultHttpClient httpclient) {
		this.httpclient = httpclient;
	}
	public boolean isAuthenticated() {
		return authenticated;
	}
	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}

	public void authenticate() throws PageException, AuthenticationException {
		LoginPage loginPage = new LoginPage(httpclient);
		loginPage.setUser(user);
		loginPage.setPassword(password);
		loginPage.loadLogonForm();
		loginPage.loginAction();
		// The flag is stored before the check, so after a failed attempt isAuthenticated reports
		// false even if an earlier call had succeeded.
		authenticated = verifyAuthentication();
		if (!authenticated) {
			throw new AuthenticationException("Credenciales incorrectas, verifique y vuelva a intentar.");
		}
	}
	
	public boolean verifyAuthentication() throws PageException {
		HomePage home = new HomePage(httpclient);
		home.loadPage();
		String content = home.getHtmlContent();
		// si la pagina de inicio contiene la cadena My Account, significa que el usuario se pudo autenticar
		String token = "My Account";
		return content.contains(token);
	}
}
