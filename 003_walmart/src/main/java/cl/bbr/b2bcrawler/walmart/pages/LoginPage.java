/*
 * Performs the form-based logon in two calls that must run in order on the same client.
 * loadLogonForm fetches the logon form and captures its __VIEWSTATE and __EVENTVALIDATION hidden
 * values. loginAction posts those values back with the user and password, then requests a
 * cookie-building page, sending every cookie the client holds so the server can set the rest of
 * the session. If loadLogonForm is not called first, the post carries the initial field defaults
 * for both hidden values.
 */
package cl.bbr.b2bcrawler.walmart.pages;

import cl.bbr.b2bcrawler.common.SimpleGet;
import cl.bbr.b2bcrawler.common.SimplePost;
import cl.bbr.b2bcrawler.walmart.utils.WalmartHtmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

// informacion relacionada con el logon al sistema de walmart
public class LoginPage extends Page {
	private String targetUrl = "https://rllogin.wal-mart.com/rl_security/rl_logon.aspx";	
	private String htmlContent;
	private String viewState = "";
	private String eventValidation = "";
	private String user;
	private String password;
	
	public String getEventValidation() {
		return eventValidation;
	}

	public void setEventValidation(String eventValidation) {
		this.eventValidation = eventValidation;
	}
	
	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getViewState() {
		return viewState;
	}

	public void setViewState(String viewState) {
		this.viewState = viewState;
	}
	
	public LoginPage(DefaultHttpClient httpclient) {
		super(httpclient);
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

	/**
	 * Stores the fetched form in htmlContent and keeps only the first value the parser returns for
	 * each hidden field; these tokens are what the server expects back in the post.
	 */
	public void loadLogonForm() throws PageException {
		String url = "https://rllogin.wal-mart.com/rl_security/rl_logon.aspx";
		try {
			SimpleGet sg = new SimpleGet(httpclient);
			this.htmlContent = sg.getHtmlContent(url);
		} catch (ClientProtocolException clientException) {
			throw new PageException(clientException);
		} catch (IOException ioException) {
			throw new PageException(ioException);
		}
		// obtener campos ocultos __VIEWSTATE y __EVENTVALIDATION
		this.viewState = WalmartHtmlParser.getHiddenField(htmlContent, "__VIEWSTATE").get(0);
		this.eventValidation = WalmartHtmlParser.getHiddenField(htmlContent, "__EVENTVALIDATION")
				.get(0);
	}
	
	public void loginAction() throws PageException {
		// post login form fields
		String url = "https://rllogin.wal-mart.com/rl_security/rl_logon.aspx?ServerType=IIS1&CTAuthMode=BASIC&language=en&CT_ORIG_URL=%2fhome%2f&ct_orig_uri=%2fhome%2f";
		// Form fields in the order they are posted; user and password come from the setters and
		// must be set beforehand.
		List<NameValuePair> logonNvps = new ArrayList<NameValuePair>();
		logonNvps.add(new BasicNameValuePair("Login", "Logon"));
		logonNvps.add(new BasicNameValuePair("txtUser", user));
		logonNvps.add(new BasicNameValuePair("txtPass", password));
		logonNvps.add(new BasicNameValuePair("__VIEWSTATE", viewState));
		logonNvps.add(new BasicNameValuePair("__EVENTVALIDATION", eventValidation));
		SimplePost sp = new SimplePost(httpclient);
		sp.setPostUrl(url);
		sp.setNvps(logonNvps);
		try {
			sp.doPost(); // hacer post usando los datos de autenticacion
		} catch (ClientProtocolException clientException) {
			throw new PageException(clientException);
		} catch (IOException ioException) {
			throw new PageException(ioException);
		}
		
		// luego del primer post se requiere hacer un get hacia un servicio que setea las cookies necesarias 
		url = "https://retaillink.wal-mart.com/rl_site_setup/rl_cookieBuilder.aspx?redir=%2frl_security%2frl_logon.aspx";
		// The header is built from the client's cookie store, so it includes whatever cookies the
		// logon post set; with cookies a=1 and b=2 the loop produces "a=1; b=2; ".
		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);			
			builder.append(cookie.getName() + "=" + cookie.getValue() + "; ");			
		}
		HttpGet httpGet = new HttpGet(url);
		// All cookies in the store are sent whatever domain they came from, since the loop does
		// not filter them.
		httpGet.setHeader("Cookie", builder.toString());
		try {
			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			// Only the cookies set by this request matter, so the body is read and discarded to
			// free the connection for the next request on this client.
			EntityUtils.consume(entity);
		} catch (ClientProtocolException e) {
			throw new PageException(e);
		} catch (IOException e) {
			throw new PageException(e);
		}
	}	
}
